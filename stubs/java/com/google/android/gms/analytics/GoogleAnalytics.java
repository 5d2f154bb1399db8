// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, not served here): sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A tracker set up from the given XML settings resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
