/*
 * Exercises the splash flow. It compares a cached update-indicator string with the server's to
 * choose a downloaded, cached or bundled image, and checks that a second splash the same day is
 * skipped. It also covers the fall-back to DetectConnection when the server is unreachable, that
 * home-key parsing agrees in Utils and Splash, and the daily interstitial rule. setUp resets the
 * harness, drains AsyncTasks and clears the static Splash.isConnected so no earlier test's work or
 * flag leaks in. Tests advance the main looper by fixed durations to pass the splash timer, then
 * use follow to check which activity starts next.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.follow;
import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanvolix.marine.utils.MarineForecastsType;
import com.lanvolix.marine.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The server directory holding the splash indicator file and image.
     */
    private static final String DIR = "special/marine-app/";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        drainAsyncTasks();
        Splash.isConnected = false;
        // Warms the view machinery up, so a cold first start does not lose the race with the
        // splash's real 2-s fallback timer.
        Robolectric.buildActivity(DetectConnection.class).setup();
    }

    /** Waits until every AsyncTask queued so far (also by earlier tests) has posted its result. */
    private static void drainAsyncTasks() {
        // A one-element array lets the anonymous task set a flag the waiting lambda can read.
        boolean[] done = {false};
        // AsyncTask.execute uses the serial executor, so this empty task's onPostExecute runs only
        // after every task queued before it has finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done[0] = true;
            }
        }.execute();
        idleUntil(() -> done[0]);
    }

    /**
     * Returns a blank square PNG. Its width identifies which image the splash shows: 2 for the
     * cached copy, 3 for the fresh download.
     */
    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static int shownWidth(Splash splash) {
        ImageView image = splash.findViewById(R.id.splash_screen_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static void cache(String name, byte[] content) throws Exception {
        // Places the bytes where the app keeps its internal cache files, as if an earlier run had
        // saved them.
        MiscUtils.saveFileToInternalCache(RuntimeEnvironment.getApplication(), content, name);
    }

    @Test
    public void changedIndicatorDownloadsAndCachesImageThenHomeAndNoSplashLaterToday() throws Exception {
        // The cached indicator "v1" differs from the server's "v2", so the new image must be
        // downloaded.
        cache(Splash.INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME, "v1".getBytes());
        cache(Splash.INTERNAL_SPLASH_FILENAME, png(2));
        byte[] fresh = png(3);
        AppHarness.write(DIR + Splash.INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME, "v2\n");
        AppHarness.write(DIR + "android-marine-splash-mdpi.jpg", fresh);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Waits for both the image load and the connectivity flag before checking which image is
        // shown.
        idleUntil(() -> splash.splashScreenLoaded && Splash.isConnected);
        assertEquals(3, shownWidth(splash));
        // The cached indicator must become "v2" without the server's trailing newline, and the
        // cached file must equal the new bytes. Read errors while the files are still being
        // written count as not yet.
        idleUntil(() -> {
            try {
                return MiscUtils.readStringFromInternalCacheFile(splash, Splash.INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME).equals("v2")
                        && Arrays.equals(fresh, Files.readAllBytes(splash.getFileStreamPath(Splash.INTERNAL_SPLASH_FILENAME).toPath()));
            } catch (Exception e) {
                return false;
            }
        });
        // Nothing may start within 3000 ms, but 100 ms more passes the timer, so the splash waits
        // between 3000 and 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(splash, MainActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The splash was already seen today, so a new Splash shows no image view and goes straight
        // to MainActivity.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(again.findViewById(R.id.splash_screen_image));
        follow(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void unchangedIndicatorShowsCachedImageWithoutDownload() throws Exception {
        // The cached and server indicators match once surrounding spaces are trimmed, including
        // the non-ASCII letters read as UTF-8. The cached image must be shown, and the cache file
        // must be left unchanged.
        cache(Splash.INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME, "v2 \u00e9t\u00e9".getBytes(StandardCharsets.UTF_8));
        byte[] cached = png(2);
        cache(Splash.INTERNAL_SPLASH_FILENAME, cached);
        AppHarness.write(DIR + Splash.INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME, " v2 \u00e9t\u00e9 ");
        AppHarness.write(DIR + "android-marine-splash-mdpi.jpg", png(3));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleUntil(() -> splash.splashScreenLoaded);
        assertEquals(2, shownWidth(splash));
        drainAsyncTasks();
        assertArrayEquals(cached, Files.readAllBytes(splash.getFileStreamPath(Splash.INTERNAL_SPLASH_FILENAME).toPath()));
    }

    @Test
    public void serverDownShowsBundledImageThenDetectConnectionWhoseRetryFindsTheServerBack() throws Exception {
        // With no server the layout turns white and shows the bundled splash drawable.
        AppHarness.serverDown();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleUntil(() -> splash.splashScreenLoaded);
        assertEquals(Color.WHITE, ((ColorDrawable) splash.findViewById(R.id.splash_screen_layout).getBackground()).getColor());
        assertEquals(R.drawable.splash, shadowOf(((ImageView) splash.findViewById(R.id.splash_screen_image)).getDrawable()).getCreatedFromResId());
        drainAsyncTasks();
        // 3100 ms passes the splash timer, after which DetectConnection is expected instead of
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        DetectConnection dc = follow(splash, DetectConnection.class);
        // Clearing the queue means the later null check sees only activities started by the retry.
        shadowOf(dc).clearNextStartedActivities();
        View retry = dc.findViewById(R.id.redetect_button);
        View progress = dc.findViewById(R.id.redetect_progressbar);

        // While a retry runs, the button is hidden and the progress bar shown; a failed retry
        // restores both and starts nothing.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        drainAsyncTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(shadowOf(dc).getNextStartedActivity());

        // Resetting the harness brings the server back, so the next retry connects and leads on to
        // MainActivity.
        AppHarness.reset();
        retry.performClick();
        idleUntil(() -> Splash.isConnected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        follow(dc, MainActivity.class);
    }

    @Test
    public void homeKeyParsingAgreesInUtilsAndSplash() {
        // Built without setup, because it is needed only as a Context and an argument to
        // redirectToHome.
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        // Each row holds the stored home key, the expected type, then COASTAL_LOCATION,
        // RECMARINE_LOCATION and RECMARINE_SUBLOCATION. For example, "recmarine|AKL - Hauraki
        // Gulf" gives Auckland and Hauraki Gulf, while "Bay of Plenty" leaves the sub-location
        // null.
        String[][] cases = {
                {"coastal|Kaipara", "COASTAL", "Kaipara", "", "x"},
                {"recmarine|Bay of Plenty", "RECREATIONAL", "", "Bay of Plenty", null},
                {"recmarine|AKL - Hauraki Gulf", "RECREATIONAL", "", "Auckland", "Hauraki Gulf"},
                {null, "EMPTY", "", "", "x"}};
        for (String[] c : cases) {
            SharedPreferences home = splash.getSharedPreferences("home", 0);
            home.edit().clear().commit();
            if (c[0] != null) home.edit().putBoolean(c[0], true).commit();
            // Pass 0 parses through Utils.getHomeScreenType and pass 1 through
            // Splash.redirectToHome; both must leave the same static fields.
            for (int way = 0; way < 2; way++) {
                // Sentinel values reveal which fields each parser left untouched, such as the "x"
                // kept for coastal keys and the missing key.
                MainActivity.COASTAL_LOCATION = "";
                MainActivity.RECMARINE_LOCATION = "";
                MainActivity.RECMARINE_SUBLOCATION = "x";
                MainActivity.HOME_SCREEN = "not_set";
                if (way == 0) {
                    assertEquals(MarineForecastsType.valueOf(c[1]), new Utils().getHomeScreenType(home));
                } else {
                    assertEquals(MainActivity.class.getName(),
                            Splash.redirectToHome(home, splash).getComponent().getClassName());
                }
                // HOME_SCREEN becomes the text after the bar, for example "Kaipara", and stays
                // "not_set" when no key is stored.
                assertEquals(c[0] == null ? "not_set" : c[0].split("\\|")[1], MainActivity.HOME_SCREEN);
                assertEquals(c[2], MainActivity.COASTAL_LOCATION);
                assertEquals(c[3], MainActivity.RECMARINE_LOCATION);
                assertEquals(c[4], MainActivity.RECMARINE_SUBLOCATION);
            }
        }
        assertEquals(MarineForecastsType.EMPTY, new Utils().getHomeScreenType(null));
    }

    @Test
    public void splashAndInterstitialAreOnceADay() {
        // Local midnight today in epoch milliseconds, the boundary both daily rules are tested
        // against.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Splash.PREFS_NAME, 0);
        assertFalse(MiscUtils.hasSplashscreenBeenViewedToday(prefs));
        // One millisecond before midnight counts as yesterday, while midnight itself counts as
        // today.
        prefs.edit().putLong("dayViewed", midnight - 1).commit();
        assertFalse(MiscUtils.hasSplashscreenBeenViewedToday(prefs));
        prefs.edit().putLong("dayViewed", midnight).commit();
        assertTrue(MiscUtils.hasSplashscreenBeenViewedToday(prefs));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences ad = main.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        String key = MainActivity.LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY;
        // The first check on a fresh install returns false but records a timestamp, so the next
        // day's check can pass.
        assertFalse(main.shouldShowInterstitialAd());
        assertTrue(ad.getLong(key, 0) > 0);
        ad.edit().putLong(key, midnight).commit();
        assertFalse(main.shouldShowInterstitialAd());
        // Moving the stored time one millisecond before today's midnight lets the ad show again.
        ad.edit().putLong(key, midnight - 1).commit();
        assertTrue(main.shouldShowInterstitialAd());
    }
}
