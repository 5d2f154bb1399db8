// Stand-in for Google Mobile Ads' AdManagerAdView: a banner view that inflates from layouts and serves no ad;
// it keeps the last request so a test can see the banner was requested.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {
    private AppEventListener appEventListener;
    private AdManagerAdRequest lastRequest;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    public void setAppEventListener(AppEventListener listener) {
        appEventListener = listener;
    }

    /** Shows nothing: no ad is served. */
    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
    }

    public AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }
}
