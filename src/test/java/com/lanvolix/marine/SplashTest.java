package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.follow;
import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        Splash.isConnected = false;
    }

    @Test
    public void firstStartShowsSplashThenHome() throws Exception {
        AppHarness.write("special/marine-app/_SPLASH_IMAGE_UPDATE_INDICATOR.txt", "v2");
        AppHarness.write("special/marine-app/android-marine-splash-mdpi.jpg", new byte[]{1, 2, 3});
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleUntil(() -> MiscUtils.fileExists(splash, Splash.INTERNAL_SPLASH_FILENAME) && Splash.isConnected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        MainActivity main = follow(splash, MainActivity.class);
        ListView homes = main.findViewById(R.id.list_home_options);
        assertEquals(Constants.arrRecmarineLocations.length + Constants.arrCoastalLocations.length + 2,
                homes.getAdapter().getCount());
        assertTrue(MiscUtils.hasSplashscreenBeenViewedToday(splash.getSharedPreferences(Splash.PREFS_NAME, 0)));
    }
}
