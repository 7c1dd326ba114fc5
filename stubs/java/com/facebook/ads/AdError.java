// Stand-in for the Facebook Audience Network's AdError: the type NativeAdsManager.Listener.onAdError
// takes. No stand-in ever reports an error, so none is ever made.
package com.facebook.ads;

public class AdError {

    /**
     * Private and memberless, unlike the library class, which carries error codes and messages.
     */
    private AdError() {
    }
}
