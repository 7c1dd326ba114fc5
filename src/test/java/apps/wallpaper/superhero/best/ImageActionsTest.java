/*
 * Tests what a user can do with one open image, in the full-screen pager and in the single-image
 * viewer: favouriting, saving, sharing, setting as wallpaper, zooming and stepping, plus the
 * favourites list reached from the drawer. Each test opens its screen with start, which returns
 * only once the image is decoded. It then acts through clicks and checks the files written under
 * AppConfig.storageDir, the intents started, the toasts and the icon resources. Write permission
 * is granted up front wherever the permission flow itself is not under test.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.activity.*;
import apps.wallpaper.superhero.best.database.FavouriteDao;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ImageActionsTest extends ServerTest {
    static final String DIR = apps.wallpaper.superhero.best.utils.AppConfig.storageDir;

    static <T extends Activity> T start(Class<T> cls, Intent intent, int image) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Polls until the view exists and holds a decoded bitmap, since the image loads
        // asynchronously.
        waitFor(() -> a.findViewById(image) != null && ((ImageView) a.findViewById(image)).getDrawable() instanceof BitmapDrawable);
        return a;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent chooser(Activity a, String action, String type) {
        // Share and set-as start a chooser; the intent offered is its EXTRA_INTENT, whose action
        // and MIME type are checked.
        Intent inner = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        assertEquals(type, inner.getType());
        return inner;
    }

    static void grantWrite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pagerFavouriteDownloadShareSetAsZoom() throws Exception {
        grantWrite();
        FullImageViewActivity a = start(FullImageViewActivity.class, viewer(FullImageViewActivity.class, 1), R.id.photo_view);
        FavouriteDao dao = new FavouriteDao(a).open();
        tap(a, R.id.ivFavourite);
        // Column 2 of the favourites cursor is the image name; index 1 is green-triangle, id 102.
        assertEquals("green-triangle", dao.getAllFavourites().getString(2));
        assertEquals(R.drawable.ic_favorite_selected_24dp, icon(a, R.id.ivFavourite));
        tap(a, R.id.ivFavourite);
        assertFalse(dao.isFavourite("102"));
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(a, R.id.ivFavourite));

        tap(a, R.id.ivDownload);
        // The download is named with the image name plus its id and a .jpg extension; a second
        // download of the same image is refused with a toast.
        assertTrue(new File(DIR + "green-triangle102.jpg").length() > 0);
        assertEquals("Saved in " + DIR, ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ivDownload);
        assertEquals(a.getString(R.string.already_download), ShadowToast.getTextOfLatestToast());

        tap(a, R.id.ivShare);
        Uri stream = chooser(a, Intent.ACTION_SEND, "image/png").getParcelableExtra(Intent.EXTRA_STREAM);
        // The pager shares a media store content URI, not a file path.
        assertTrue(stream.toString().startsWith("content://media/"));
        tap(a, R.id.ivSetWallpaper);
        chooser(a, Intent.ACTION_ATTACH_DATA, "image/*");

        tap(a, R.id.ivZoom);
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen receives the image's path and must load it.
        assertTrue(zoom.getStringExtra("path").endsWith("/green-triangle.png"));
        start(ZoomImageActivity.class, zoom, R.id.photo_view);
    }

    @Test
    public void downloadWithoutPermissionAsksThenSaves() throws Exception {
        FullImageViewActivity a = start(FullImageViewActivity.class, viewer(FullImageViewActivity.class, 0), R.id.photo_view);
        tap(a, R.id.ivDownload);
        // Without permission, the download asks with request code 0 and writes nothing; replaying
        // a granted result (0 is PERMISSION_GRANTED) completes the same download.
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        File file = new File(DIR + "blue-square101.jpg");
        assertFalse(file.exists());
        grantWrite();
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(file.length() > 0);
    }

    @Test
    public void shareWithoutPermissionSharesOnceGranted() throws Exception {
        FullImageViewActivity a = start(FullImageViewActivity.class, viewer(FullImageViewActivity.class, 0), R.id.photo_view);
        tap(a, R.id.ivShare);
        grantWrite();
        // The share stays pending through the request and happens once the grant arrives.
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        chooser(a, Intent.ACTION_SEND, "image/png");
    }

    @Test
    public void setAsRefusedByMediaStoreSaysSoAndStays() throws Exception {
        ImageViewActivity a = start(ImageViewActivity.class, viewer(ImageViewActivity.class, 0), R.id.fullImageView);
        // The media store refuses this test's first image, as it does without storage permission.
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> {
                    throw new SecurityException("no storage permission");
                });
        // Set-as must show a toast, start nothing and keep the activity open when the image cannot
        // be written.
        tap(a, R.id.fab_set_as);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Could not prepare the image", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void favouritesFromDrawer() throws Exception {
        MainActivity main = startHome();
        // With no favourites stored, the list shows the no-net view; after one is inserted, the
        // same intent lists it under the favourite title with the no-net view hidden.
        tap(main, R.id.nav_favourite);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CatWiseImagesActivity empty = Robolectric.buildActivity(CatWiseImagesActivity.class, intent).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE);

        // The stored path is a full server URL with the space percent-encoded, and the list must
        // load the image from it.
        new FavouriteDao(main).open().insertFavourite(103, server.baseUrl() + "images/Caped%20Heroes/red-circle.png", "red-circle", "Caped Heroes");
        CatWiseImagesActivity list = start(CatWiseImagesActivity.class, intent, R.id.gridImageView);
        assertEquals(list.getString(R.string.favourite), list.getSupportActionBar().getTitle());
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_net).getVisibility());
    }

    /** The red, green or blue part of the shown image's centre. */
    static int centre(Activity a, int shift) {
        // A shift of 16, 8 or 0 selects the red, green or blue byte of the ARGB pixel: for
        // 0xFFC81E1E, shift 16 gives 0xC8. The pixel (32, 48) is the one read as the centre.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.fullImageView)).getDrawable()).getBitmap().getPixel(32, 48) >> shift & 0xFF;
    }

    @Test
    public void singleViewerShowsIndexFoldsSavesSharesSetsAndFavourites() throws Exception {
        grantWrite();
        ImageViewActivity a = start(ImageViewActivity.class, viewer(ImageViewActivity.class, 2), R.id.fullImageView);
        // Index 2 is red-circle: strong red and almost no blue.
        assertTrue(centre(a, 16) > 0xC0 && centre(a, 0) < 0x40); // red-circle
        // The fab toggles the action menu: the first tap leaves the save row unclickable, and the
        // second makes it clickable again.
        tap(a, R.id.fab);
        assertFalse(a.findViewById(R.id.ll_save).isClickable());
        tap(a, R.id.fab);
        assertTrue(a.findViewById(R.id.ll_save).isClickable());

        // The folder is created so that list doesn't return null. Saves are counted rather than
        // looked up by name, because a saved file is named with 13 digits the test cannot predict.
        new File(DIR).mkdirs();
        int pngs = new File(DIR).list((d, f) -> f.matches("\\d{13}\\.png")).length;
        tap(a, R.id.fab_save);
        assertEquals(pngs + 1, new File(DIR).list((d, f) -> f.matches("\\d{13}\\.png")).length);
        tap(a, R.id.fab_share);
        Uri stream = chooser(a, Intent.ACTION_SEND, "image/png").getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the pager, the viewer shares a URI whose path is a non-empty file.
        assertTrue(new File(stream.getPath()).length() > 0);
        tap(a, R.id.fab_set_as);
        chooser(a, Intent.ACTION_ATTACH_DATA, "image/*");

        tap(a, R.id.fab_favourite);
        // Favouriting stores the shown image's id, 103, and selects the icon.
        assertTrue(new FavouriteDao(a).open().isFavourite("103"));
        assertEquals(R.drawable.ic_favorite_selected_24dp, icon(a, R.id.fab_favourite));
    }
}
