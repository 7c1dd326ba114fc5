/*
 * Shows a two-column grid of wallpapers, either one category fetched from a server or the user's
 * saved favourites read from the local database, chosen by the launching intent. onCreate reads
 * remote config, prepares native ads, toolbar and swipe-to-refresh, and starts the first load when
 * the network is connected. It then sets up the interstitial ad. Both load paths store their
 * result in the images field and call updateImageList, which either shows the empty/no-network
 * layout or builds a new ImageGridAdapter. The adapter reports image taps back through
 * onImageClicked, which shows an interstitial on the fifth tap.
 */
package apps.wallpaper.superhero.best.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import apps.wallpaper.superhero.best.AppController;
import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.adapter.ImageGridAdapter;
import apps.wallpaper.superhero.best.database.FavouriteDao;
import apps.wallpaper.superhero.best.utils.AppConfig;
import apps.wallpaper.superhero.best.utils.NetworkHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatWiseImagesActivity extends AppCompatActivity implements NativeAdsManager.Listener {

    private static final String TAG = CatWiseImagesActivity.class.getSimpleName();

    RecyclerView recyclerView;
    /**
     * Latest result from whichever source loaded last; replaced on each refresh rather than
     * merged.
     */
    private JSONArray images;
    private Toolbar toolbar;
    private NativeAdsManager nativeAdsManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Counts image taps since the last interstitial was shown.
     */
    private int adCounter=0;
    private LinearLayout noNetLayout;
    private InterstitialAd interstitialAd;

    /**
     * Showing the empty state also stops the refresh spinner; hiding it does not, because
     * setupAdapter stops the spinner on the success path.
     */
    private void showEmptyState(boolean isVisible) {
        if (isVisible) {
            stopRefreshing();
            recyclerView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImages();
            }
        });
    }

    private void initAds() {
        //Init admob sdk
        String interstitialAdUnitId = AppConfig.getInterstitialAdUnitId();
        MobileAds.initialize(this, interstitialAdUnitId);

        //init admob interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            // After the user closes an ad a fresh one is requested, so one is usually ready for
            // the next trigger.
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            // The show call is posted to run 100 ms later instead of immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            }, 100);
        }
    }

    private void initViews() {
        noNetLayout = (LinearLayout) findViewById(R.id.ll_no_net);
        recyclerView = (RecyclerView) findViewById(R.id.gridRecyclerView);
        View rootView = findViewById(R.id.root);

        NetworkHelper networkHelper = new NetworkHelper(this, rootView);
        boolean isConnected = networkHelper.isNetworkConnected();
        // When offline the grid is hidden before any load is tried, and only a snackbar is shown;
        // a later swipe refresh still calls loadImages.
        showEmptyState(!isConnected);

        if (isConnected) {
            loadImages();
        } else {
            networkHelper.showNetworkSnackbar(false);
        }
    }

    private void loadImages(){
        String title;

        // WHICH_ACTION picks the source: 1, also the default, loads the category named by the
        // "name" extra from the server; any other value loads favourites under a fixed title.
        int mode = getIntent().getIntExtra("WHICH_ACTION", 1);
        // The spinner is turned on for both sources; it is turned off by setupAdapter on success
        // or by showEmptyState(true) on empty or failed results.
        swipeRefreshLayout.setRefreshing(true);
        if (mode == 1) {
            title = getIntent().getStringExtra("name");
            loadImagesFromServer();
        } else {
            title = getString(R.string.favourite);
            loadFavourites();
        }

        getSupportActionBar().setTitle(title);
    }

    private void loadFavourites(){
        new LoadImagesTask().execute(new String[0]);
    }

    private void loadImagesFromServer() {
        int id = getIntent().getIntExtra("id", 0);
        String baseUrl = remoteConfig.getString("server_ip");
        // The base address from remote config is used as given, so it must end with a slash; with
        // id 4 the path part becomes Cat/Getimg/4, and a missing "id" extra falls back to 0.
        String url = baseUrl + "Cat/" + "Getimg/" + id;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                images = response;
                updateImageList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // showEmptyState(true) also stops the spinner.
                stopRefreshing();
                showEmptyState(true);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void updateImageList() {
        // Length 0 shows the empty layout; anything else rebuilds the adapter from scratch.
        boolean isEmpty = images.length() == 0;
        showEmptyState(isEmpty);

        if (!isEmpty) {
            setupAdapter();
        }
    }

    private void setupViews() {
        // Assigned before initViews, because the load it starts later passes nativeAdsManager into
        // the adapter.
        nativeAdsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID",7);
        // Requests up to 7 native ads; the listener is set after loadAds is called.
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        initViews();
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onAdsLoaded() {
        if(getApplicationContext()==null){
            return;
        }
        // If ads arrive before the adapter exists, nothing is done here; the adapter gets
        // nativeAdsManager when it is built.
        if(recyclerView.getAdapter()!=null){
            ((ImageGridAdapter) recyclerView.getAdapter()).setNativeAdsManager(nativeAdsManager);
        }
    }

    @Override
    public void onAdError(AdError error) {
    }

    public class LoadImagesTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

        }

        /**
         * Turns every row into a JSON object keyed by column name, reading every value with
         * getString. A put that throws skips just that column. An empty cursor makes an empty
         * array, which leads to the empty state. The cursor is closed here, so the caller must not
         * use it again.
         */
        private JSONArray cursorToJson(Cursor cursor){
            JSONArray resultSet      = new JSONArray();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                int totalColumn = cursor.getColumnCount();
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < totalColumn; i++) {
                    if (cursor.getColumnName(i) != null) {
                        try {
                            rowObject.put(cursor.getColumnName(i),
                                    cursor.getString(i));
                        } catch (Exception e) {
                        }
                    }
                }
                resultSet.put(rowObject);
                cursor.moveToNext();
            }
            cursor.close();
            return resultSet;
        }

        /**
         * Runs on the background thread; the DAO is opened before the query and closed only after
         * the cursor is fully read and closed.
         */
        protected JSONArray loadFavouritesFromDb(String...params) {
            FavouriteDao favouriteDao = new FavouriteDao(getApplicationContext());
            favouriteDao.open();
            Cursor cursor=favouriteDao.getAllFavourites();
            JSONArray favourites = cursorToJson(cursor);
            favouriteDao.close();
            return favourites;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so deliverResult can touch views.
            deliverResult((JSONArray) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFavouritesFromDb((String[]) params);
        }

        protected void deliverResult(JSONArray data) {
            super.onPostExecute(data);
            // Replaces the shared images field and refreshes the grid the same way a server
            // response does.
            images = data;
            updateImageList();
        }
    }

    void setupAdapter() {
        if (images != null && images.length() > 0) {
            stopRefreshing();
            // Each call makes a new layout manager and adapter, so a refresh resets the scroll
            // position.
            GridLayoutManager manager = new GridLayoutManager(CatWiseImagesActivity.this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Every seventh position spans both columns: positions 0, 7 and 14 fill the
                    // row, while position 8 gives 8 % 7 = 1 and so takes one column.
                    if (i % 7 == 0) {
                       return 2;
                    } else {
                       return 1;
                    }

                }
            });

            recyclerView.setLayoutManager(manager);
            // nativeAdsManager is passed even before its ads load; onAdsLoaded passes it again
            // later.
            ImageGridAdapter adapter = new ImageGridAdapter(CatWiseImagesActivity.this, images, nativeAdsManager);
            recyclerView.setAdapter(adapter);

        }
    }


    public void onImageClicked() {
        adCounter++;
        // From the fifth tap on, a loaded ad resets the count and is shown. If none is loaded, a
        // new load is requested and the count stays at 5 or more, so each later tap retries.
        // Example: taps 1 to 4 do nothing, and tap 5 shows the ad if one is ready.
        if (adCounter >= 5) {
            if (interstitialAd.isLoaded()) {
                adCounter = 0;
                showInterstitialAd();
            }else{
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_wise_image);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        setupViews();
        setupSwipeRefresh();
        // The interstitial is set up after the first load starts; the guard in onImageClicked
        // needs interstitialAd to be assigned, which happens here.
        initAds();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
