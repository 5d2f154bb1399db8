/*
 * Checks the recreational marine forecast screen against canned Auckland replies. The tests cover
 * the sub-location entry it picks, the favourites list, the warning strip, and the error state on
 * bad, empty or missing data. Each test writes a reply, starts MainActivity with a "recmarine|..."
 * home key and waits for the detail or error view before asserting text and visibility. setUp
 * clears the static RECMARINE_SUBLOCATION, which home-key parsing sets, so a value left by an
 * earlier test cannot choose the entry.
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
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecmarineTest {
    /**
     * Every test here reads and rewrites this one Auckland reply path.
     */
    private static final String AUCKLAND = "publicData/recreationalMarineForecast_auckland";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        MainActivity.RECMARINE_SUBLOCATION = "";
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

    /** Opens the home forecast again from the drawer, as a user refreshes it. */
    private void reopenHome() {
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aucklandForecastShowsItsSubLocationEntry() throws Exception {
        // The two entries differ in forLocation; the home key "AKL - Hauraki Gulf" must pick the
        // second, so Gulf text and Sunday are shown rather than the first entry.
        AppHarness.write(AUCKLAND, "{\"forecast\":["
                + "{\"forLocation\":\"Manukau Harbour\",\"heading\":\"Saturday\",\"text\":\"Manukau text\"},"
                + "{\"forLocation\":\"Hauraki Gulf\",\"heading\":\"Sunday\",\"text\":\"Gulf text\"}],"
                + "\"issued\":\"6:05am Sat\",\"warning\":\"Gale warning\","
                + "\"urbanForecast\":{\"max\":\"19\",\"min\":\"12\",\"forecastWord\":\"Partly cloudy\"}}");
        start("recmarine|AKL - Hauraki Gulf");
        idleUntil(() -> shown(R.id.recmarine_frag1_detail));
        assertEquals("Auckland", text(R.id.recmarine_location));
        assertEquals("Hauraki Gulf", text(R.id.recmarine_sublocation));
        assertEquals("Gulf text", text(R.id.recmarine_frag1_forecast));
        assertEquals("Sunday", text(R.id.recmarine_frag1_forecast_day));
        assertEquals("Issued at 6:05am Sat", text(R.id.recmarine_frag1_issued));
        assertEquals("Gale warning", text(R.id.recmarine_warning));
        assertTrue(shown(R.id.recmarine_warning));
        // The temperatures are shown with the degree Celsius sign appended, so "19" becomes "19℃".
        assertEquals("19\u2103", text(R.id.recmarine_frag1_temp_max));
        assertEquals("12\u2103", text(R.id.recmarine_frag1_temp_min));
        assertTrue(shown(R.id.recmarine_forecast_icon));
    }

    @Test
    public void listStoresFavouritesAndOpensAucklandAtSubLocation() throws Exception {
        // This is the other reply shape, "forecasts" with validFrom, which has no forLocation and
        // no urbanForecast; the icon is therefore expected hidden.
        AppHarness.write(AUCKLAND, "{\"forecasts\":[{\"forecast\":\"Plain text\","
                + "\"validFrom\":\"Monday 17 Mar\",\"issued\":\"noon Sun\"}]}");
        start("recmarine|Bay of Islands");
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_recmarine_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.standard_listview);
        shadowOf(list).populateItems();
        assertEquals(Constants.arrRecmarineLocations.length, list.getAdapter().getCount());
        // The first row carries no favourite checkbox; row 5 is Coromandel.
        assertNull(list.getChildAt(0).findViewById(R.id.checkBoxFavourite));
        View coromandel = list.getChildAt(5).findViewById(R.id.checkBoxFavourite);
        coromandel.performClick();
        // The favourite is stored under the full home-style key "recmarine|Coromandel" and also
        // becomes the first entry of the drawer's favourites submenu.
        assertTrue(main.getSharedPreferences("favourites", 0).getBoolean("recmarine|Coromandel", false));
        assertEquals("Coromandel", main.getNavView().getMenu().findItem(R.id.favourite_menu).getSubMenu().getItem(0).getTitle().toString());

        // Row 1 opens the forecast fragment at Auckland's Manukau Harbour entry. Only the first
        // word of validFrom, "Monday", is shown as the day.
        shadowOf(list).performItemClick(1);
        idleUntil(() -> shown(R.id.recmarine_frag1_detail));
        assertEquals(R.id.nav_recmarine_fragment, main.navController.getCurrentDestination().getId());
        assertEquals("Auckland", text(R.id.recmarine_location));
        assertEquals("Manukau Harbour", text(R.id.recmarine_sublocation));
        assertEquals("Plain text", text(R.id.recmarine_frag1_forecast));
        assertEquals("Monday", text(R.id.recmarine_frag1_forecast_day));
        assertEquals("Issued at noon Sun", text(R.id.recmarine_frag1_issued));
        assertFalse(shown(R.id.recmarine_forecast_icon));
    }

    @Test
    public void warningStripSubLocationFallbackAndFailedFetches() throws Exception {
        // The only entry is for Manukau, while the home key asks for "Bream Head to Cape
        // Colville". With no match the screen shows the not-available text and an empty day, and
        // the "NIL" warning hides the strip.
        String nil = "{\"forecast\":[{\"forLocation\":\"Manukau\",\"heading\":\"Sat\",\"text\":\"M\"}],"
                + "\"issued\":\"1pm\",\"warning\":\"NIL\"}";
        AppHarness.write(AUCKLAND, nil);
        start("recmarine|AKL - Bream Head to Cape Colville");
        idleUntil(() -> shown(R.id.recmarine_frag1_detail));
        assertEquals("Forecast text not available", text(R.id.recmarine_frag1_forecast));
        assertEquals("", text(R.id.recmarine_frag1_forecast_day));
        assertFalse(shown(R.id.recmarine_warning));

        // A warning of only spaces also keeps the strip hidden.
        AppHarness.write(AUCKLAND, nil.replace("NIL", "  "));
        reopenHome();
        idleUntil(() -> shown(R.id.recmarine_frag1_detail));
        assertFalse(shown(R.id.recmarine_warning));

        // The three failures are unparseable text, an empty forecast array, and null, meaning no
        // reply is written after the reset. Each must show the load error with the detail hidden
        // and the loading view still visible.
        for (String answer : new String[]{"not json", "{\"forecast\":[]}", null}) {
            AppHarness.reset();
            if (answer != null) AppHarness.write(AUCKLAND, answer);
            reopenHome();
            idleUntil(() -> shown(R.id.recmarine_frag1_error));
            assertEquals(main.getString(R.string.load_data_error), text(R.id.recmarine_frag1_error));
            assertFalse(shown(R.id.recmarine_frag1_detail));
            assertTrue(shown(R.id.recmarine_frag1_loading));
        }

        // The same error text is expected when the server cannot be reached at all.
        AppHarness.serverDown();
        reopenHome();
        idleUntil(() -> shown(R.id.recmarine_frag1_error));
        assertEquals(main.getString(R.string.load_data_error), text(R.id.recmarine_frag1_error));
    }

    @Test
    public void repliesAfterLeavingTheForecastAreIgnored() throws Exception {
        // The empty action means the activity is left while the home forecast's own requests are
        // still pending.
        AppHarness.leaveBeforeTheReplies("recmarine|Kapiti", main -> { });
    }
}
