/*
 * Runs the home screen: a toolbar, a side drawer, and a tabbed pager, plus an interstitial ad and
 * a messaging-topic subscription. Taps on drawer rows and drawer menu items both go to navigateTo,
 * which either rebuilds the pager or hands off to another screen, and then closes the drawer. The
 * ad object is created once in initAds and reloaded after each close; other code can call
 * countClickAndShowAd to show it every fifth call. Back closes an open drawer first; otherwise it
 * must be pressed twice within the reset delay to leave.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.adapter.HomePagerAdapter;
import apps.wallpaper.superhero.best.fragments.SettingFragment;
import apps.wallpaper.superhero.best.utils.AppConfig;
import apps.wallpaper.superhero.best.utils.AppRater;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Set by the first back press and cleared by a delayed task in actionExit; while it is true,
     * the next back press exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private String logTag = MainActivity.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    /**
     * Calls to countClickAndShowAd since the ad was last shown; reset only when an ad is actually
     * shown.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initialize must run before initAds returns control, since it sets up the drawer that
        // navigateTo closes; initAds must run before any call to countClickAndShowAd or
        // showInterstitialAd, which use mInterstitialAd.
        initialize();
        initAds();

        subscribe();
    }

    private void initialize() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle's hamburger icon with the drawer's current open or closed state after
        // the listener is attached.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        /*  Find navigation items  */

        LinearLayout lytCategory = (LinearLayout) findViewById(R.id.nav_category);
        LinearLayout lytFav = (LinearLayout) findViewById(R.id.nav_favourite);
        LinearLayout lytSetting = (LinearLayout) findViewById(R.id.nav_setting);
        LinearLayout lytShare = (LinearLayout) findViewById(R.id.nav_share);
        LinearLayout lytRate = (LinearLayout) findViewById(R.id.nav_rate);
        LinearLayout lytAbout = (LinearLayout) findViewById(R.id.nav_about_us);
        LinearLayout lytAutoWall = (LinearLayout) findViewById(R.id.nav_auto_wall);
        LinearLayout lytMore = (LinearLayout) findViewById(R.id.nav_more);

        /*  Apply some event  */
        lytCategory.setOnClickListener(this);
        lytFav.setOnClickListener(this);
        lytSetting.setOnClickListener(this);
        lytShare.setOnClickListener(this);
        lytRate.setOnClickListener(this);
        lytMore.setOnClickListener(this);
        lytAbout.setOnClickListener(this);
        lytAutoWall.setOnClickListener(this);

        /*  Default navigation*/
        navigateTo(R.id.nav_category);
    }

    private void initAds() {
        String interstitialAdUnitId = AppConfig.getInterstitialAdUnitId();
        // The interstitial unit id from AppConfig is passed both to the SDK initialization and to
        // the ad unit below.
        MobileAds.initialize(this, interstitialAdUnitId);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitialAdUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad as soon as one is dismissed, so the next show request usually
                // finds one ready.
                requestNewInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        // First load; isLoaded stays false until this request finishes.
        requestNewInterstitialAd();
    }

    private void navigateTo(int id) {
        FragmentManager fragmentManager;

        // The ids here are the drawer row layouts wired in initialize and also the NavigationView
        // menu item ids, so both kinds of tap share these cases; unknown ids fall through to
        // default and only close the drawer.
        switch (id) {
            case R.id.nav_category:

                fragmentManager = getSupportFragmentManager();
                HomePagerAdapter adapter = new HomePagerAdapter(fragmentManager);
                ViewPager viewPager = (ViewPager) findViewById(R.id.container);
                // Each visit to this case builds a new adapter on the same FragmentManager and
                // replaces the pager's previous one.
                viewPager.setAdapter(adapter);

                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

                // A later tap on this row replaces the listeners instead of adding more.
                viewPager.clearOnPageChangeListeners();
                tabLayout.clearOnTabSelectedListeners();
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                break;

            case R.id.nav_favourite:

                openFavourites();
                break;

            case R.id.nav_setting:

                SettingFragment settingFragment = new SettingFragment();
                break;

            case R.id.nav_share:

                shareApp();
                break;

            case R.id.nav_rate:

                AppRater.showRateDialog(this);
                break;

            case R.id.nav_more:

                AppRater.openStoreSearch(this);
                break;

            case R.id.nav_about_us:
                openAbout();
                break;

            case R.id.nav_auto_wall:
                openAutoWallpaper();
                break;
            default:
                break;
        }

        // Runs after every case, including default, so the drawer closes even when another screen
        // was just started.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    private void subscribe() {
        // Subscribes this install to the messaging topic "all"; the completion result is read but
        // not acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    private void openFavourites() {
        Intent intent = new Intent(this, CatWiseImagesActivity.class);
        // Action code 0 is read by CatWiseImagesActivity to choose what it lists.
        intent.putExtra("WHICH_ACTION", 0);
        startActivity(intent);
    }

    private void openAutoWallpaper() {
        Intent intent = new Intent(this, AutoWallpaperChangerActivity.class);
        startActivity(intent);
    }

    private void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the share_text string followed by a store listing link ending in this
        // app's package name.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + "\n" + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share App"));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigateTo(item.getItemId());
        // Returning true marks the menu item as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press, so the exit logic runs only with the drawer shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            actionExit();
        }
    }

    @Override
    public void onClick(View v) { navigateTo(v.getId()); }

    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            Handler handler = new Handler();
            // Shows the ad after a short delay on the main thread; it is skipped entirely if no ad
            // has loaded yet.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mInterstitialAd.show();
                }
            }, 100);
        }

    }

    /**
     * Example: calls 1 to 4 do nothing; on call 5 with a loaded ad, the ad shows and count returns
     * to 0. If it is not loaded, a new load is requested and count stays at 5, so call 6 checks
     * again.
     */
    public void countClickAndShowAd() {
        count++;
        if (count >= 5) {
            if (mInterstitialAd.isLoaded()) {
                showInterstitialAd();
                count = 0;
            } else {
                requestNewInterstitialAd();
            }
        }
    }

    /**
     * The first press sets the flag, may show the rate prompt, and schedules a reset after 3000
     * ms. A second press before that reset runs the default back handling and finishes the
     * activity.
     */
    private void actionExit() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        AppRater.showRateDialogIfNeeded(MainActivity.this);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);
    }

    private void requestNewInterstitialAd() {
        // Builds a default request with no targeting options and starts loading into the shared ad
        // object.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
