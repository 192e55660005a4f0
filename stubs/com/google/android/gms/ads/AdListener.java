// Stand-in for the ad service's listener (com.google.android.gms.ads): only the members the app
// overrides or calls. The stand-in InterstitialAd never calls it back.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
