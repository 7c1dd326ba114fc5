// Stand-in for the Facebook Audience Network's NativeAdsManager: no ad ever fills. loadAds()
// requests nothing, the listener is never called back and nextNativeAd() always returns null.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private final int numAdsRequested;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
    }

    /**
     * No ad is ever loaded, so there is never a next one.
     */
    public NativeAd nextNativeAd() {
        return null;
    }
}
