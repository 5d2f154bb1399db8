package com.lanvolix.marine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.marine.stubs.ForecastServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Runs the app as its host would: one forecast-server stand-in for the whole run, on a data
 * folder that each test fills, with the app's server root pointed at it before the app loads.
 */
public final class AppHarness {
    public static final Path DATA;
    private static ForecastServer server;
    private static HttpServer held;
    private static CountDownLatch heldGate;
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
        if (held != null) releaseHeld(false);
        if (server == null) server = new ForecastServer(DATA, PORT);
    }

    public static void serverDown() {
        server.stop();
        server = null;
    }

    /** Takes the server down and keeps every request waiting until releaseHeld. */
    private static void holdRequests() throws IOException {
        if (server != null) serverDown();
        CountDownLatch gate = new CountDownLatch(1);
        held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        held.start();
        heldGate = gate;
    }

    /** Ends the held requests: answered 404 when answer is true, else as broken connections. */
    private static void releaseHeld(boolean answer) {
        if (!answer) held.stop(0);
        heldGate.countDown();
        if (answer) held.stop(1);
        held = null;
    }

    /**
     * Starts with the given home, opens a screen, and ends the app while their requests wait; the
     * requests then end, once answered 404 and once broken, and the app must take it quietly.
     */
    public static void leaveBeforeTheReplies(String home, Consumer<MainActivity> open) throws IOException {
        for (boolean answer : new boolean[]{true, false}) {
            holdRequests();
            ActivityController<MainActivity> controller = controllerWithHome(home);
            open.accept(controller.get());
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
            releaseHeld(answer);
            idleFor(1000);
        }
    }

    /** Runs the main looper for the given real time, e.g. while held requests end. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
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
        return controllerWithHome(key).get();
    }

    /** As startWithHome, for a test that also pauses or ends the activity. */
    public static ActivityController<MainActivity> controllerWithHome(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putBoolean(key, true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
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
