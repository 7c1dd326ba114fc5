// Stand-in for the Google Mobile Ads SDK's MobileAds: initialization with an app id does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
