package com.lanvolix.marine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.marine.stubs.ForecastServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Runs the app as its host would: one forecast-server stand-in for the whole run, on a data
 * folder that each test fills, with the app's server root pointed at it before the app loads.
 */
public final class AppHarness {
    public static final Path DATA;
    private static ForecastServer server;
    private static final int PORT;

    static {
        try {
            DATA = Files.createTempDirectory("marine-data");
            server = new ForecastServer(DATA, 0);
            PORT = server.getPort();
            System.setProperty("marine.root", server.getRootUrl());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private AppHarness() {
    }

    /** Empties the data folder and brings the server up if a test took it down. */
    public static void reset() throws IOException {
        try (Stream<Path> files = Files.walk(DATA)) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(DATA)).forEach(p -> p.toFile().delete());
        }
        Files.createDirectories(DATA.resolve("publicData"));
        if (server == null) server = new ForecastServer(DATA, PORT);
    }

    public static void serverDown() {
        server.stop();
        server = null;
    }

    public static void write(String path, String content) throws IOException {
        write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void write(String path, byte[] content) throws IOException {
        Path file = DATA.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity as the app does once the given "type|name" home has been chosen. */
    public static MainActivity startWithHome(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putBoolean(key, true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The text of a TextView the activity shows, or null when there is none. */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }
}
