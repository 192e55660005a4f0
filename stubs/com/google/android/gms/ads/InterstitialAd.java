// Stand-in for the ad service's interstitial (com.google.android.gms.ads): no ad is ever served.
// loadAd loads nothing, isLoaded() is false, show() shows nothing and no listener is called back.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Never checks for an ad unit id, whereas the library's loadAd throws when none was set.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
