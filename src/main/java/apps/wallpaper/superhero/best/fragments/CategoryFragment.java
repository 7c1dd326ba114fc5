/*
 * Shows the category list in a single-column RecyclerView. The list is fetched as a JSON array
 * from an address built on the Remote Config value "server_ip", and native ads are handed to the
 * adapter once they load. onCreateView reads Remote Config before initViews, because initViews may
 * start the first fetch. initViews builds an empty adapter, starts loading ads and fetches only
 * when the network is up; pull-to-refresh repeats the fetch. A search toolbar, revealed with a
 * circular animation on Lollipop and later, passes every query change to the adapter's filter.
 */
package apps.wallpaper.superhero.best.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.wallpaper.superhero.best.AppController;
import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.adapter.CategoryAdapter;
import apps.wallpaper.superhero.best.utils.NetworkHelper;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;

import org.json.JSONArray;

public class CategoryFragment extends Fragment implements NativeAdsManager.Listener {

    public static final String TAG = CategoryFragment.class.getSimpleName();
    MenuItem searchItem;
    /**
     * Holds the search toolbar's own menu, not the options menu that onCreateOptionsMenu receives;
     * setupSearchView reads the search item from it.
     */
    Menu menu;
    private RecyclerView recyclerView;
    private LinearLayout noNetLayout;
    private FirebaseRemoteConfig remoteConfig;

    private NetworkHelper networkHelper;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar searchToolbar;
    private CategoryAdapter categoryAdapter;
    private NativeAdsManager nativeAdsManager;
    private View rootView;


    /**
     * Shows either the list or the no-network layout, never both; callers also use it for an empty
     * server response, not just for lost connectivity.
     */
    private void toggleNoNetworkView(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Each pull-to-refresh gesture sends a new request; the spinner is stopped in both the success
     * and the error callback.
     */
    private void setupRefreshListener() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    /**
     * Loads the category list from the server as a JSON array.
     */
    private void loadCategories() {
        swipeRefresh.setRefreshing(true);
        String url = remoteConfig.getString("server_ip") + "Cat/Getcat/1";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array is handled like a failure: the no-network layout is shown and the
                // adapter keeps whatever it held before.
                boolean showNoNet = response.length() == 0;
                toggleNoNetworkView(showNoNet);
                stopRefreshing();

                if (!showNoNet) {
                    // This is the same adapter that initViews attached, so setCategories replaces
                    // its data in place instead of creating a new adapter.
                    CategoryAdapter categoryAdapter = (CategoryAdapter) recyclerView.getAdapter();
                    categoryAdapter.setCategories(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error the current list is hidden behind the no-network layout; it
                // comes back only after a later successful, non-empty response.
                toggleNoNetworkView(true);
                stopRefreshing();
            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onAdsLoaded() {
        // Ads can finish loading after the fragment has left its activity; in that case nothing is
        // touched.
        if (getActivity() == null) {
            return;
        }

        if (recyclerView.getAdapter() != null) {
            ((CategoryAdapter) recyclerView.getAdapter()).setAdsManager(nativeAdsManager);
        }
    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Runs a circular reveal or hide on the view with the given id, which is looked up in the
     * activity layout. type counts action-button slots in from the right edge, and keyboard moves
     * the centre one overflow-button width further left. ViewAnimationUtils needs API 21, so
     * callers check for Lollipop first.
     */
    public void revealSearchToolbar(int viewID, final int type, final boolean keyboard, final boolean visibility) {

        // previously invisible view
        final View view = getActivity().findViewById(viewID);

        // get the center for the clipping circle
        int x = view.getWidth();
        // With a view width of 1080 and a button width w of 144, type 1 gives x = 1080 - (144 -
        // 72) = 1008, the centre of the rightmost button slot.
        if (type > 0)
            x = x - (type * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        if (keyboard)
            x = x - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        int y = view.getHeight() / 2;

        Animator anim;
        if (visibility) {
            // The radius runs between 0 and x, so the circle's edge reaches exactly the left side
            // of the view at full size.
            anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, x);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(view, x, y, x, 0);
        }

        anim.setDuration(220);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // make view invisible when animation ends
                if (!visibility) {
                    // When hiding, the view becomes INVISIBLE only after the shrinking circle
                    // finishes; hiding it earlier would cut the animation off.
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        // When revealing, the view must be visible before the animation starts, or the growing
        // circle would not be drawn.
        if (visibility)
            view.setVisibility(View.VISIBLE);
        anim.start();

    }

    protected void initViews(View view) {
        noNetLayout = (LinearLayout) view.findViewById(R.id.ll_no_net);
        recyclerView =  view.findViewById(R.id.categoryRecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // The manager is created before the adapter because the adapter's constructor takes it; up
        // to 7 ads are requested.
        nativeAdsManager = new NativeAdsManager(getActivity(), "CATEGORY_NATIVE_AD_PLACEMENT_ID", 7);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        // The adapter starts empty, and loadCategories fills it through setCategories.
        categoryAdapter = new CategoryAdapter(getActivity(), new JSONArray(), nativeAdsManager);
        recyclerView.setAdapter(categoryAdapter);
        // Kept in a field because onResume checks connectivity again with it.
        networkHelper = new NetworkHelper(getActivity(), view);
        boolean isNetAvailable = networkHelper.isNetworkConnected();
        toggleNoNetworkView(!isNetAvailable);
        if (isNetAvailable) {
            loadCategories();
        } else {
            networkHelper.showNetworkSnackbar(isNetAvailable);
        }
        // The four colours cycle on the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    /**
     * Does nothing if the activity layout has no search toolbar, which leaves menu and searchItem
     * null. Both the navigation button and collapsing the search item hide the toolbar again.
     */
    public void setupSearchToolbar() {
        searchToolbar = (Toolbar) getActivity().findViewById(R.id.searchtoolbar);
        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.menu_search);
            menu = searchToolbar.getMenu();

            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        revealSearchToolbar(R.id.searchtoolbar, 1, true, false);
                    } else {
                        searchToolbar.setVisibility(View.GONE);
                    }
                }

            });
            searchItem = menu.findItem(R.id.action_filter_search);
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the search item expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        revealSearchToolbar(R.id.searchtoolbar, 1, true, false);
                    } else {
                        searchToolbar.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            setupSearchView();
        }
    }

    /**
     * Needs menu to be set by setupSearchToolbar first. It restyles the SearchView's close button,
     * hint, text colour and cursor.
     */
    public void setupSearchView() {
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();
        searchView.setSubmitButtonEnabled(false);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_black_24dp);
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setHint("Search...");
        et.setHintTextColor(Color.DKGRAY);
        et.setTextColor(getResources().getColor(R.color.colorPrimary));
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // The cursor drawable is set through reflection on the private TextView field. If the
        // field cannot be found or set, the exception is only printed and the default cursor
        // stays.
        try {
            // Swap the cursor drawable through the private TextView field
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters with the final text and then takes focus away from the search
                // field.
                filterCategories(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so the list narrows while the user types.
                filterCategories(newText);
                return true;
            }

            public void filterCategories(String text) {
                if(categoryAdapter!=null)
                categoryAdapter.getFilter().filter(text);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // never run.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category, container, false);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        initViews(rootView);
        setupRefreshListener();

        setupSearchToolbar();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Shows the search toolbar and then expands its search item, so the search field opens at
        // once.
        if (item.getItemId() == R.id.action_search) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                revealSearchToolbar(R.id.searchtoolbar, 1, true, true);
            } else {
                searchToolbar.setVisibility(View.VISIBLE);
            }

            searchItem.expandActionView();

            return true;
        } else {
            // Any other item is left to the default handling.
            return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Only updates which view is visible and may show the snackbar; no fetch is started here,
        // so the list fills again through pull-to-refresh.
        boolean isNetAvailable = networkHelper.isNetworkConnected();
        toggleNoNetworkView(!isNetAvailable);
        if (!isNetAvailable) {
            networkHelper.showNetworkSnackbar(isNetAvailable);
        }
    }
}
