/*
 * Exercises the warnings list that opens from the toolbar. Each test writes the warnings JSON
 * through AppHarness, opens the list and reads each row's name and icon. It taps rows to check the
 * HTML loaded into the detail WebView. When the file is missing, truncated or has no warnings
 * array, the list is hidden and a WebView shows Constants.warningsUnavailableText instead.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {
    private static final String FILE = "publicData/mobileWarningsForLocation_marine-app";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        main = AppHarness.startWithHome("coastal|Brett");
    }

    /**
     * editions holds one datum, the HTML shown when the row is tapped; hasWarning selects the
     * row's icon.
     */
    private static String warning(String code, String name, boolean on, String html) {
        return "{\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"hasWarning\":" + on
                + ",\"editions\":[{\"datum\":\"" + html + "\"}]}";
    }

    /** Presses the action bar's warnings item and waits for the list or its unavailable text. */
    private ListView openList() {
        // The toolbar menu is inflated after start, so this wait stops findItem from returning
        // null before the press.
        idleUntil(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ab_warnings) != null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ab_warnings, 0);
        // Either the list or its unavailable WebView becomes visible, so waiting on both covers
        // success and failure.
        idleUntil(() -> main.findViewById(R.id.warnings_list) != null
                && (main.findViewById(R.id.warnings_list).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.warnings_list_webview_html).getVisibility() == View.VISIBLE));
        return main.findViewById(R.id.warnings_listview);
    }

    private String row(ListView list, int i) {
        ViewGroup row = (ViewGroup) list.getChildAt(i);
        ImageView icon = row.findViewById(R.id.warnings_list_icon);
        // The icon's resource maps to " ON" when a warning is in effect, " none" when there is no
        // warning, and " ?" otherwise, e.g. "Marine ON".
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.warnings_list_item)).getText()
                + (res == R.drawable.icon_warnings_ineffect ? " ON" : res == R.drawable.icon_warnings_none ? " none" : " ?");
    }

    private WebView tap(ListView list, int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        // The detail screen hides warnings_loading once its HTML is loaded.
        idleUntil(() -> main.findViewById(R.id.warnings_loading) != null
                && main.findViewById(R.id.warnings_loading).getVisibility() == View.GONE);
        return main.findViewById(R.id.warnings_webview_html);
    }

    private void unavailableShown() {
        WebView error = main.findViewById(R.id.warnings_list_webview_html);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(Constants.warningsUnavailableText, shadowOf(error).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, main.findViewById(R.id.warnings_list).getVisibility());
    }

    @Test
    public void warningsListInFixedOrderFirstPerTypeThenTheWarningsHtml() throws Exception {
        AppHarness.write(FILE, "{\"warnings\":["
                + warning("SEVERE_THUNDERSTORM_WATCH", "Watch", false, "<p>watch</p>") + ","
                + warning("HEAVY_RAIN", "Rain", true, "<p>rain</p>") + ","
                + warning("SEVERE_THUNDERSTORM_WARNING", "Thunder", true, "<p>thunder</p>") + ","
                + warning("MARINE_WARNINGS", "Marine", true, "<h3>Gale</h3>") + ","
                + warning("SEVERE_THUNDERSTORM_WATCH", "Watch again", true, "<p>again</p>") + "]}");
        ListView list = openList();
        shadowOf(list).populateItems();
        // Five warnings give three rows in a fixed order: Marine, thunderstorm warning, then
        // watch, whatever the input order. HEAVY_RAIN gets no row, and only the first
        // SEVERE_THUNDERSTORM_WATCH counts, so "Watch again" with hasWarning true does not show.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Marine ON", row(list, 0));
        assertEquals("Thunder ON", row(list, 1));
        assertEquals("Watch none", row(list, 2));

        WebView page = tap(list, 0);
        assertEquals(R.id.warnings_fragment, main.navController.getCurrentDestination().getId());
        assertEquals("<h3>Gale</h3>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // With PUBLIC_DATA as the base URL, relative links in the HTML resolve against it.
        assertEquals(Constants.PUBLIC_DATA, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void unavailableTextWhenNoWarningsCome() throws Exception {
        AppHarness.write(FILE, "{\"warnings\":[" + warning("SEVERE_THUNDERSTORM_WATCH", "Watch", false, "<p>watch</p>") + "]}");
        ListView list = openList();
        shadowOf(list).populateItems();
        // Deleting the file after the list has loaded makes the tap's fetch fail, which loads the
        // unavailable text into the detail view.
        Files.delete(AppHarness.DATA.resolve(FILE));
        assertEquals(Constants.warningsUnavailableText, shadowOf(tap(list, 0)).getLastLoadDataWithBaseURL().data);

        // Reopens the list with the file missing, then with truncated JSON, then with an object
        // that has no warnings; each time the unavailable view shows.
        openList();
        unavailableShown();
        AppHarness.write(FILE, "{\"warnings\":");
        openList();
        unavailableShown();
        AppHarness.write(FILE, "{}");
        openList();
        unavailableShown();
    }
}
