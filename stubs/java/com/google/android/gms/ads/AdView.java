// Stand-in for the Google Mobile Ads SDK's AdView (banner): an empty FrameLayout that keeps its
// size, unit id and listener but never loads an ad and never calls the listener back.
// Layouts may inflate it through the (Context, AttributeSet) constructor.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing is requested: the banner stays empty and no listener method is called.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
