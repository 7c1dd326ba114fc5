// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks the app overrides, all empty.
// No stand-in ad ever calls them, since no ad ever loads or fails.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
