/*
 * Shows one image at a time from a JSON array of image records passed in the launching intent. The
 * user can page through them with wraparound, zoom, save to storage, share, hand the image to the
 * system "Set as" chooser, and mark favourites in a FavouriteDao. onCreate sets up the ads and
 * opens the DAO before initViews, which parses the array, loads the image at the starting index
 * and attaches the button listeners. currentIndex, imageArray and currentBitmap are shared by the
 * navigation, favourite and export paths: each navigation step moves currentIndex, and loadImage
 * then refreshes the favourite icon and fetches the new bitmap. Every listener first counts the
 * tap toward an interstitial ad, and back also shows a separate back interstitial when one is
 * loaded.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.database.FavouriteDao;
import apps.wallpaper.superhero.best.utils.AppConfig;
import apps.wallpaper.superhero.best.utils.PermissionHelper;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageViewActivity extends AppCompatActivity {
    @BindView(R.id.fullImageView)
    ImageView fullImageView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.fab_save)
    FloatingActionButton fab_save;
    @BindView(R.id.fab_set_as)
    FloatingActionButton fab_set_as;
    @BindView(R.id.fab_share)
    FloatingActionButton fab_share;
    @BindView(R.id.fab_favourite)
    FloatingActionButton fab_favourite;
    @BindView(R.id.ll_save)
    LinearLayout ll_save;
    @BindView(R.id.ll_set_as)
    LinearLayout ll_set_as;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_favourite)
    LinearLayout ll_favourite;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.next)
    ImageButton btn_next;
    @BindView(R.id.prv)
    ImageButton btn_prv;
    @BindView(R.id.btnFabBack)
    ImageButton btnFabBack;
    /**
     * Starts true, so the first toggleFabMenu call plays the close animation and makes the menu
     * rows unclickable.
     */
    private boolean fabExpanded = true;
    private PermissionHelper permissionHelper;
    /**
     * Position in imageArray; showNext and showPrevious wrap it at both ends, and the loadImage
     * callback compares against it to drop stale images.
     */
    private int currentIndex = 0;
    private JSONArray imageArray = new JSONArray();
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Two separate ads from the same unit id: backInterstitialAd is shown only from onBackPressed,
     * interstitialAd only from the tap count in maybeShowInterstitial.
     */
    private InterstitialAd backInterstitialAd, interstitialAd;
    /**
     * Taps since the last tap-triggered interstitial was shown.
     */
    private int clickCount = 0;
    private boolean isFavourite = false;
    /**
     * Set by saveImage to the file it last wrote.
     */
    private File savedFile = null;
    private FavouriteDao favourites;
    private String tag = ImageViewActivity.class.getSimpleName();
    /**
     * Last image Glide delivered for the current index, or a capture of the view; save and set-as
     * export this bitmap.
     */
    private Bitmap currentBitmap;

    /**
     * The icon is updated first so it matches currentIndex before the image arrives. Until the
     * callback runs, currentBitmap still holds the previous image, or null on the first load. An
     * image that arrives after the user has moved on to another index is dropped.
     */
    private void loadImage(String url) {
        updateFavouriteIcon();
        // A new attacher is created on every load, so each image starts with its own zoom state on
        // fullImageView.
        photoViewAttacher = new PhotoViewAttacher(fullImageView);
        // Snapshot of the index this request belongs to, compared in the callback below.
        final int index = currentIndex;
        Glide.with(this)
                .asBitmap()
                .load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (index != currentIndex) {
                    return;
                }
                currentBitmap = resource;
                fullImageView.setImageBitmap(currentBitmap);
                photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photoViewAttacher.update();
            }
        }
                );
    }

    private void loadBannerAd() {
        final AdView adView = findViewById(R.id.main_banner_adview);
        // The banner is made visible only from the overridden onAdLoaded() callback; a failed load leaves
        // it as laid out.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fields are filled here with findViewById.
     */
    private void initViews() {
        root = findViewById(R.id.root);
        fullImageView = findViewById(R.id.fullImageView);
        fab = findViewById(R.id.fab);
        fab_save = findViewById(R.id.fab_save);
        fab_set_as = findViewById(R.id.fab_set_as);
        fab_share = findViewById(R.id.fab_share);
        fab_favourite = findViewById(R.id.fab_favourite);
        ll_save = findViewById(R.id.ll_save);
        ll_set_as = findViewById(R.id.ll_set_as);
        ll_share = findViewById(R.id.ll_share);
        ll_favourite = findViewById(R.id.ll_favourite);
        // The "path" extra carries the whole JSON array as a string; each element is read for
        // "path", "id", "name" and "desc". IMAGE_INDEX defaults to 0.
        String pathOfImages = getIntent().getStringExtra("path");
        String path = null;
        currentIndex = getIntent().getIntExtra("IMAGE_INDEX", 0);
        // If parsing or the index lookup throws JSONException, the trace is printed and path stays
        // null, and loadImage is still called with it. If the parse itself fails, imageArray keeps
        // its empty initial value.
        try {
            imageArray = new JSONArray(pathOfImages);
            path = imageArray.getJSONObject(currentIndex).getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadImage(path);
        setupClickListeners();
    }

    /**
     * Next, previous and back are looked up again by id into locals rather than read from the btn_
     * fields.
     */
    private void setupClickListeners() {
        ImageButton next = (ImageButton) findViewById(R.id.next);
        ImageButton prv = (ImageButton) findViewById(R.id.prv);
        ImageButton back = (ImageButton) findViewById(R.id.btnFabBack);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                showNext();
            }
        });
        prv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                showPrevious();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                toggleFabMenu();
            }
        });
        fab_set_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                toggleFabMenu();
                // currentBitmap is null only before the first Glide result arrives. In that case
                // the view as currently drawn is captured instead, because setImageAs needs a
                // non-null bitmap.
                if (null == currentBitmap) {
                    prepareBitmap();
                }
                setImageAs();
            }
        });
        fab_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                // isFavourite was set by the last updateFavouriteIcon for this index, so a tap
                // toggles the stored state. Unlike the other actions, this tap does not collapse
                // the menu.
                boolean wasFavourite = isFavourite;
                try {
                    if (wasFavourite) {
                        String dataId = imageArray.getJSONObject(currentIndex).getString("id");
                        favourites.removeFavourite(dataId);
                    } else {
                        String dataId = imageArray.getJSONObject(currentIndex).getString("id");
                        String path = imageArray.getJSONObject(currentIndex).getString("path");
                        String name = imageArray.getJSONObject(currentIndex).getString("name");
                        String desc = imageArray.getJSONObject(currentIndex).getString("desc");
                        // The id must parse as an integer here; a NumberFormatException from
                        // Integer.valueOf is not covered by the JSONException handler.
                        favourites.insertFavourite(Integer.valueOf(dataId), path, name, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-reads from the DAO so the icon and isFavourite match what was actually
                // stored, even when the JSON lookup failed.
                updateFavouriteIcon();
            }
        });
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                toggleFabMenu();
                shareImage();
            }
        });
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                toggleFabMenu();
                // Without the permission, the request is made and this tap ends. Saving resumes
                // from onRequestPermissionsResult once the permission is granted.
                if (permissionHelper.hasWriteStoragePermission()) {
                    saveImage();
                } else {
                    permissionHelper.requestWriteStoragePermission();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                onBackPressed();
            }
        });
    }

    /**
     * Inserts currentBitmap into the MediaStore and offers its content Uri through an
     * ACTION_ATTACH_DATA chooser, so another app can apply the image. currentBitmap must be
     * non-null, because bitmapToUri compresses it.
     */
    private void setImageAs() {
        Uri uri = bitmapToUri(getApplicationContext(), currentBitmap);
        if (uri == null) {
            Toast.makeText(this, "Could not prepare the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        startActivity(Intent.createChooser(intent, "Set as:"));
    }

    /**
     * Every tap on a viewer button counts. From the fourth tap on, the interstitial is shown only
     * if interstitialAd.isLoaded() passes, and only then does the count reset. Until that happens, each
     * later tap checks again.
     */
    private void maybeShowInterstitial() {
        clickCount++;
        // The >= test lets any tap after the fourth show the ad once it is loaded. For example,
        // with no ad until tap 6, taps 4 and 5 do nothing, tap 6 shows the ad and the count
        // returns to 0.
        if (4 <= clickCount) {
            if (interstitialAd.isLoaded()) {
                clickCount = 0;
                interstitialAd.show();
            }
        }
    }

    private void showPrevious() {
        try {
            // Stepping back from index 0 wraps to the last element: with 5 images, 0 goes to 4.
            // With an empty array, the index becomes -1 and getJSONObject throws, which the catch
            // prints.
            if (currentIndex - 1 == -1) {
                currentIndex = imageArray.length() - 1;
            } else {
                currentIndex--;
            }
            String path = imageArray.getJSONObject(currentIndex).getString("path");
            loadImage(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the current record's id in the DAO and sets both isFavourite and the icon. On
     * JSONException, both keep their previous values.
     */
    private void updateFavouriteIcon() {
        try {
            String dataId = imageArray.getJSONObject(currentIndex).getString("id");
            isFavourite = favourites.isFavourite(dataId);
            if (isFavourite) {
                fab_favourite.setImageResource(R.drawable.ic_favorite_selected_24dp);
            } else {
                fab_favourite.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void prepareBitmap() {
        currentBitmap = captureViewBitmap();
    }

    /**
     * Renders fullImageView at its current size, as shown on screen, including any zoom or pan. A
     * white fill is used when the view has no background. The view must already be laid out,
     * because createBitmap rejects a zero width or height.
     */
    private Bitmap captureViewBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(
                fullImageView.getWidth(),
                fullImageView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = fullImageView.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        fullImageView.draw(canvas);
        return bitmap;
    }

    private void saveImage() {
        if (null == currentBitmap) {
            prepareBitmap();
        }
        try {
            // The name is storageDir followed by the current time in milliseconds and ".png".
            // storageDir must end with a separator for the file to land inside that directory, and
            // mkdirs creates any missing parents.
            savedFile = new File(AppConfig.storageDir + System.currentTimeMillis() + ".png");
            savedFile.getParentFile().mkdirs();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The PNG is encoded into memory first, then written in one call. The stream is closed
            // in finally even when the write fails.
            currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            FileOutputStream fileOut = new FileOutputStream(savedFile);
            try {
                fileOut.write(bytes.toByteArray());
            } finally {
                fileOut.close();
            }
            bytes.close();
            // Reached only when no IOException was thrown; on failure the trace is printed and no
            // toast appears.
            Toast.makeText(this, "Saved in " + AppConfig.storageDir, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates only the four menu rows and rotates the main button; the row's clickable flag
     * follows the animation state. The four animations are loaded again on every call.
     */
    private void toggleFabMenu() {
        Animation fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        Animation fab_close = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        Animation rotate_forward = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
        Animation rotate_backward = AnimationUtils.loadAnimation(this, R.anim.rotate_backward);
        if (fabExpanded) {
            fab.startAnimation(rotate_backward);
            ll_set_as.startAnimation(fab_close);
            ll_favourite.startAnimation(fab_close);
            ll_share.startAnimation(fab_close);
            ll_save.startAnimation(fab_close);
            ll_set_as.setClickable(false);
            ll_favourite.setClickable(false);
            ll_share.setClickable(false);
            ll_save.setClickable(false);
            fabExpanded = false;
        } else {
            fab.startAnimation(rotate_forward);
            ll_set_as.startAnimation(fab_open);
            ll_favourite.startAnimation(fab_open);
            ll_share.startAnimation(fab_open);
            ll_save.startAnimation(fab_open);
            ll_set_as.setClickable(true);
            ll_favourite.setClickable(true);
            ll_share.setClickable(true);
            ll_save.setClickable(true);
            fabExpanded = true;
        }
    }

    /**
     * Reloads after the ad is closed and after every failed load, so a ready ad is kept for the
     * back button.
     */
    private void initBackInterstitial() {
        String interstitialAdUnitId = AppConfig.getInterstitialAdUnitId();
        // Called from both init methods, with the unit id as the second argument.
        MobileAds.initialize(this, interstitialAdUnitId);
        backInterstitialAd = new InterstitialAd(this);
        backInterstitialAd.setAdUnitId(interstitialAdUnitId);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                backInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                backInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        backInterstitialAd.setAdListener(adListener);
        backInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reloads only after the ad is closed. After a failed load, isLoaded() stays false, and
     * maybeShowInterstitial keeps counting without showing anything.
     */
    private void initInterstitial() {
        String interstitialAdUnitId = AppConfig.getInterstitialAdUnitId();
        MobileAds.initialize(this, interstitialAdUnitId);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each call inserts a new image titled "Title" into the MediaStore. The returned content Uri
     * is what the chooser receives; it is null when the MediaStore refuses the image.
     */
    public Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage receives the Bitmap itself and returns the new entry's content Uri as a
        // string, or null.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    public void showNext() {
        try {
            // Moving past the last element wraps to the first: with 5 images, index 4 goes to 0.
            if (imageArray.length() == currentIndex + 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            String path = imageArray.getJSONObject(currentIndex).getString("path");
            loadImage(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareImage() {
        // Shares what the view currently shows, including zoom, rather than currentBitmap.
        Bitmap bitmap = captureViewBitmap();
        try {
            // The fixed name in the external cache dir means each share overwrites the previous
            // file.
            File file = new File(this.getExternalCacheDir(), "wallpaper_share.png");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            // The file is made readable by all so the receiving app can open the file Uri.
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String shareBody = "Try out best HD wallpaper app with lots of cool superhero images \n https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share image via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown when ready, but super.onBackPressed runs right after it either way.
        if (backInterstitialAd.isLoaded()) {
            backInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Ads are set up before the views so the interstitials can start loading early.
        initBackInterstitial();
        initInterstitial();
        loadBannerAd();
        favourites = new FavouriteDao(this);
        // The DAO must be open before initViews, because loadImage calls updateFavouriteIcon,
        // which queries it.
        favourites.open();
        initViews();
        // Created after initViews because root is looked up there; the save listener uses it only
        // when tapped.
        permissionHelper = new PermissionHelper(this, root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DAO opened in onCreate.
        favourites.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 with a granted first result continues the save that fab_save
        // started; any other result does nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }
}
