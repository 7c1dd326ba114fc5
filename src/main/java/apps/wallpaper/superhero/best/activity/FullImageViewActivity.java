/*
 * Shows a swipeable pager of images described by a JSON array passed in the launching intent, and
 * lets the user set the current image as wallpaper, download, share, zoom or favourite it.
 * onCreate binds views, loads a banner and an interstitial, opens the favourites store and then
 * builds the pager. Every action reads the entry at currentIndex, which the page listener keeps in
 * step with the pager. Set-wallpaper, share and download need write-storage permission; when it is
 * missing, the tapped button's id is kept in permissionAction and onRequestPermissionsResult runs
 * that action once the permission is granted. Three counters (actions, resumes and page changes)
 * decide when an interstitial is shown, and each is reset only when a loaded ad is found.
 */
package apps.wallpaper.superhero.best.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.adapter.FullImagePagerAdapter;
import apps.wallpaper.superhero.best.database.FavouriteDao;
import apps.wallpaper.superhero.best.fragments.FullImageFragment;
import apps.wallpaper.superhero.best.utils.AppConfig;
import apps.wallpaper.superhero.best.utils.HackyViewPager;
import apps.wallpaper.superhero.best.utils.PermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class FullImageViewActivity extends AppCompatActivity {

    private FullImagePagerAdapter pagerAdapter;


    /**
     * Entries are JSON objects read for "id", "path", "name" and "desc" strings; the array stays
     * empty if parsing the intent extra throws JSONException.
     */
    private JSONArray imageList = new JSONArray();

    /**
     * Holds the last bitmap taken from the visible fragment; captureBitmap sets it right before
     * setWallpaper and downloadImage use it.
     */
    private Bitmap capturedBitmap;
    @BindView(R.id.fullViewPager)
    HackyViewPager fullViewPager;
    @BindView(R.id.ivSetWallpaper)
    ImageView ivSetWallpaper;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivZoom)
    ImageView ivZoom;
    @BindView(R.id.ivFavourite)
    ImageView ivFavourite;

    @BindView(R.id.root)
    RelativeLayout root;
    private PermissionHelper permissionHelper;

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    @BindView(R.id.btnFabBack)
    ImageButton btnFabBack;
    @BindView(R.id.bannerAdContainer)
    RelativeLayout bannerAdContainer;

    private Dialog loadingDialog;
    private FavouriteDao favourites;
    private String tag = FullImageViewActivity.class.getSimpleName();
    private boolean firstRun = true;

    /**
     * Counts favourite and download taps since maybeShowActionAd last found a loaded interstitial.
     */
    private int actionCount = 0;
    private boolean isFavourite = false;
    /**
     * Set by the wallpaper, share and zoom taps so that the next onResume counts towards
     * maybeShowResumeAd.
     */
    private boolean pendingAd = false;
    // The id of the action button whose tap asked for the write permission.
    private int permissionAction;


    private int pageChangeCount = 0;
    private int resumeCount = 0;

    /**
     * Refreshes the favourite icon before moving the pager; the icon reads currentIndex, which the
     * caller has already set, so it shows the target page's state without waiting for the page
     * listener.
     */
    private void setCurrentPage(int index) {
        updateFavouriteIcon();
        fullViewPager.setCurrentItem(index);
    }

    /**
     * Index into imageList of the page shown; it starts from the "IMAGE_INDEX" extra (0 by
     * default) and is updated on every page selection.
     */
    private int currentIndex = 0;

    private void setupPager() {
        String pathOfImages = getIntent().getStringExtra("path");
        currentIndex = getIntent().getIntExtra("IMAGE_INDEX", 0);

        // A parse failure leaves imageList empty, so later lookups by currentIndex throw
        // JSONException, which each caller catches and prints.
        try {
            imageList = new JSONArray(pathOfImages);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pagerAdapter = new FullImagePagerAdapter(getSupportFragmentManager(), imageList);
        fullViewPager.setAdapter(pagerAdapter);
        fullViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated first because the icon refresh and every button action
                // read it.
                currentIndex = position;
                updateFavouriteIcon();
                maybeShowPageAd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setCurrentPage(currentIndex);
        setupClickListeners();
    }

    private void setupClickListeners() {
        ivSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pendingAd is set before the permission check, so the next resume counts whether
                // or not the permission was already held.
                pendingAd = true;
                if (permissionHelper.hasWriteStoragePermission()) {
                    setWallpaper();
                } else {
                    permissionAction = view.getId();
                    permissionHelper.requestWriteStoragePermission();
                }
            }
        });

        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourite and download taps feed the action counter directly instead of waiting
                // for a resume.
                maybeShowActionAd();
                // Uses the state cached by the last updateFavouriteIcon call, which keeps
                // isFavourite in step with the icon shown.
                boolean isFav = isFavourite;
                try {
                    if (isFav) {
                        String imageId = imageList.getJSONObject(currentIndex).getString("id");
                        favourites.removeFavourite(imageId);
                    } else {
                        String imageId = imageList.getJSONObject(currentIndex).getString("id");
                        String path = imageList.getJSONObject(currentIndex).getString("path");
                        String name = imageList.getJSONObject(currentIndex).getString("name");
                        String desc = imageList.getJSONObject(currentIndex).getString("desc");
                        // The id is stored as an integer here, while removal and lookup use the
                        // string form; Integer.valueOf throws an uncaught NumberFormatException
                        // for a non-numeric id.
                        favourites.insertFavourite(Integer.valueOf(imageId), path, name, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-reads the store so that the icon and isFavourite reflect the change just
                // made.
                updateFavouriteIcon();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAd = true;
                if (permissionHelper.hasWriteStoragePermission()) {
                    shareImage();
                } else {
                    permissionAction = view.getId();
                    permissionHelper.requestWriteStoragePermission();
                }
            }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowActionAd();
                if (permissionHelper.hasWriteStoragePermission()) {
                    downloadImage();
                } else {
                    permissionAction = view.getId();
                    permissionHelper.requestWriteStoragePermission();
                }
            }
        });

        ivZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAd = true;
                try {
                    Intent intent = new Intent(FullImageViewActivity.this, ZoomImageActivity.class);
                    intent.putExtra("path", imageList.getJSONObject(currentIndex).getString("path"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        btnFabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();


            }
        });
    }

    /**
     * Copies the visible bitmap into the media store and offers it, through a chooser, to apps
     * that accept ACTION_ATTACH_DATA.
     */
    private void setWallpaper() {
        captureBitmap();
        Uri uri = bitmapToUri(getApplicationContext(), capturedBitmap);
        if (uri == null) {
            Toast.makeText(this, "Could not prepare the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        startActivity(Intent.createChooser(intent, "Set as:"));
    }

    // Interstitial after every fourth favourite/download action
    private void maybeShowActionAd() {
        actionCount++;
        // From the fourth tap on, a loaded ad is shown and the count restarts at 0. Otherwise a
        // load is requested and the count keeps growing, so every later tap tries again.
        if (actionCount >= 4) {
            if (interstitialAd.isLoaded()) {
                actionCount = 0;
                showInterstitial();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Same scheme as maybeShowActionAd, with a threshold of 10 resumes that followed a wallpaper,
     * share or zoom tap.
     */
    private void maybeShowResumeAd() {
        resumeCount++;
        if (resumeCount >= 10) {
            if (interstitialAd.isLoaded()) {
                resumeCount = 0;
                showInterstitial();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Same scheme with a threshold of 13 page selections: after 12 swipes, the 13th shows an ad if
     * one is loaded.
     */
    private void maybeShowPageAd() {
        pageChangeCount++;
        if (pageChangeCount >= 13) {
            if (interstitialAd.isLoaded()) {
                pageChangeCount = 0;
                showInterstitial();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }


    /**
     * Looks up the current entry's id in the favourites store and caches the answer in
     * isFavourite, which the favourite button reads on its next tap.
     */
    private void updateFavouriteIcon() {
        try {
            String imageId = imageList.getJSONObject(currentIndex).getString("id");
            isFavourite = favourites.isFavourite(imageId);
            if (isFavourite) {
                ivFavourite.setImageResource(R.drawable.ic_favorite_selected_24dp);
            } else {
                ivFavourite.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void captureBitmap() {
        capturedBitmap = getCurrentBitmap();
    }

    /**
     * Asks the fragment the adapter cached for the pager's current item to render its bitmap; the
     * cast assumes that cached page is a FullImageFragment.
     */
    private Bitmap getCurrentBitmap() {
        return ((FullImageFragment) pagerAdapter.getCachedFragment(fullViewPager.getCurrentItem())).captureBitmap();
    }

    private void downloadImage() {
        captureBitmap();
        File imageFile = null;
        try {
            // The file name joins name and id: name "Hero" and id "12" give "Hero12.jpg" under
            // AppConfig.storageDir, so the existence check below treats each name and id pair as
            // downloaded once.
            String fileName = imageList.getJSONObject(currentIndex).getString("name") +
                    imageList.getJSONObject(currentIndex).getString("id");
            imageFile = new File(AppConfig.storageDir + fileName + ".jpg");
            Toast toast;
            if (!imageFile.exists()) {
                // The mkdirs result is not checked; if the directory cannot be made, the
                // FileOutputStream constructor throws IOException and the handler below runs.
                imageFile.getParentFile().mkdirs();
                FileOutputStream outStream = new FileOutputStream(imageFile);
                try {
                    // Writes a JPEG at quality 100; the finally block closes the stream even if
                    // compress or flush throws.
                    capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                toast = Toast.makeText(this, "Saved in " + AppConfig.storageDir, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, getString(R.string.already_download), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (IOException e) {
            e.printStackTrace();
            // Only writing the file throws IOException, so imageFile is set here; a partial file
            // would later pass as already downloaded.
            imageFile.delete();
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and destroys any existing banner before building a new smart banner, so repeated
     * calls leave one ad view in the container.
     */
    private void loadBannerAd() {
        if (bannerAd != null) {
            bannerAdContainer.removeView(bannerAd);
            bannerAd.destroy();
            bannerAd = null;
        }
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
        bannerAdContainer.addView(bannerAd);
    }

    /**
     * The listener requests a fresh ad after each close and each failed load, so the counters
     * usually find one loaded; the final loadAd starts the first request.
     */
    private void initAds() {
        String interstitialAdUnitId = AppConfig.getInterstitialAdUnitId();
        MobileAds.initialize(this, interstitialAdUnitId);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Shows a loading dialog for a second before the interstitial appears
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            showLoadingDialog();
            // The Handler posts to the looper of the calling UI thread. The dialog is hidden just
            // before show, so it does not stay behind the ad.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    interstitialAd.show();
                }
            }, 1000);
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    private void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    private void showLoadingDialog() {
        // A new dialog is made on each call, and loadingDialog keeps only the latest one, which is
        // the one hideLoadingDialog dismisses.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_ad_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every call adds a new entry to the device's media store, titled "Title". Gives null when the
     * media store refuses the image.
     */
    public Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Unlike setWallpaper, it takes the bitmap directly and leaves capturedBitmap unchanged; any
     * exception while building or launching the share intent is printed and swallowed.
     */
    public void shareImage() {
        Bitmap bitmap = getCurrentBitmap();
        try {
            Uri uri = bitmapToUri(getApplicationContext(), bitmap);
            if (uri == null) {
                Toast.makeText(this, "Could not prepare the image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_TEXT, "Try out best HD wallpaper app with lots of cool superhero images \n https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/png");

            startActivity(Intent.createChooser(share, "Share image via"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ButterKnife.bind(this);
        // The ads are set up before setupPager, because a page selection during setup calls
        // maybeShowPageAd, which uses interstitialAd.
        loadBannerAd();
        initAds();
        // The store must be open before setupPager, whose first setCurrentPage call queries it for
        // the icon.
        favourites = new FavouriteDao(this);
        favourites.open();
        if (savedInstanceState != null) {
            // Restores the pager lock state saved by onSaveInstanceState.
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            fullViewPager.setLocked(isLocked);
        }
        setupPager();

        // Created after the click listeners are attached; they read it only when tapped, so it
        // exists by then.
        permissionHelper = new PermissionHelper(this, root);

    }


    @Override
    protected void onDestroy() {
        destroyBannerAd();
        // Closes the store opened in onCreate, so no favourites query may run after this.
        favourites.close();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // Runs the action whose tap asked for the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Any id other than the wallpaper or share button, including the initial 0,
                    // runs downloadImage.
                    if (permissionAction == R.id.ivSetWallpaper)
                        setWallpaper();
                    else if (permissionAction == R.id.ivShare)
                        shareImage();
                    else
                        downloadImage();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Clears the flag before counting, so each wallpaper, share or zoom tap adds at most one
        // resume.
        if (pendingAd) {
            pendingAd = false;
            maybeShowResumeAd();
        }

        // The banner made in onCreate stays; a new one is made only when none is there.
        if (bannerAd == null) {
            loadBannerAd();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The null check skips saving the lock state when the pager field is unset.
        if (fullViewPager != null) {
            boolean isLocked = fullViewPager.isLocked();
            outState.putBoolean("isLocked", isLocked);
        }
        super.onSaveInstanceState(outState);
    }

}
