/*
 * Drives one start of the app end to end and prints what the first screen shows, for reading
 * rather than asserting. It serves the stubs/data folder and points the marine.root property at it
 * before any activity is built.
 */
package com.lanvolix.marine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.marine.stubs.ForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start (see README): the forecast-server stand-in on stubs/data, then Splash as a user
 * sees it, waiting until MainActivity's first screen shows, then printing that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ForecastServer server = new ForecastServer(Paths.get("stubs/data"), 0);
        System.setProperty("marine.root", server.getRootUrl());
        System.out.println("Forecast server stand-in: " + server.getRootUrl());

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Polls every 50 ms for up to ten seconds and advances the looper by the same time, so any
        // delay Splash posts can elapse. If nothing starts, next stays null and the print below
        // fails.
        for (long waited = 0; next == null && waited < 10_000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash opened: " + next.getComponent().getShortClassName());
        // Builds MainActivity from the intent Splash sent, as the system would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("First screen: " + main.navController.getCurrentDestination().getLabel());
        print(main.findViewById(R.id.nav_host_fragment), "  ");
        server.stop();
    }

    /**
     * Walks only visible views, depth first. A ListView's rows come from its adapter, since a list
     * that has not been laid out may have no children. Every row is printed at the same indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) print(adapter.getView(i, null, (ViewGroup) view), indent);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
