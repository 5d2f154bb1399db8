// Stand-in for Google Mobile Ads' AppEventListener: this stand-in never sends an app event.
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
