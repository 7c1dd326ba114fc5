/*
 * Shows one image full screen with pinch zoom. The image is loaded from the "path" intent extra as
 * a bitmap; when it arrives, it is set on the bound view and the zoom attacher is told to
 * re-measure with a center-crop scale.
 */
package apps.wallpaper.superhero.best.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class ZoomImageActivity extends AppCompatActivity {

    @BindView(R.id.photo_view)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomimage);
        // Binding fills imageView, so it must happen before the attacher below is created on it.
        ButterKnife.bind(this);

        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        final String path = getIntent().getStringExtra("path");

        Glide.with(ZoomImageActivity.this).asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                        // After the image changes, update makes the attacher recompute its matrix
                        // for the new bitmap size; setting the scale type first makes that
                        // recompute use center-crop.
                        photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        photoViewAttacher.update();
                    }
                });
    }
}
