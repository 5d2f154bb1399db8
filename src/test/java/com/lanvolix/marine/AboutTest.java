/*
 * Robolectric tests of the drawer's informational entries. Each test starts MainActivity with a
 * coastal home already chosen, triggers a drawer item by its id, and then checks either the about
 * screen's contents or the view intent that the activity fires next.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // A home is stored first so that the drawer is unlocked; without one the activity opens
        // the home chooser with the drawer locked.
        main = AppHarness.startWithHome("coastal|Brett");
    }

    /**
     * Takes the next started intent from the shadow's queue, so each call consumes one, and the
     * checks must follow the order in which the items were pressed.
     */
    private void assertViewStarted(String url) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void aboutShowsTermsVersionAndStudioLink() {
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_about, 0);
        // The about screen is not in place straight after the menu action, so the looper is idled
        // until its version view exists.
        idleUntil(() -> main.findViewById(R.id.about_version) != null);
        String terms = shadowOf((WebView) main.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(terms, terms.contains("LanvoLix application terms and conditions."));
        assertEquals("LanvoLix Release 1.1.1", ((TextView) main.findViewById(R.id.about_version)).getText().toString());
        main.findViewById(R.id.pikselin).performClick();
        assertViewStarted("http://studio.example");
    }

    @Test
    public void safetyInformationAndMoreAppsOpenTheirPages() {
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_safety_info, 0);
        assertViewStarted("https://saferboating.org.nz/");
        main.getNavView().getMenu().performIdentifierAction(R.id.more_apps, 0);
        assertViewStarted("https://play.google.com/store/apps/developer?id=Example+App+Maker");
    }
}
