/*
 * Drives the tides screens of MainActivity under Robolectric. Each test writes a ports list and
 * per-port tide files through AppHarness, opens the south-island ports list from the navigation
 * menu, taps a port and reads back the table it builds. Helpers build the tide JSON strings and
 * flatten a table row into one string, so a single assertion checks a whole day. The tests cover
 * the island toggle, how highs and lows are placed in slots, the error text for missing or
 * malformed data, and a table finished after the user has left the port.
 */
package com.lanvolix.marine;

import static com.lanvolix.marine.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TidesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // The ports list has one north-island port and two south-island ports, so the south list
        // shows Lyttelton at position 0 and Nelson at position 1; the tests tap by these
        // positions.
        AppHarness.write("publicData/tidesList", "{\"northIslandTideLocations\":[{\"name\":\"Napier\",\"apiName\":\"Napier\"}],"
                + "\"southIslandTideLocations\":[{\"name\":\"Lyttelton\",\"apiName\":\"Lyttelton\"},{\"name\":\"Nelson\",\"apiName\":\"Nelson\"}]}");
        main = AppHarness.startWithHome("coastal|Brett");
        main.getNavView().getMenu().performIdentifierAction(R.id.nav_tides_menu_south, 0);
        // The south list view exists only after navigation, so tests look it up only once this
        // wait has passed.
        idleUntil(() -> main.findViewById(R.id.list_tides_south_island) != null);
    }

    /**
     * times is the tide objects already joined with commas; an empty string gives a day with no
     * tides.
     */
    private static String day(String dow, String date, String times) {
        return "{\"dow\":\"" + dow + "\",\"dayShort\":\"" + date + "\",\"times\":[" + times + "]}";
    }

    /**
     * The height is written as a JSON string, so a value such as "-" reaches the app unchanged.
     */
    private static String tide(String type, String time, String height) {
        return "{\"type\":\"" + type + "\",\"time\":\"" + time + "\",\"height\":\"" + height + "\"}";
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the port in the shown island's list and returns the table's children once built. */
    private ViewGroup openPort(int listId, int position) {
        ListView list = main.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null);
        // populateItems makes the ListView create its child views, so getChildAt(position) returns
        // a row that can be clicked.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        // Waits until the tides screen either shows its error text or has put a table into the
        // scroller; the null check comes first because these views exist only after navigation.
        idleUntil(() -> main.findViewById(R.id.tides_location_error) != null
                && (main.findViewById(R.id.tides_location_error).getVisibility() == View.VISIBLE
                || ((ScrollView) main.findViewById(R.id.tides_scroller)).getChildCount() > 0));
        ScrollView scroller = main.findViewById(R.id.tides_scroller);
        // Returns null when only the error became visible, which is what the error test asserts.
        return scroller.getChildCount() > 0 ? (ViewGroup) scroller.getChildAt(0) : null;
    }

    /** A day row as "Day date|time height|..." with "-" for an empty slot. */
    private static String row(ViewGroup table, int dayIndex) {
        // The table has three children before the first day row, and day rows are two children
        // apart, so dayIndex 2 reads child 7.
        TableRow row = (TableRow) table.getChildAt(3 + 2 * dayIndex);
        ViewGroup dayCell = (ViewGroup) row.getChildAt(0);
        // The first cell holds the short day name and the date, e.g. "Sat" and "15 Mar".
        StringBuilder s = new StringBuilder(text(dayCell.getChildAt(0)) + " " + text(dayCell.getChildAt(1)));
        for (int i = 1; i < row.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) row.getChildAt(i);
            // A tide slot whose first child is a TextView holds the time and then the height; any
            // other slot prints "-".
            s.append('|').append(cell.getChildAt(0) instanceof TextView
                    ? text(cell.getChildAt(0)) + " " + text(cell.getChildAt(1)) : "-");
        }
        return s.toString();
    }

    @Test
    public void portsListToggleAndTideTable() throws Exception {
        // The file is keyed by the port's apiName in the request query, as the app requests it.
        AppHarness.write("publicData/tides_2month?location=Napier", "{\"displayName\":\"Napier\",\"region\":\"Hawke's Bay\","
                + "\"varianceMessage\":\"Heights <b>vary</b>\",\"data\":[" + day("Saturday", "15 Mar",
                tide("HIGH", "2:48am", "1.4") + "," + tide("LOW", "9:02am", "0.4") + "," + tide("HIGH", "3:10pm", "1.5")
                        + "," + tide("LOW", "9:25pm", "0.5")) + "],"
                + "\"notes\":[{\"heading\":\"Times\",\"text\":\"NZ local time.\"},{\"text\":\"Metres above datum.\"}]}");
        ListView north = main.findViewById(R.id.list_tides_north_island);
        ListView south = main.findViewById(R.id.list_tides_south_island);
        idleUntil(() -> south.getAdapter() != null);
        // The south list shows first because setUp picked the south-island menu item; the hidden
        // north list already has its adapter with its one port.
        assertEquals(View.VISIBLE, south.getVisibility());
        assertEquals(View.GONE, north.getVisibility());
        shadowOf(south).populateItems();
        assertEquals("Lyttelton", text(south.getChildAt(0)));
        assertEquals("Nelson", text(south.getChildAt(1)));
        assertEquals(1, north.getAdapter().getCount());
        // Each toggle shows its own island's list and hides the other.
        main.findViewById(R.id.toggle_north_island_tides).performClick();
        assertEquals(View.VISIBLE, north.getVisibility());
        assertEquals(View.GONE, south.getVisibility());
        shadowOf(north).populateItems();
        assertEquals("Napier", text(north.getChildAt(0)));
        main.findViewById(R.id.toggle_south_island_tides).performClick();
        assertEquals(View.VISIBLE, south.getVisibility());
        main.findViewById(R.id.toggle_north_island_tides).performClick();

        ViewGroup table = openPort(R.id.list_tides_north_island, 0);
        assertEquals(R.id.tides_fragment, main.navController.getCurrentDestination().getId());
        // The title joins displayName and region with " - ".
        assertEquals("Napier - Hawke's Bay", text(main.findViewById(R.id.tides_location_title)));
        // The variance message's markup is dropped from the shown text, so "Heights <b>vary</b>"
        // reads "Heights vary".
        assertEquals("Heights vary", text(((ViewGroup) table.getChildAt(0)).getChildAt(0)));
        TableRow header = (TableRow) table.getChildAt(1);
        assertEquals("High", text(header.getChildAt(1)));
        assertEquals("Low", text(header.getChildAt(2)));
        // Four tides starting with HIGH fill the first four slots and leave the fifth as "-"; each
        // height gains an "m" suffix.
        assertEquals("Sat 15 Mar|2:48am 1.4m|9:02am 0.4m|3:10pm 1.5m|9:25pm 0.5m|-", row(table, 0));
        // The notes are the last two children: a note with a heading has the heading at child 0
        // and its text at child 1, while one without a heading has only its text at child 0.
        ViewGroup notes1 = (ViewGroup) table.getChildAt(table.getChildCount() - 2);
        assertEquals("Times", text(notes1.getChildAt(0)));
        assertEquals("NZ local time.", text(notes1.getChildAt(1)));
        assertEquals("Metres above datum.", text(((ViewGroup) table.getChildAt(table.getChildCount() - 1)).getChildAt(0)));
    }

    @Test
    public void leadingLowShiftsOneSlotRightAndShortDaysArePadded() throws Exception {
        // Nelson is at south position 1; the four days cover a leading LOW, a short day, a day of
        // five tides and a day with none.
        AppHarness.write("publicData/tides_2month?location=Nelson", "{\"displayName\":\"Nelson\",\"region\":\"Tasman\","
                + "\"varianceMessage\":\"v\",\"notes\":[],\"data\":["
                + day("Monday", "1", tide("LOW", "1a", "0.1") + "," + tide("HIGH", "2a", "2") + "," + tide("LOW", "3a", "0.2")
                        + "," + tide("HIGH", "4a", "2.1")) + ","
                + day("Tuesday", "2", tide("LOW", "5a", "0.3") + "," + tide("HIGH", "6a", "-")) + ","
                + day("Wednesday", "3", tide("HIGH", "7a", "1") + "," + tide("LOW", "8a", "0") + "," + tide("HIGH", "9a", "1")
                        + "," + tide("LOW", "10a", "0") + "," + tide("HIGH", "11a", "1")) + ","
                + day("Thursday", "4", "") + "]}");
        ViewGroup table = openPort(R.id.list_tides_south_island, 1);
        // Monday starts with LOW, so the first slot stays empty and its four tides fill slots two
        // to five.
        assertEquals("Mon 1|-|1a 0.1m|2a 2m|3a 0.2m|4a 2.1m", row(table, 0));
        // A "-" height is shown as "-n/a", and the two slots after the day's two tides are padded
        // with "-".
        assertEquals("Tue 2|-|5a 0.3m|6a -n/a|-|-", row(table, 1));
        // A day that opens with HIGH starts in the first slot, so five alternating tides fill all
        // five slots.
        assertEquals("Wed 3|7a 1m|8a 0m|9a 1m|10a 0m|11a 1m", row(table, 2));
        // A day with no tides still gets a row of five empty slots.
        assertEquals("Thu 4|-|-|-|-|-", row(table, 3));
    }

    @Test
    public void missingOrBadTidesShowTheErrorText() throws Exception {
        // No file was written for Lyttelton, so its request fails: openPort returns null, the
        // error shows and the progress bar is hidden.
        assertEquals(null, openPort(R.id.list_tides_south_island, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tides_location_error).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tides_progressbar).getVisibility());
        // Truncated JSON for Nelson checks that a parse failure takes the same error path and
        // leaves the title empty.
        AppHarness.write("publicData/tides_2month?location=Nelson", "{\"displayName\":");
        // Going back to the ports list lets a second port be opened.
        main.navController.popBackStack();
        idleUntil(() -> main.findViewById(R.id.list_tides_south_island) != null);
        assertEquals(null, openPort(R.id.list_tides_south_island, 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tides_location_error).getVisibility());
        assertEquals("", text(main.findViewById(R.id.tides_location_title)));
    }

    @Test
    public void tableBuiltAfterLeavingThePortEndsWithoutError() throws Exception {
        // An empty data array gives a table with no day rows, which is enough to see the task
        // finish.
        AppHarness.write("publicData/tides_2month?location=Nelson",
                "{\"displayName\":\"Nelson\",\"region\":\"Tasman\",\"varianceMessage\":\"v\",\"notes\":[],\"data\":[]}");
        ListView list = main.findViewById(R.id.list_tides_south_island);
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // The app's background tasks run one at a time: this one holds the table's task back.
        CountDownLatch gate = new CountDownLatch(1);
        // Executing this task first keeps the queue busy until the gate is counted down.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Waiting on the title alone means the data has arrived while the held queue has not yet
        // built the table.
        idleUntil(() -> "Nelson - Tasman".equals(AppHarness.text(main, R.id.tides_location_title)));
        ScrollView scroller = main.findViewById(R.id.tides_scroller);
        // Leaves the port before releasing the gate, so the table's task ends after its screen is
        // gone; the test passes if nothing throws.
        main.navController.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        // The scroller that is no longer shown still receives its table.
        idleUntil(() -> scroller.getChildCount() > 0);
    }
}
