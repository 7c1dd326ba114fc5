// Stand-in for the Facebook Audience Network's AdChoicesView: an empty LinearLayout for a native
// ad's AdChoices overlay (never shown, since no ad ever fills).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    /**
     * Ignores the ad and the expandable flag and adds no children. The library's view shows the
     * AdChoices icon and opens its link on tap.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
