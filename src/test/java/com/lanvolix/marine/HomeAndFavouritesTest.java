/*
 * Robolectric tests of choosing a home screen and keeping favourites. The home lives in the home
 * preferences file as a single type|name key set to true, and favourites are such keys in the
 * favourites file. The drawer's favourites submenu, its home item title and the action bar items
 * follow these files. MainActivity's static fields are cleared before each test because an earlier
 * test may have set them.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static com.lanvolix.marine.AppHarness.startWithHome;
import static com.lanvolix.marine.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeAndFavouritesTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        MainActivity.HOME_SCREEN = "not_set";
        MainActivity.COASTAL_LOCATION = "";
        MainActivity.RECMARINE_LOCATION = "";
        MainActivity.RECMARINE_SUBLOCATION = "";
        MainActivity.BOOKMARK_SECTION = "";
    }

    /**
     * Matches the server's file naming, so Bay of Plenty becomes bay-of-plenty. Only spaces are
     * replaced.
     */
    private static String slug(String name) {
        return name.toLowerCase().replace(" ", "-");
    }

    /**
     * Each forecast text is the name followed by the word forecast, which awaitCoastal looks for.
     */
    private static void coastal(String name) throws Exception {
        AppHarness.write("publicData/coastalMarineForecast_" + slug(name),
                "{\"forecast\":{\"forecast\":\"" + name + " forecast\",\"issued\":\"9am\",\"validTo\":\"9pm\"}}");
    }

    private static void recmarine(String name, String entries) throws Exception {
        AppHarness.write("publicData/recreationalMarineForecast_" + slug(name), "{\"issued\":\"9am\",\"forecast\":[" + entries + "]}");
    }

    /**
     * Waiting on the forecast text, not just the destination, ensures that the fetch for this name
     * has finished rather than an earlier one.
     */
    private static void awaitCoastal(MainActivity main, String name) {
        idleUntil(() -> (name + " forecast").equals(text(main, R.id.coastal_frag1_forecast)));
        assertEquals(R.id.nav_coastal_fragment, main.navController.getCurrentDestination().getId());
        assertEquals(name, text(main, R.id.coastal_location));
    }

    private static Menu actionBar(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private static void drawer(MainActivity main, int id) {
        main.getNavView().getMenu().performIdentifierAction(id, 0);
    }

    /**
     * populateItems creates the rows. The child index is offset by the first visible position
     * because getChildAt counts only rows that are laid out.
     */
    private static void tapRow(MainActivity main, int listId, int position) {
        idleUntil(() -> main.findViewById(listId) != null);
        ListView list = main.findViewById(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static List<String> favourites(MainActivity main) {
        Menu sub = main.getNavView().getMenu().findItem(R.id.favourite_menu).getSubMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sub.size(); i++) titles.add(sub.getItem(i).getTitle().toString());
        return titles;
    }

    /**
     * Every submenu item whose title matches is performed, not just the first.
     */
    private static void tapFavourite(MainActivity main, String title) {
        Menu sub = main.getNavView().getMenu().findItem(R.id.favourite_menu).getSubMenu();
        for (int i = 0; i < sub.size(); i++) {
            if (sub.getItem(i).getTitle().toString().equals(title)) ((MenuBuilder) sub).performItemAction(sub.getItem(i), 0);
        }
    }

    /**
     * Clicks every ImageButton child of the toolbar, which includes the button that would open the
     * drawer.
     */
    private static void pressDrawerButton(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Checks the locked drawer and its button's toast, then taps the home chooser's row. */
    private static void chooseHome(MainActivity main, int position) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        pressDrawerButton(main);
        assertEquals("Please choose your home screen first.", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tapRow(main, R.id.list_home_options, position);
        // Choosing a row navigates away from the chooser, and only then does the drawer unlock.
        idleUntil(() -> main.navController.getCurrentDestination().getId() != R.id.homeScreenSelector);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void homeChooserListsBothSectionsAndRecreationalTapOpensThatForecast() throws Exception {
        recmarine("Bay of Plenty", "{\"heading\":\"Today\",\"text\":\"BOP text\"}");
        // Built directly with no stored home, so the chooser shows first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_home_options);
        List<String> expected = new ArrayList<>();
        expected.add("RECREATIONAL MARINE FORECASTS");
        expected.addAll(List.of(Constants.arrRecmarineLocations));
        expected.add("COASTAL FORECASTS");
        expected.addAll(List.of(Constants.arrCoastalLocations));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // The rows are a heading, the recreational locations, a second heading, then the coastal
        // locations. Both headings are disabled so they cannot be chosen.
        assertEquals(expected, rows);
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(expected.indexOf("COASTAL FORECASTS")));

        chooseHome(main, expected.indexOf("Bay of Plenty"));
        idleUntil(() -> "BOP text".equals(text(main, R.id.recmarine_frag1_forecast)));
        assertEquals(R.id.nav_recmarine_fragment, main.navController.getCurrentDestination().getId());
        assertEquals("Bay of Plenty", text(main, R.id.recmarine_location));
        // The home file ends with exactly one key: the section and the name joined by a bar.
        assertEquals(List.of("recmarine|Bay of Plenty"), new ArrayList<>(main.getSharedPreferences("home", 0).getAll().keySet()));
    }

    @Test
    public void homeChooserCoastalTapOpensThatForecast() throws Exception {
        coastal("Kaipara");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the recreational heading at 0, its L rows at 1 to L and the coastal heading at L+1,
        // position L+3 is coastal entry 1, Kaipara.
        chooseHome(main, Constants.arrRecmarineLocations.length + 3);
        awaitCoastal(main, "Kaipara");
        assertTrue(main.getSharedPreferences("home", 0).getBoolean("coastal|Kaipara", false));
    }

    private static void openCoastalFromList(MainActivity main, String name) {
        drawer(main, R.id.nav_coastal_menu);
        // Coastal list rows follow the order of Constants.arrCoastalLocations, so a name's index
        // there is its row.
        tapRow(main, R.id.standard_listview, List.of(Constants.arrCoastalLocations).indexOf(name));
        awaitCoastal(main, name);
    }

    private static MenuItem item(MainActivity main, int id) {
        return actionBar(main).findItem(id);
    }

    private static void press(MainActivity main, int id) {
        actionBar(main).performIdentifierAction(id, 0);
    }

    @Test
    public void favouritesToggleOnTheActionBarAndTheDrawerListsThemSorted() throws Exception {
        coastal("Raglan");
        coastal("Kaipara");
        MainActivity main = startWithHome("coastal|Brett");
        for (String name : new String[]{"Raglan", "Kaipara"}) {
            openCoastalFromList(main, name);
            assertEquals("Add to favourites", item(main, R.id.ab_favourite).getTitle().toString());
            press(main, R.id.ab_favourite);
            assertEquals("Remove from favourites", item(main, R.id.ab_favourite).getTitle().toString());
        }
        // The submenu is sorted by name, so Kaipara comes before Raglan even though it was added
        // second.
        assertEquals(List.of("Kaipara", "Raglan"), favourites(main));
        tapFavourite(main, "Raglan");
        awaitCoastal(main, "Raglan");
        // A reopened favourite is marked as one again, and removing it drops it from the submenu
        // at once.
        assertEquals("Remove from favourites", item(main, R.id.ab_favourite).getTitle().toString());
        press(main, R.id.ab_favourite);
        assertEquals("Add to favourites", item(main, R.id.ab_favourite).getTitle().toString());
        assertEquals(List.of("Kaipara"), favourites(main));
    }

    @Test
    public void setAsHomeScreenMovesTheHomeOutOfTheFavourites() throws Exception {
        coastal("Raglan");
        coastal("Brett");
        MainActivity main = startWithHome("coastal|Brett");
        openCoastalFromList(main, "Raglan");
        press(main, R.id.ab_favourite);
        assertEquals(List.of("Raglan"), favourites(main));
        assertTrue(item(main, R.id.set_home).isVisible());
        // Setting the home rewrites the whole home file, removes that location from the favourites
        // and renames the drawer's home item.
        press(main, R.id.set_home);
        assertFalse(item(main, R.id.set_home).isVisible());
        assertEquals(Map.of("coastal|Raglan", true), main.getSharedPreferences("home", 0).getAll());
        assertEquals(List.of(), favourites(main));
        assertEquals("Raglan", main.getNavView().getMenu().findItem(R.id.nav_home).getTitle().toString());

        openCoastalFromList(main, "Brett");
        assertTrue(item(main, R.id.set_home).isVisible());
        // On the home forecast, both set_home and the favourite toggle are hidden.
        drawer(main, R.id.nav_home);
        awaitCoastal(main, "Raglan");
        assertFalse(item(main, R.id.set_home).isVisible());
        assertFalse(item(main, R.id.ab_favourite).isVisible());
    }

    @Test
    public void aucklandHomeAndFavouriteKeysCarryTheSublocation() throws Exception {
        recmarine("Auckland", "{\"forLocation\":\"Hauraki\",\"text\":\"H text\"},{\"forLocation\":\"Manukau\",\"text\":\"M text\"}");
        // A false entry must not appear as a favourite; only the true Manukau key does.
        RuntimeEnvironment.getApplication().getSharedPreferences("favourites", 0).edit()
                .putBoolean("recmarine|AKL - Manukau Harbour", true).putBoolean("coastal|Raglan", false).commit();
        // Auckland keys carry the AKL - prefix and the sublocation, and both sublocations come
        // from the one Auckland file, told apart by forLocation.
        MainActivity main = startWithHome("recmarine|AKL - Hauraki Gulf");
        idleUntil(() -> "H text".equals(text(main, R.id.recmarine_frag1_forecast)));
        assertFalse(item(main, R.id.set_home).isVisible());
        assertFalse(item(main, R.id.ab_favourite).isVisible());
        assertEquals(List.of("AKL - Manukau Harbour"), favourites(main));

        tapFavourite(main, "AKL - Manukau Harbour");
        idleUntil(() -> "M text".equals(text(main, R.id.recmarine_frag1_forecast)));
        assertEquals("Manukau Harbour", text(main, R.id.recmarine_sublocation));
        assertEquals("Remove from favourites", item(main, R.id.ab_favourite).getTitle().toString());
        // set_home is available here because Manukau is not yet the home.
        press(main, R.id.set_home);
        assertEquals(Map.of("recmarine|AKL - Manukau Harbour", true), main.getSharedPreferences("home", 0).getAll());
        assertEquals("AKL - Manukau Harbour", main.getNavView().getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals(List.of(), favourites(main));
    }

    @Test
    public void isNumericTakesSignedDecimalsOnly() {
        // Accepted input is an optional leading minus and digits, with at most one dot that has
        // digits on both sides. Empty, exponent and plus-signed inputs fail.
        for (String ok : new String[]{"0", "-3", "2.5", "-10.25"}) assertTrue(ok, MainActivity.isNumeric(ok));
        for (String bad : new String[]{"", ".5", "5.", "+1", "1e3", "1.2.3", "- 1", "abc"}) assertFalse(bad, MainActivity.isNumeric(bad));
    }
}
