/*
 * Checks that the application's low-memory callback empties the in-memory bitmap cache: a bundled
 * drawable is loaded into the cache, its key is confirmed present, and after onLowMemory the same
 * key must be gone.
 */
package com.lanvolix.marine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidquery.callback.BitmapAjaxCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LowMemoryTest {

    @Test
    public void lowMemoryClearsCachedImages() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        BitmapAjaxCallback.getMemoryCached(app, R.drawable.coastal_brett);
        // The test keys a resource image by its id in decimal; the first assertion confirms that
        // form before the low-memory call is judged.
        String key = Integer.toString(R.drawable.coastal_brett);
        assertTrue(BitmapAjaxCallback.isMemoryCached(key));
        app.onLowMemory();
        assertFalse(BitmapAjaxCallback.isMemoryCached(key));
    }
}
