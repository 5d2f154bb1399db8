/*
 * Robolectric tests of the ad timing, which MainActivity keeps in its preferences under
 * LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY. A banner is requested on start, and the first run with a
 * home only records the current time. After that, an interstitial is due again once the stored
 * time falls before today's midnight.
 */
package com.lanvolix.marine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private SharedPreferences ads;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // This is the same preferences file the activity writes, read directly to seed the stored
        // time and to check it.
        ads = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, 0);
    }

    /**
     * Starts with no chosen home, unlike AppHarness.startWithHome.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bannerIsRequestedAndTheFirstRunOnlyRecordsTheInterstitialTime() {
        MainActivity main = start();
        assertNotNull(((AdManagerAdView) main.findViewById(R.id.ad_view)).getLastRequest());
        assertFalse("no home yet, no interstitial", ads.contains(MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY));

        // Read before the start so that the recorded time can be bracketed between two clock
        // reads.
        long before = System.currentTimeMillis();
        main = AppHarness.startWithHome("coastal|Brett");
        long recorded = ads.getLong(MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY, 0);
        assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
        assertNull(main.getMAdManagerInterstitialAd());
    }

    @Test
    public void interstitialOncePerCalendarDayAndNoAdKeepsTheOldTime() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // One millisecond before today's midnight, so today's start should want an interstitial.
        long lastNight = midnight.getTimeInMillis() - 1;
        ads.edit().putLong(MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY, lastNight).commit();
        MainActivity main = AppHarness.startWithHome("coastal|Brett");
        shadowOf(Looper.getMainLooper()).idle();
        // No interstitial loads here, so the stored time must stay unchanged while
        // shouldShowInterstitialAd still answers true.
        assertNull(main.getMAdManagerInterstitialAd());
        assertEquals(lastNight, ads.getLong(MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY, 0));
        assertTrue(main.shouldShowInterstitialAd());

        // Exactly midnight already counts as today, so the answer turns false; the day's start is
        // inclusive.
        ads.edit().putLong(MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY, midnight.getTimeInMillis()).commit();
        assertFalse(main.shouldShowInterstitialAd());
    }
}
