/*
 * Checks how a screen picks its background. A screen shows its bundled drawable unless a
 * "wallpaper" JSON setting for its section has isset; then it shows an image file from external
 * storage's metmarine folder. The tests also check how BackgroundSelector's activity results set
 * or leave that setting. setUp stores the coastal setting and writes a 100x50 JPEG, so every test
 * starts with a custom coastal background and removes it where it needs none.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvolix.marine.camera.BackgroundSelector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // A custom coastal background: the setting and its image file.
        JSONSharedPreferences.saveJSONObject(app, "wallpaper", "coastal", new JSONObject("{\"isset\":true}"));
        File dir = new File(Environment.getExternalStorageDirectory(), "metmarine");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "coastal.jpg"))) {
            // The tests check only the size of the bitmap that is shown, not its pixels.
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void start(String home) {
        main = AppHarness.startWithHome(home);
    }

    private boolean shown(int id) {
        return AppHarness.shown(main, id);
    }

    private int bundledId(int backgroundView) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells a
        // bundled background apart from a decoded file.
        return shadowOf(((ImageView) main.findViewById(backgroundView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void forecastsShowTheBundledOrTheStoredBackground() throws Exception {
        // Only the recmarine forecast is written; coastal has no data, so the coastal waits are
        // for its error views.
        AppHarness.write("publicData/recreationalMarineForecast_kapiti",
                "{\"forecasts\":[{\"forecast\":\"F\",\"validFrom\":\"Mon\",\"issued\":\"1pm\"}]}");
        start("recmarine|Kapiti");
        idleUntil(() -> shown(R.id.recmarine_frag1_detail));
        // recmarine has no stored setting, so its bundled drawable shows.
        assertEquals(R.drawable.recmarine_background, bundledId(R.id.recmarine_background));

        main.getNavView().getMenu().performIdentifierAction(R.id.nav_coastal_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.standard_listview);
        shadowOf(list).populateItems();
        // Opening the first coastal location shows the coastal screen with the custom image.
        shadowOf(list).performItemClick(0);
        idleUntil(() -> shown(R.id.coastal_frag1_error) && shown(R.id.coastal_frag2_error));
        Bitmap custom = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.coastal_background)).getDrawable()).getBitmap();
        // The 100x50 file is shown as 640x320, the same 2:1 shape scaled by 6.4 on both sides.
        assertEquals(640, custom.getWidth());
        assertEquals(320, custom.getHeight());
    }

    @Test
    public void storedSettingDefaultsToEmptyAndCanBeRemoved() throws Exception {
        // A section that was never saved loads as an empty object, and after remove the result is
        // the same empty object.
        assertEquals(0, JSONSharedPreferences.loadJSONObject(app, "wallpaper", "recmarine").length());
        JSONSharedPreferences.remove(app, "wallpaper", "coastal");
        assertEquals(0, JSONSharedPreferences.loadJSONObject(app, "wallpaper", "coastal").length());
        start("coastal|Brett");
        idleUntil(() -> shown(R.id.coastal_frag1_error) && shown(R.id.coastal_frag2_error));
        // With the setting removed, the coastal screen falls back to its bundled drawable.
        assertEquals(R.drawable.coastal_background, bundledId(R.id.coastal_background));
    }

    private boolean coastalSet() throws Exception {
        // The setting counts as set only when the key is present; its value is not checked.
        return JSONSharedPreferences.loadJSONObject(app, "wallpaper", "coastal").has("isset");
    }

    @Test
    public void cancelledOrFailedPicksLeaveTheBackgroundUnset() throws Exception {
        JSONSharedPreferences.remove(app, "wallpaper", "coastal");
        // BOOKMARK_SECTION names the section whose setting the selector writes.
        MainActivity.BOOKMARK_SECTION = "coastal";
        File root = Environment.getExternalStorageDirectory();
        // A photo from an earlier capture is still where the camera writes.
        Files.copy(new File(root, "metmarine/coastal.jpg").toPath(), new File(root, "image.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        BackgroundSelector selector = Robolectric.buildActivity(BackgroundSelector.class).setup().get();
        int camera = BackgroundSelector.CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE;
        // A cancelled camera result leaves the setting unset; a result of OK with null data still
        // sets it, because the photo already sits at image.jpg.
        selector.onActivityResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(coastalSet());
        selector.onActivityResult(camera, Activity.RESULT_OK, null);
        assertTrue(coastalSet());

        JSONSharedPreferences.remove(app, "wallpaper", "coastal");
        // A gallery pick that points to a file that does not exist leaves the setting unset; a
        // pick of a real file sets it.
        pickFromGallery(selector, new File(root, "gone.jpg"));
        assertFalse(coastalSet());
        pickFromGallery(selector, new File(root, "image.jpg"));
        assertTrue(coastalSet());
    }

    /** Answers the selector's gallery request (code 1) with a picture at the given path. */
    private static void pickFromGallery(BackgroundSelector selector, File picture) {
        // The URI is arbitrary: the resolver's cursor maps it to the file path in the DATA column,
        // which the selector reads.
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(selector.getContentResolver()).setCursor(picked, cursor);
        selector.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
