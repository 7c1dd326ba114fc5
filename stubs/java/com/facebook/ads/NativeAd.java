// Stand-in for the Facebook Audience Network's NativeAd: the members the adapters call on a loaded
// ad. NativeAdsManager never hands one out (no ad ever fills); like an ad whose content has not
// loaded, it has no texts (null) and no call to action, and registering views does nothing.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {

    /**
     * Package-private with no arguments, unlike the library's public constructor taking a context
     * and placement id, so app code cannot create one.
     */
    NativeAd() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * Ignores all four arguments. The library version wires clicks on the given views to the ad
     * and logs impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }
}
