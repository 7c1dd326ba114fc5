/*
 * Shows one wallpaper at full size. newInstance stores the image's JSON description as a string
 * argument, and onViewCreated parses it back to load its "path" URL with Glide as a bitmap,
 * showing a spinning placeholder in the meantime. The loaded bitmap is kept in a field so that
 * captureBitmap can return it. If called before the image arrives, captureBitmap instead draws the
 * current view into a new bitmap and caches that.
 */
package apps.wallpaper.superhero.best.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import org.json.JSONException;
import org.json.JSONObject;

public class FullImageFragment extends Fragment {

    /**
     * Parsed from the "path" argument in onViewCreated; it stays null if that string is not valid
     * JSON.
     */
    private JSONObject imageInfo;

    @BindView(R.id.photo_view)
    ImageView imageView;
    /**
     * Holds either the bitmap Glide loaded or the snapshot made by captureBitmap, whichever was
     * set last.
     */
    private Bitmap bitmap = null;

    PhotoViewAttacher attacher;

    public static FullImageFragment newInstance(JSONObject path) {

        Bundle args = new Bundle();
        // A Bundle cannot hold a JSONObject, so the object travels as its string form and is
        // parsed again in onViewCreated.
        args.putString("path", path.toString());
        FullImageFragment fragment = new FullImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the image view to be laid out: Bitmap.createBitmap throws when the width or height is
     * 0. Once a bitmap is cached, later calls return it without drawing again.
     */
    public Bitmap captureBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is drawn first so that transparent parts of the image show over it,
            // or over white if there is no background.
            Drawable bgDrawable = imageView.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            imageView.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Fills imageView through the generated FullImageFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            try {
                imageInfo = new JSONObject(getArguments().getString("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A fragment built without newInstance has no arguments, and that is treated as a
            // fatal error.
            throw new RuntimeException("Must pass arguments to Fragments!");
        }

        // The attacher is created before loading so that onResourceReady can reconfigure it once
        // the bitmap arrives.
        attacher = new PhotoViewAttacher(imageView);
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getActivity());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);

        circularProgressDrawable.start();

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(circularProgressDrawable)
                .priority(Priority.HIGH);

        try {
            // Glide.with(getActivity()) ties the request to the activity's lifecycle.
            Glide.with(getActivity())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(imageInfo.getString("path"))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Replaces any snapshot captureBitmap cached earlier, so later
                            // captures return the real image.
                            bitmap = resource;
                            imageView.setImageBitmap(resource);
                            // Zooming is turned off and update makes the attacher apply
                            // center-crop to the new bitmap.
                            attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            attacher.setZoomable(false);
                            attacher.update();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
