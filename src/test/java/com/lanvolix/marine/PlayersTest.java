/*
 * Drives the three image players (rain radar, Tasman Sea charts and three-day rain) inside a
 * Robolectric MainActivity fed with canned JSON replies. Each test writes frame data through
 * AppHarness, starts the activity with a home key and opens a player from the drawer, region list
 * or toolbar. It then checks the description text and the highlighted scrubber cell as the left,
 * right, key, play and pause buttons step through frames. setUp writes one PNG under three names
 * that every generated frame list points at, and resumeWithOneFrame checks that a pause and resume
 * fetches the data again. The error and late-reply cases reuse the same open helpers.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Kept so resumeWithOneFrame can pause and resume the same activity instance the test is
     * inspecting.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // Set before the activity starts; the first test expects the Wellington title and reads
        // its frames from the WELLINGTON radar path.
        MainActivity.RADAR_LOCATION = "Wellington";
        // Every frame URL built by frames resolves to one of these three copies, so each frame has
        // a decodable image and the image-view waits can finish.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/publicData/img/frame-1.png"));
        for (int i = 1; i <= 3; i++) AppHarness.write("publicData/img/f" + i + ".png", png);
    }

    private void start(String home) {
        controller = AppHarness.controllerWithHome(home);
        main = controller.get();
    }

    /** Three frames with the given fields, e.g. frames("description", "issuedTime"); values are field initial + frame number. */
    private static String frames(String... fields) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            s.append(i > 1 ? "," : "").append("{\"url\":\"/publicData/img/f").append(i).append(".png\"");
            // Each value is the field's first letter plus the frame number, so longDateTime in
            // frame 2 becomes "l2" and issuedTime in frame 3 becomes "i3". Tests assert these
            // strings to tell which frame is on screen.
            for (String f : fields) s.append(",\"").append(f).append("\":\"").append(f.charAt(0)).append(i).append('"');
            s.append('}');
        }
        return s.append(']').toString();
    }

    /** The first of those frames alone. */
    private static String firstFrame(String... fields) {
        // The greedy pattern deletes everything from the first ",{" to the end, and the closing
        // bracket is put back. For example, [{..f1..},{..f2..},{..f3..}] becomes [{..f1..}]. It
        // works only because the generated JSON has no line breaks.
        return frames(fields).replaceAll(",\\{.*", "]");
    }

    private String text(int id) {
        return AppHarness.text(main, id);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** Indices of the highlighted scrubber cells, e.g. "1". */
    private String active(int scrubberId) {
        // Cells are matched by the resource their background was inflated from. Indices are
        // concatenated, so no highlight gives "" and a lit third cell gives "2".
        TableRow row = main.findViewById(scrubberId);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            Drawable b = row.getChildAt(i).getBackground();
            if (b != null && shadowOf(b).getCreatedFromResId() == R.drawable.player_active_cell_background) s.append(i);
        }
        return s.toString();
    }

    /** Presses play, pause and play again at once, then lets the frame time pass once. */
    private void playPausePlay(int playId, int pauseId) {
        // The three clicks run back to back with no idling between them. The 2600 ms idle then
        // lets any posted frame steps run before the caller asserts which frame the player settled
        // on.
        click(playId);
        click(pauseId);
        click(playId);
        AppHarness.idleFor(2600);
    }

    /** Leaves the app and comes back with one frame on the server: the scrubber then has one cell. */
    private void resumeWithOneFrame(String path, String json, int scrubberId) throws Exception {
        AppHarness.write(path, json);
        // Pausing and resuming the activity makes the player fetch its data again. The wait ends
        // as soon as the cell count leaves 3, and the assertion then requires exactly the single
        // new frame.
        controller.pause().resume();
        TableRow row = main.findViewById(scrubberId);
        idleUntil(() -> row.getChildCount() != 3);
        assertEquals(1, row.getChildCount());
    }

    private void waitForFrames(int scrubberId) {
        // The null check is needed because the player's layout may not be inflated yet when the
        // drawer action returns.
        idleUntil(() -> main.findViewById(scrubberId) != null && ((TableRow) main.findViewById(scrubberId)).getChildCount() > 0);
    }

    private void open(int drawerId, int scrubberId) {
        // Invoking the menu item by id has the same effect as tapping that drawer entry.
        main.getNavView().getMenu().performIdentifierAction(drawerId, 0);
        waitForFrames(scrubberId);
    }

    /** Opens the radar regions list from the drawer and taps the given row. */
    private ListView tapRegion(int i) {
        main.getNavView().getMenu().performIdentifierAction(R.id.rain_radar_menu, 0);
        idleUntil(() -> main.findViewById(R.id.standard_listview) != null);
        ListView regions = main.findViewById(R.id.standard_listview);
        // The Robolectric shadow lays out the adapter's rows, so getChildAt returns real row views
        // to click.
        shadowOf(regions).populateItems();
        regions.performItemClick(regions.getChildAt(i), i, i);
        return regions;
    }

    @Test
    public void rainRadarRegionsOpenThePlayer() throws Exception {
        AppHarness.write("publicData/mobileRainRadar_RADAR320_WELLINGTON", "{\"name\":\"wellington\",\"imageList\":" + frames("longDateTime") + "}");
        start("coastal|Brett");
        // Row 6 is Wellington, as the assertion two lines below confirms, so the radar loads the
        // WELLINGTON data path.
        ListView regions = tapRegion(6);
        assertEquals(MainActivity.RADAR_LOCATIONS.size(), regions.getAdapter().getCount());
        assertEquals("Wellington", ((TextView) regions.getChildAt(6)).getText().toString());
        waitForFrames(R.id.rain_radar_scrubber);
        // Stopped before the preloaded frames start the animation, so each step below is the user's.
        click(R.id.rain_radar_pause_btn);
        // The play button showing confirms the player is paused before any stepping is checked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rain_radar_play_btn).getVisibility());
        assertEquals("Wellington Rain Radar", text(R.id.rain_radar_title));
        assertEquals(3, ((TableRow) main.findViewById(R.id.rain_radar_scrubber)).getChildCount());
        assertEquals("l1", text(R.id.rain_radar_description));
        assertEquals("0", active(R.id.rain_radar_scrubber));
        ImageView image = main.findViewById(R.id.rain_radar_webview);
        // Both the image and the hidden progress bar are awaited, so later clicks do not race the
        // first image load.
        idleUntil(() -> image.getDrawable() != null
                && main.findViewById(R.id.rain_radar_progressbar).getVisibility() == View.GONE);

        // Stepping left from the first frame wraps to the last, and stepping right from the last
        // wraps back to the first, as the "l3"/"2" and "l1"/"0" pairs show.
        click(R.id.rain_radar_left_btn);
        assertEquals("l3", text(R.id.rain_radar_description));
        assertEquals("2", active(R.id.rain_radar_scrubber));
        click(R.id.rain_radar_right_btn);
        assertEquals("l1", text(R.id.rain_radar_description));
        assertEquals("0", active(R.id.rain_radar_scrubber));
        click(R.id.rain_radar_right_btn);
        assertEquals("l2", text(R.id.rain_radar_description));
        click(R.id.rain_radar_key_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rain_radar_key).getVisibility());
        click(R.id.rain_radar_key_btn);
        assertEquals(View.GONE, main.findViewById(R.id.rain_radar_key).getVisibility());
        // Pressing play from "l2" advances at once to "l3", and the pause button takes the play
        // button's place.
        click(R.id.rain_radar_play_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rain_radar_pause_btn).getVisibility());
        assertEquals("l3", text(R.id.rain_radar_description));
        assertEquals("2", active(R.id.rain_radar_scrubber));
        playPausePlay(R.id.rain_radar_play_btn, R.id.rain_radar_pause_btn);
        assertEquals("l3", text(R.id.rain_radar_description));
        assertEquals("2", active(R.id.rain_radar_scrubber));
        resumeWithOneFrame("publicData/mobileRainRadar_RADAR320_WELLINGTON",
                "{\"name\":\"wellington\",\"imageList\":" + firstFrame("longDateTime") + "}",
                R.id.rain_radar_scrubber);
        // Pausing at the end leaves no frame animation running once the test finishes.
        click(R.id.rain_radar_pause_btn);
    }

    @Test
    public void radarActionOpensTheForecastsOwnRadar() throws Exception {
        // The frame URL here points at no written image; only the title and the description taken
        // from longDateTime are checked.
        AppHarness.write("publicData/mobileRainRadar_RecreationalMarine320_Wellington",
                "{\"name\":\"wellington marine\",\"imageList\":[{\"url\":\"/x\",\"longDateTime\":\"now\"}]}");
        start("recmarine|Wellington");
        // The radar action is invoked only after it appears in the toolbar menu, since invoking an
        // absent item would do nothing.
        idleUntil(() -> main.findViewById(R.id.toolbar) != null
                && ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.rainradar) != null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rainradar, 0);
        idleUntil(() -> main.findViewById(R.id.rain_radar_title) != null && !text(R.id.rain_radar_title).isEmpty());
        assertEquals("Wellington Marine Rain Radar", text(R.id.rain_radar_title));
        assertEquals("now", text(R.id.rain_radar_description));
        click(R.id.rain_radar_pause_btn);
    }

    @Test
    public void tasmanSeaStartsAtTheSelectedFrameAndWraps() throws Exception {
        // selectedImageIndex 2 opens on the second frame ("d2", cell "1"), so this reply's index
        // is counted from one.
        AppHarness.write("publicData/mobileTasmanSeaCombinedCharts",
                "{\"selectedImageIndex\":2,\"imageData\":" + frames("description", "issuedTime") + "}");
        start("coastal|Brett");
        open(R.id.nav_tasman_sea_charts, R.id.tasmansea_scrubber);
        assertEquals("d2", text(R.id.tasmansea_description));
        assertEquals("i2", text(R.id.tasmansea_issuedTime));
        assertEquals("1", active(R.id.tasmansea_scrubber));
        assertEquals(View.GONE, main.findViewById(R.id.tasmansea_progressbar).getVisibility());
        ImageView image = main.findViewById(R.id.tasmansea_webview);
        idleUntil(() -> image.getDrawable() != null);
        click(R.id.tasmansea_right_btn);
        assertEquals("d3", text(R.id.tasmansea_description));
        assertEquals("i3", text(R.id.tasmansea_issuedTime));
        click(R.id.tasmansea_right_btn);
        assertEquals("d1", text(R.id.tasmansea_description));
        assertEquals("0", active(R.id.tasmansea_scrubber));
        click(R.id.tasmansea_left_btn);
        assertEquals("d3", text(R.id.tasmansea_description));
        assertEquals("2", active(R.id.tasmansea_scrubber));
        click(R.id.tasmansea_right_btn);
        playPausePlay(R.id.tasmansea_play_btn, R.id.tasmansea_pause_btn);
        assertEquals("d2", text(R.id.tasmansea_description));
        assertEquals("1", active(R.id.tasmansea_scrubber));
        // With a single frame, the selected index is 1, which is that frame under the same
        // one-based counting.
        resumeWithOneFrame("publicData/mobileTasmanSeaCombinedCharts",
                "{\"selectedImageIndex\":1,\"imageData\":" + firstFrame("description", "issuedTime") + "}", R.id.tasmansea_scrubber);
    }

    @Test
    public void threeDayRainPlayerWithKey() throws Exception {
        AppHarness.write("publicData/mobileRainForecast3Day", "{\"imageList\":" + frames("longDateTime", "issuedTime") + "}");
        start("coastal|Brett");
        open(R.id.nav_three_day_rain, R.id.threeday_rain_scrubber);
        assertEquals(3, ((TableRow) main.findViewById(R.id.threeday_rain_scrubber)).getChildCount());
        assertEquals("l1", text(R.id.threeday_rain_description));
        assertEquals("i1", text(R.id.threeday_rain_issuedTime));
        assertEquals("0", active(R.id.threeday_rain_scrubber));
        ImageView image = main.findViewById(R.id.threeday_rain_webview);
        idleUntil(() -> image.getDrawable() != null);
        // The key button toggles the colour key's visibility; the rain radar test checks both
        // directions.
        click(R.id.threeday_rain_key_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.threeday_rain_key).getVisibility());
        click(R.id.threeday_rain_left_btn);
        assertEquals("l3", text(R.id.threeday_rain_description));
        assertEquals("2", active(R.id.threeday_rain_scrubber));
        click(R.id.threeday_rain_right_btn);
        assertEquals("l1", text(R.id.threeday_rain_description));
        assertEquals("i1", text(R.id.threeday_rain_issuedTime));
        assertEquals("0", active(R.id.threeday_rain_scrubber));
        click(R.id.threeday_rain_left_btn);
        playPausePlay(R.id.threeday_rain_play_btn, R.id.threeday_rain_pause_btn);
        assertEquals("l3", text(R.id.threeday_rain_description));
        assertEquals("2", active(R.id.threeday_rain_scrubber));
        resumeWithOneFrame("publicData/mobileRainForecast3Day", "{\"imageList\":" + firstFrame("longDateTime", "issuedTime") + "}",
                R.id.threeday_rain_scrubber);
    }

    /**
     * Opens a player, waits until the given content view is hidden, then requires the error text
     * view to be visible and to hold exactly the message.
     */
    private void errorShown(Runnable open, int textId, int hiddenId, String message) {
        open.run();
        idleUntil(() -> main.findViewById(hiddenId) != null && main.findViewById(hiddenId).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(textId).getVisibility());
        assertEquals(message, text(textId));
    }

    private Runnable drawer(int id) {
        return () -> main.getNavView().getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void playersShowTheirErrorTextOn404BadJsonAndNoServer() throws Exception {
        start("coastal|Brett");
        // The image error message ends with a space, and each case expects a different digit
        // appended after it.
        String error = main.getString(R.string.load_data_error), images = "Sorry, there was an error fetching the latest images, please try again later ";
        // Nothing has been written for the three-day rain path yet, so this first fetch finds no
        // data.
        errorShown(drawer(R.id.nav_three_day_rain), R.id.threeday_rain_description, R.id.threeday_rain_webview_wrapper, error);
        errorShown(() -> tapRegion(0), R.id.tasmansea_description, R.id.rain_radar_webview_wrapper, images + "2");
        // An array where an object with imageData is expected.
        AppHarness.write("publicData/mobileTasmanSeaCombinedCharts", "[]");
        errorShown(drawer(R.id.nav_tasman_sea_charts), R.id.rain_radar_description, R.id.tasmansea_webview, images + "5");
        // A cut-off JSON document that cannot be parsed.
        AppHarness.write("publicData/mobileRainForecast3Day", "{\"imageList\":");
        errorShown(drawer(R.id.nav_three_day_rain), R.id.threeday_rain_description, R.id.threeday_rain_webview_wrapper, error);
        AppHarness.serverDown();
        errorShown(() -> tapRegion(0), R.id.tasmansea_description, R.id.rain_radar_webview_wrapper, images + "2");
    }

    @Test
    public void threeDayRainRepliesAfterLeavingAreIgnored() throws Exception {
        // The lambda receives the activity from the harness and opens three-day rain from its
        // drawer.
        AppHarness.leaveBeforeTheReplies("coastal|Brett",
                main -> main.getNavView().getMenu().performIdentifierAction(R.id.nav_three_day_rain, 0));
    }
}
