// Stand-in for the Facebook Audience Network's MediaView: an empty View where a native ad's image
// or video would be shown. Layouts inflate it through the (Context, AttributeSet) constructor.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lacks the library view's listener and destroy members, and registration never fills it with
 * media as the library's view would be.
 */
public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
