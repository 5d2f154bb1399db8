/*
 * Robolectric tests of the coastal forecast screen, fed by JSON files written under publicData in
 * the harness folder. They cover a full forecast across both pager pages, the location list with
 * its favourite checkboxes, error text for missing, malformed or unreachable data, and replies
 * that arrive after the activity has ended.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoastalTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The folder is emptied, so a location with no written file fails to load; the Brett homes
        // below rely on this.
        AppHarness.reset();
    }

    private void start(String home) {
        main = AppHarness.startWithHome(home);
    }

    private String text(int id) {
        return AppHarness.text(main, id);
    }

    private boolean shown(int id) {
        return AppHarness.shown(main, id);
    }

    /**
     * Follows child indexes down nested groups and reads the TextView it reaches. For example,
     * path 0, 1 is the second child of the first child.
     */
    private static String child(View group, int... path) {
        for (int i : path) group = ((ViewGroup) group).getChildAt(i);
        return ((TextView) group).getText().toString();
    }

    /** Waits until both pages have shown the error text. */
    private void awaitErrors() {
        // Both pages fetch on their own, so both error views are awaited before the first page's
        // text is checked.
        idleUntil(() -> shown(R.id.coastal_frag1_error) && shown(R.id.coastal_frag2_error));
        assertEquals(main.getString(R.string.load_data_error), text(R.id.coastal_frag1_error));
    }

    @Test
    public void forecastShowsBothPages() throws Exception {
        // The file name takes the location in lower case with hyphens for spaces, so Chatham
        // Islands becomes chatham-islands. The padded warning and the absent moonSet exercise
        // trimming and the dash text.
        AppHarness.write("publicData/coastalMarineForecast_chatham-islands", "{\"forecast\":{\"forecast\":\"NE 20\","
                + "\"issued\":\"10:40am\",\"validTo\":\"midnight Sun\",\"outlookHeading\":\"Outlook\",\"outlook\":\"Easing\","
                + "\"moonPhases\":[{\"date\":\"15 Mar\",\"phase\":\"FULL\"},{\"date\":\"29 Mar\",\"phase\":\"NEW\"}],"
                + "\"riseSet\":{\"sunRise\":\"7:18am\",\"sunSet\":\"7:41pm\",\"moonRise\":\"7:55pm\"}},"
                + "\"situation\":{\"situation\":\"A ridge\",\"issued\":\"10:35am\"},"
                + "\"updateMessage\":{\"updatesText\":\"U\",\"newIssuesText\":\"N\"},\"warning\":\" Gale warning \"}");
        start("coastal|Chatham Islands");
        idleUntil(() -> shown(R.id.coastal_frag1_detail) && shown(R.id.coastal_extra_data));
        assertEquals("Chatham Islands", text(R.id.coastal_location));
        assertEquals("NE 20", text(R.id.coastal_frag1_forecast));
        assertEquals("Issued at 10:40am", text(R.id.coastal_frag1_issued));
        assertEquals("Valid to midnight Sun", text(R.id.coastal_frag1_valid));
        assertTrue(shown(R.id.coastal_warning));
        assertEquals("Gale warning", text(R.id.coastal_warning));

        assertEquals("A ridge", text(R.id.coastal_situation));
        assertEquals("Issued at: 10:35am", text(R.id.coastal_situation_datetime));
        assertEquals("Outlook", text(R.id.coastal_outlook_heading));
        assertEquals("Easing", text(R.id.coastal_outlook_text));
        View moons = main.findViewById(R.id.coastal_moon_phases);
        // There is one row per moonPhases entry, with the date at child 0 and the phase in title
        // case at child 1, so FULL shows as Full.
        assertEquals(2, ((ViewGroup) moons).getChildCount());
        assertEquals("15 Mar", child(moons, 0, 0));
        assertEquals("Full", child(moons, 0, 1));
        assertEquals("New", child(moons, 1, 1));
        assertTrue(shown(R.id.moon_phases_header));
        assertTrue(shown(R.id.coastal_riseset_wrapper));
        assertEquals("7:18am", text(R.id.coastal_riseset_sunrise_time));
        assertEquals("7:41pm", text(R.id.coastal_riseset_sunset_time));
        assertEquals("7:55pm", text(R.id.coastal_riseset_moonrise_time));
        assertEquals("--", text(R.id.coastal_riseset_moonset_time));
        ImageView area = main.findViewById(R.id.coastal_frag2_image);
        // The area image is chosen from the location.
        assertEquals(R.drawable.coastal_chatham_islands, shadowOf(area.getDrawable()).getCreatedFromResId());
        View updates = main.findViewById(R.id.coastal_frag2_updatemessages);
        assertEquals(2, ((ViewGroup) updates).getChildCount());
        // The newIssuesText row comes before updatesText, the reverse of their order in the JSON.
        assertEquals("N", child(updates, 0));
        assertEquals("U", child(updates, 1));
    }

    @Test
    public void listStoresFavouritesAndOpensForecast() throws Exception {
        AppHarness.write("publicData/coastalMarineForecast_cook",
                "{\"forecast\":{\"forecast\":\"Cook text\",\"issued\":\"1pm\",\"validTo\":\"2pm\"}}");
        start("coastal|Brett");
        awaitErrors();
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_coastal_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.standard_listview);
        shadowOf(list).populateItems();
        // There is one row per coastal location. Row 0 has no favourite checkbox, while ticking
        // row 1, Kaipara, stores coastal|Kaipara as true and makes it the first favourites submenu
        // entry.
        assertEquals(Constants.arrCoastalLocations.length, list.getAdapter().getCount());
        assertNull(list.getChildAt(0).findViewById(R.id.checkBoxFavourite));
        list.getChildAt(1).findViewById(R.id.checkBoxFavourite).performClick();
        assertTrue(main.getSharedPreferences("favourites", 0).getBoolean("coastal|Kaipara", false));
        assertEquals("Kaipara", main.getNavView().getMenu().findItem(R.id.favourite_menu).getSubMenu().getItem(0).getTitle().toString());

        // Row 8 is Cook, whose file lacks the detail data, so page two shows its error while page
        // one shows the forecast.
        shadowOf(list).performItemClick(8);
        idleUntil(() -> shown(R.id.coastal_frag1_detail) && shown(R.id.coastal_frag2_error));
        assertEquals(R.id.nav_coastal_fragment, main.navController.getCurrentDestination().getId());
        assertEquals("Cook", text(R.id.coastal_location));
        assertEquals("Cook text", text(R.id.coastal_frag1_forecast));
    }

    @Test
    public void failedFetchesShowTheErrorText() throws Exception {
        start("coastal|Brett");
        awaitErrors();
        assertFalse(shown(R.id.coastal_frag1_detail));
        // A truncated JSON body must also end in the error text when the home is reopened from the
        // drawer.
        AppHarness.write("publicData/coastalMarineForecast_brett", "{\"forecast\":");
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        awaitErrors();
        // With nothing listening, the failed connection must end the same way.
        AppHarness.serverDown();
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        awaitErrors();
    }

    @Test
    public void repliesAfterLeavingTheForecastAreIgnored() throws Exception {
        // Opens nothing beyond the home forecast; the harness ends the activity and then lets the
        // held replies arrive, once as a 404 and once as a broken connection.
        AppHarness.leaveBeforeTheReplies("coastal|Brett", main -> { });
    }
}
