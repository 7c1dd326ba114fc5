// Stand-in for the Facebook Audience Network's AdIconView: an empty View where a native ad's icon
// would be drawn. Layouts inflate it through the (Context, AttributeSet) constructor.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Nothing ever draws into this view here: NativeAd's registerViewForInteraction ignores it,
 * whereas the library fills it with the ad's icon.
 */
public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
