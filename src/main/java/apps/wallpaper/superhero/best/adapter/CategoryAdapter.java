/*
 * Feeds a RecyclerView with category cards from a JSON array, with a native ad cell at position 0
 * and at every multiple of 6. getItemCount, getItemViewType and the index shift in
 * onBindViewHolder must agree on this: each ad slot is followed by up to five categories. Ads come
 * from the NativeAdsManager and are cached per slot in loadedAds. Category rows load their image
 * with Glide and open the category screen on click. The Filter narrows filteredCategories by name,
 * while categories keeps the full list.
 */
package apps.wallpaper.superhero.best.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.activity.CatWiseImagesActivity;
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
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CategoryAdapter.class.getSimpleName();
    /**
     * Source of new ads; setAdsManager replaces it and also drops the cached ads.
     */
    private NativeAdsManager adsManager;
    /**
     * Ads already shown, indexed by ad slot (position / 6), so rebinding a slot shows the same ad
     * instead of pulling a new one.
     */
    private List<NativeAd> loadedAds;
    /**
     * Full, unfiltered list; the filter always searches this one.
     */
    private JSONArray categories;
    /**
     * The list actually shown and counted; it is the same array as categories until a non-blank
     * filter result is published.
     */
    private JSONArray filteredCategories;
    private Activity activity;
    private static int pageCounter = 0;
    /**
     * Category index bound last; starting at -1 makes the first bound row count as moving forward,
     * so it gets the scroll-up animation.
     */
    private int lastAnimatedPosition = -1;

    public CategoryAdapter(Activity activity, JSONArray categories, NativeAdsManager adsManager) {
        this.activity 	    = activity;
        this.categories     = categories;
        this.filteredCategories = categories;
        this.adsManager     = adsManager;
        loadedAds           = new ArrayList<>();
    }

    /**
     * Uses the filtered list, so the count drops while a filter is active; one ad slot leads each
     * five categories.
     */
    @Override
    public int getItemCount() {
        // With n categories this adds one ad per started group of five: n = 7 gives 7 + 11 / 5 = 9
        // rows, with ads at 0 and 6 and categories at 1-5 and 7-8; n = 0 gives 0 rows.
        return filteredCategories.length() + (filteredCategories.length() + 4) / 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            final int numOfLoadedAds = loadedAds.size();
            NativeAd ad;
            // The slot index is position / 6, so position 12 is slot 2. A slot that is already
            // cached reuses its ad; otherwise the manager's next ad is appended, so the cache
            // grows by one for each newly reached slot.
            if (numOfLoadedAds > (position/6)) {
                ad = loadedAds.get(position/6);
            }
            else {
                ad = adsManager.nextNativeAd();
                loadedAds.add(ad);
            }
            final CategoryAdViewHolder adViewHolder = (CategoryAdViewHolder) holder;
            // Cleared on every bind because a recycled holder would otherwise collect one more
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
                        ad.hasCallToAction() ?  View.VISIBLE : View.INVISIBLE);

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
            }
            else {
                // No ad was available for this slot, so the unit collapses to GONE and takes no
                // space in the list.
                adViewHolder.adUnitContainer.setVisibility(View.GONE);
            }
        }
        else {
            try {
                final CategoryViewHolder categoryHolder = ((CategoryViewHolder) holder);
                // Maps the list position to a category index by removing the ads before it and the
                // one leading its own group: position 7 becomes 7 - 1 - 1 = 5, and position 1
                // becomes 0.
                position = position - (position/6) - 1;

                // Any missing key throws JSONException, which is caught below; the row then keeps
                // whatever was set before the failing key.
                final JSONObject jsonObject = filteredCategories.getJSONObject(position);

                String path = jsonObject.getString("path");

                // A new spinner for each bind serves as Glide's placeholder until the bitmap
                // arrives.
                CircularProgressDrawable progressDrawable = new CircularProgressDrawable(activity);
                progressDrawable.setStrokeWidth(6f);
                progressDrawable.setCenterRadius(30f);
                progressDrawable.start();

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                                .placeholder(progressDrawable)
                        .priority(Priority.HIGH);

                Glide.with(activity)
                        .asBitmap()
                        .apply(options)
                        .load(path)
                        .thumbnail(0.5f)
                        .into(categoryHolder.categoryImage);

                categoryHolder.categoryName.setText(jsonObject.getString("name"));
                final int count = jsonObject.getInt("count");
                String imageCount = String.valueOf(count);
                categoryHolder.imageCount.setText(imageCount);
                // The listener captures these values, so a click acts on the category this row was
                // last bound to.
                categoryHolder.bindClickListener(count, jsonObject.getInt("id"), jsonObject.getString("name"));

                // Here you apply the animation when the view is bound
                Animation animation = AnimationUtils.loadAnimation(activity, position > lastAnimatedPosition ? R.anim.item_scroll_up : R.anim.item_scroll_down);
                holder.itemView.startAnimation(animation);
                // The direction compares category indexes, not list positions: a higher index than
                // the last bound plays scroll-up, otherwise scroll-down.
                lastAnimatedPosition = position;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Drops the cached ads so each slot pulls from the new manager on its next bind, then redraws
     * the whole list.
     */
    public void setAdsManager(NativeAdsManager adsManager) {
        this.adsManager = adsManager;
        loadedAds.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists, so any active filter is discarded and the full new list is shown.
     */
    public void setCategories(JSONArray categories) {
        this.categories = categories;
        this.filteredCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and every multiple of 6 is an ad (type 1); all others are categories (type
        // 0).
        return (position % 6 == 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View ad = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_fb_ad_unit, parent, false);
            return new CategoryAdViewHolder(ad);
        }
        else {
            View categoryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_list, parent, false);
            return new CategoryViewHolder(categoryView);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView categoryImage;
        public TextView categoryName;
        public TextView imageCount;
        private final CardView cardView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.categoryImage);
            categoryName = itemView.findViewById(R.id.categoryName);
            imageCount = itemView.findViewById(R.id.imageCount);
            cardView = itemView.findViewById(R.id.cardView);
        }

        void bindClickListener(final int count, final int id, final String name) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A category that reports zero images only shows a toast and opens nothing.
                    if (count == 0) {
                        Toast.makeText(activity, "We are working on giving you the best images"
                                , Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // An exact class match, so a subclass of MainActivity would not count the
                        // click.
                        if (activity.getClass() == MainActivity.class) {
                            ((MainActivity) activity).countClickAndShowAd();
                        }
                        Intent intent = new Intent(activity, CatWiseImagesActivity.class);
                        // The opened screen receives the category id and name, with WHICH_ACTION
                        // set to 1.
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        intent.putExtra("WHICH_ACTION", 1);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Builds a new Filter on each call. It reads categories and writes filteredCategories; as with
     * any android Filter, performFiltering runs on a worker thread and publishResults runs on the
     * UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                JSONArray filterResultsData = new JSONArray();
                // An empty or whitespace-only query restores the full list.
                if (charSequence.equals("") || charSequence.toString().trim().length() == 0) {
                    filterResults.values = categories;
                }
                else {
                    // The query is lower-cased but not trimmed, so surrounding spaces take part in
                    // the match: " man" matches "Bat man" but not "Manhunter".
                    String filterString = charSequence.toString().toLowerCase();
                    for (int i = 0; i < categories.length(); i++) {
                        try {
                            JSONObject jsonObject = categories.getJSONObject(i);
                            // Keeps entries whose name contains the query, ignoring case; an entry
                            // whose JSON cannot be read is skipped after its error is printed.
                            if ((jsonObject.getString("name").length() >= filterString.length())) {
                                if ((jsonObject.getString("name").toLowerCase().contains(filterString))) {
                                    filterResultsData.put(jsonObject);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //set the Filtered result to return
                    filterResults.values = filterResultsData;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the matches and redraws; getItemCount then uses the filtered length, so
                // ad slots are recounted: 3 matches give 3 + 7 / 5 = 4 rows.
                if (filterResults.values != null) {
                    filteredCategories = (JSONArray) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };

    }


    /**
     * Views of one native ad cell; being static, it keeps no reference to the adapter.
     */
    private static class CategoryAdViewHolder extends RecyclerView.ViewHolder {

        MediaView mediaView;
        TextView titleText;
        TextView bodyText;
        TextView socialContextText;
        TextView sponsoredLabel;
        Button callToActionButton;
        AdIconView adIconView;
        LinearLayout adChoicesContainer;

        LinearLayout adUnitContainer;

        CategoryAdViewHolder(View view) {
            super(view);
            mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            titleText = (TextView) view.findViewById(R.id.native_ad_title);
            bodyText = (TextView) view.findViewById(R.id.native_ad_body);
            socialContextText = (TextView) view.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
            adIconView = (AdIconView) view.findViewById(R.id.native_ad_icon);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            // Outer container of the ad unit, hidden when a slot has no ad.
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
