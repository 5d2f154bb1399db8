// Stand-in for Google Mobile Ads' MobileAds: initialising does nothing, as this stand-in serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
