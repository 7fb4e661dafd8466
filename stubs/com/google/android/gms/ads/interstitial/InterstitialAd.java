// Stand-in for the ads SDK's interstitial ad (ad services are not rebuilt here): it never shows
// an ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {
    public void show(Activity activity) {
    }
}
