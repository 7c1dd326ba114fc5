// Stand-in for PhotoView 2's com.github.chrisbanes.photoview.PhotoViewAttacher: hands on to the
// served PhotoView 1.2.4 attacher (uk.co.senab.photoview), which has the same members the app
// calls: the (ImageView) constructor, setScaleType, setZoomable and update.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
