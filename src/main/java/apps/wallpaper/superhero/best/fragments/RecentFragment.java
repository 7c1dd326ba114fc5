/*
 * Shows recently added images in a two-column grid with native ads. The images are fetched as a
 * JSON array from a path under the Remote Config "server_ip" address. onCreateView reads Remote
 * Config before initViews, which starts loading ads and, when the network is up, the first fetch;
 * pull-to-refresh repeats the fetch. Each successful response replaces recentImages, and
 * updateContent then either builds a new layout manager and adapter or shows the no-network layout
 * when the list is empty. Unlike CategoryFragment, the adapter does not exist until the first
 * non-empty response.
 */
package apps.wallpaper.superhero.best.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import apps.wallpaper.superhero.best.AppController;
import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.adapter.ImageGridAdapter;
import apps.wallpaper.superhero.best.utils.NetworkHelper;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;

public class RecentFragment extends Fragment implements NativeAdsManager.Listener {

    private static final String TAG = RecentFragment.class.getSimpleName();
    RecyclerView recyclerView;
    private LinearLayout noNetLayout;
    /**
     * The latest successful response; it is null until then.
     */
    private JSONArray recentImages;
    private FirebaseRemoteConfig remoteConfig;
    private SwipeRefreshLayout swipeRefresh;
    private NativeAdsManager nativeAdsManager;

    private void initViews(View view) {
        noNetLayout = (LinearLayout) view.findViewById(R.id.ll_no_net);
        // This view has no layout manager or adapter until setupAdapter runs.
        recyclerView =  view.findViewById(R.id.gridRecyclerView);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // Up to 7 ads are requested, and the same manager is passed to each adapter that
        // setupAdapter creates.
        nativeAdsManager = new NativeAdsManager(getActivity(), "RECENT_NATIVE_AD_PLACEMENT_ID", 7);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        // The network snackbar is anchored to the root view rather than to the inflated view
        // itself.
        View root =  view.findViewById(R.id.root);
        NetworkHelper networkHelper = new NetworkHelper(getActivity(), root);
        boolean isNetAvailable = networkHelper.isNetworkConnected();
        toggleNoNetworkView(!isNetAvailable);
        if (isNetAvailable) {
            loadRecentImages();
        } else {
            networkHelper.showNetworkSnackbar(false);
        }

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    private void toggleNoNetworkView(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);

        }
    }

    private void setupRefreshListener() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadRecentImages();
            }
        });
    }

    private void loadRecentImages() {

        swipeRefresh.setRefreshing(true);
        String url = remoteConfig.getString("server_ip") + "Cat/Getrecentimg/1";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each response replaces the previous list entirely; no merging is done.
                recentImages = response;
                updateContent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the spinner stops and the grid is hidden, but recentImages keeps its
                // last value.
                stopRefreshing();
                toggleNoNetworkView(true);
            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void updateContent() {
        // An empty array shows the no-network layout. The existing adapter is left in place, only
        // hidden.
        boolean showNoNet = recentImages.length() == 0;
        toggleNoNetworkView(showNoNet);
        if (!showNoNet) {
            // setupAdapter stops the spinner itself, which is why it is only stopped in the else
            // branch here.
            setupAdapter();

        } else {
            stopRefreshing();
        }

    }

    @Override
    public void onAdsLoaded() {
        // Ads can finish loading after the fragment has left its activity; in that case nothing is
        // touched.
        if (getActivity() == null) {
            return;
        }

        // If ads load before the first response there is no adapter yet; the manager then reaches
        // the adapter through the constructor in setupAdapter.
        if (recyclerView.getAdapter() != null) {

            ((ImageGridAdapter) recyclerView.getAdapter()).setNativeAdsManager(nativeAdsManager);
        }
    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Each call builds a new layout manager and a new adapter, replacing the previous ones.
     */
    void setupAdapter() {

        if (recentImages != null && recentImages.length() > 0) {
            stopRefreshing();
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            // Every seventh item spans both columns
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0, 7, 14 and so on span both columns. For position 7, 7 % 7 is 0,
                    // so it takes a full row, and positions 1 to 6 fill three rows of two.
                    return position % 7 == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(mLayoutManager);
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(getActivity(), recentImages, nativeAdsManager);
            recyclerView.setAdapter(imageGridAdapter);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recent, container, false);

        // Must be set before initViews, which can call loadRecentImages right away.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        initViews(view);
        setupRefreshListener();

        return view;

    }

}
