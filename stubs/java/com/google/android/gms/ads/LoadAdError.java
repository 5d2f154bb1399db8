// Stand-in for Google Mobile Ads' LoadAdError: the error a load of this stand-in answers with ("no fill").
package com.google.android.gms.ads;

public class LoadAdError {
}
