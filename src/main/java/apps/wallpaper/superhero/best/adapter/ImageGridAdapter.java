/*
 * Feeds a RecyclerView grid with images from a JSON array, with a native ad cell at position 0 and
 * at every multiple of 7, so each ad leads up to six images. getItemCount, getItemViewType and the
 * index shift in onBindViewHolder must agree on this layout. Ads come from the NativeAdsManager
 * and are cached per slot in loadedAds. Image cells load with Glide and, on click, notify the
 * hosting screen and then open the full-screen viewer with the whole array and the chosen index.
 */
package apps.wallpaper.superhero.best.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.activity.CatWiseImagesActivity;
import apps.wallpaper.superhero.best.activity.FullImageViewActivity;
import apps.wallpaper.superhero.best.activity.MainActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ads already shown, indexed by slot (position / 7); setNativeAdsManager clears it.
     */
    private List<NativeAd> loadedAds;
    private NativeAdsManager nativeAdsManager;
    private JSONArray imageArray;
    private Activity activity;
    /**
     * Image index bound last; -1 makes the first bind animate as scrolling up.
     */
    private int lastAnimatedPosition = -1;

    public ImageGridAdapter(Activity activity, JSONArray imageArray, NativeAdsManager nativeAdsManager) {
        this.nativeAdsManager = nativeAdsManager;
        this.imageArray = imageArray;
        loadedAds = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * One ad slot leads each six images.
     */
    @Override
    public int getItemCount() {
        // With n images: n = 6 gives 6 + 11 / 6 = 7 rows (an ad, then images 0-5); n = 7 gives 7 +
        // 12 / 6 = 9 rows, with the second ad at 7 and image 6 at 8; n = 0 gives 0 rows.
        return imageArray.length() + (imageArray.length() + 5) / 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            final int numOfLoadedAds = loadedAds.size();
            NativeAd ad;
            // The slot index is position / 7, so position 14 is slot 2. A cached slot reuses its
            // ad; otherwise the manager's next ad is appended.
            if (numOfLoadedAds > (position / 7)) {
                ad = loadedAds.get(position / 7);
            } else {
                ad = nativeAdsManager.nextNativeAd();
                loadedAds.add(ad);
            }
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Cleared on every bind, since a recycled holder would otherwise collect one more
            // AdChoices overlay each time.
            adViewHolder.adChoicesContainer.removeAllViews();
            if (ad != null) {
                // Show the ad unit and fill in the ad texts.
                adViewHolder.adUnitContainer.setVisibility(View.VISIBLE);
                adViewHolder.titleText.setText(ad.getAdvertiserName());
                adViewHolder.bodyText.setText(ad.getAdBodyText());
                adViewHolder.socialContextText.setText(ad.getAdSocialContext());
                adViewHolder.sponsoredLabel.setText(ad.getSponsoredTranslation());
                adViewHolder.callToActionButton.setText(ad.getAdCallToAction());
                adViewHolder.callToActionButton.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                // Create the ads choice overlay view and add it to its container.
                AdChoicesView adChoicesView = new AdChoicesView(activity, ad, true);
                adViewHolder.adChoicesContainer.addView(adChoicesView, 0);

                // Register the icon, media and call to action views with the native ad instance.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adViewHolder.adIconView);
                clickableViews.add(adViewHolder.mediaView);
                clickableViews.add(adViewHolder.callToActionButton);
                ad.registerViewForInteraction(adViewHolder.itemView,
                        adViewHolder.mediaView, adViewHolder.adIconView, clickableViews);
            } else {
                // No ad for this slot: the unit collapses so the cell takes no space.
                adViewHolder.adUnitContainer.setVisibility(View.GONE);
            }
        } else {
            try {
                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Removes the ads up to and including this group's leader: position 8 gives 8 - 1
                // - 1 = 6, and position 1 gives 0.
                int newPosition = position - (position / 7) - 1;
                // A missing entry or path throws JSONException, which is only printed; the
                // recycled cell then keeps its old image and listener.
                String path = imageArray.getJSONObject(newPosition).getString("path");

                CircularProgressDrawable progressDrawable = new CircularProgressDrawable(activity);
                progressDrawable.setStrokeWidth(6f);
                progressDrawable.setCenterRadius(35f);
                progressDrawable.start();

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(progressDrawable)
                        .priority(Priority.HIGH);

                Glide.with(activity)
                        .load(path)
                        .thumbnail(0.1f)
                        .apply(options)
                        .into(imageHolder.imageView);

                // The listener captures the image index, not the list position, because the viewer
                // is given the array without ads.
                imageHolder.bindClickListener(newPosition);

                // Here you apply the animation when the view is bound
                Animation animation = AnimationUtils.loadAnimation(activity, newPosition > lastAnimatedPosition ? R.anim.item_scroll_up : R.anim.item_scroll_down);
                holder.itemView.startAnimation(animation);
                // The direction is chosen by image index: a higher index than the last bound plays
                // scroll-up, otherwise scroll-down.
                lastAnimatedPosition = newPosition;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the cached ads so each slot pulls from the new manager on its next bind, then redraws
     * the whole grid.
     */
    public void setNativeAdsManager(NativeAdsManager nativeAdsManager) {
        this.nativeAdsManager = nativeAdsManager;
        loadedAds.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 and every multiple of 7 is an ad (type 1); the rest are images (type 0).
        return (position % 7 == 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View ad = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_fb_ad_unit, parent, false);
            return new AdViewHolder(ad);
        } else {
            View grid = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_view, parent, false);
            return new ImageViewHolder(grid);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.gridImageView);
        }

        void bindClickListener(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exact class checks tell the host screen about the click first; any other
                    // activity skips this step.
                    if (activity.getClass() == MainActivity.class)
                        ((MainActivity) activity).countClickAndShowAd();
                    else if (activity.getClass() == CatWiseImagesActivity.class)
                        ((CatWiseImagesActivity) activity).onImageClicked();

                    Intent intent = new Intent(activity, FullImageViewActivity.class);
                    // The whole array is passed as a JSON string under the "path" key, and the
                    // tapped image index under IMAGE_INDEX.
                    intent.putExtra("path", imageArray.toString());
                    intent.putExtra("IMAGE_INDEX", position);
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Views of one native ad cell; being static, it keeps no reference to the adapter.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        MediaView mediaView;
        TextView titleText;
        TextView bodyText;
        TextView socialContextText;
        TextView sponsoredLabel;
        Button callToActionButton;
        AdIconView adIconView;
        LinearLayout adChoicesContainer;

        LinearLayout adUnitContainer;

        AdViewHolder(View view) {
            super(view);
            mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            titleText = (TextView) view.findViewById(R.id.native_ad_title);
            bodyText = (TextView) view.findViewById(R.id.native_ad_body);
            socialContextText = (TextView) view.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
            adIconView = (AdIconView) view.findViewById(R.id.native_ad_icon);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            // Outer container, hidden when the slot has no ad.
            adUnitContainer = (LinearLayout) view.findViewById(R.id.ad_unit);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Cancel any running item animation
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

}
