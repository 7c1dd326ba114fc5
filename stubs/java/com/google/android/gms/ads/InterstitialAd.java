// Stand-in for the Google Mobile Ads SDK's InterstitialAd: never loads, so isLoaded() is always
// false, show() shows nothing and the listener is never called back (callers that reload from
// onAdClosed or onAdFailedToLoad therefore never loop).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Like the real SDK with no loaded ad: nothing is shown.
     */
    public void show() {
    }
}
