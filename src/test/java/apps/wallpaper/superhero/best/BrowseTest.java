/*
 * Exercises browsing against the local wallpaper server from ServerTest: the category list with
 * its pull-to-refresh and no-network views, a category's image grid, the recent tab, and the
 * full-screen pager opened from a grid cell. The tall screen qualifier keeps every row of the
 * small test lists laid out at once, so a view holder exists for every position. The helpers
 * simulate touch with raw MotionEvents and read results back from started intents, toasts and
 * drawables.
 */
package apps.wallpaper.superhero.best;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.activity.*;
import apps.wallpaper.superhero.best.adapter.FullImagePagerAdapter;
import apps.wallpaper.superhero.best.database.FavouriteDao;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

@Config(qualifiers = "w411dp-h2000dp")
public class BrowseTest extends ServerTest {

    static View row(View v) {
        // Climbs from a view to the ancestor whose parent is the RecyclerView, which is the row
        // that handles clicks; the starting view must sit inside a RecyclerView.
        return v.getParent() instanceof RecyclerView ? v : row((View) v.getParent());
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends eleven events 10 ms apart along a straight line: a down, nine moves and an up. For
        // drag(v, 100, 10, 100, 900), the sixth event, i = 5, is at y = 455.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
    }

    // The spinner reports its end only from a real draw (not in LEGACY mode): once the pull has
    // started refreshing, its listener is called as the spinner would.
    static void pull(View v) throws Exception {
        // An 890 px downward drag from near the top, which must leave the layout refreshing.
        drag(v, 100, 10, 100, 900);
        assertTrue(((SwipeRefreshLayout) v).isRefreshing());
        // Relies on SwipeRefreshLayout keeping its listener in the private field mListener.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    /** Taps every grid cell in order and gives the ids the full-screen pager is opened on. */
    static List<String> shown(Activity a, RecyclerView rv) throws Exception {
        // Waits until the last position is bound, so every holder below it exists.
        waitFor(() -> rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1) != null);
        List<String> ids = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View v = rv.findViewHolderForAdapterPosition(p).itemView;
            // Ad slots fall every seven positions and stay hidden because no ad loads here; they
            // are skipped, not clicked.
            if (p % 7 == 0) {
                assertEquals(View.GONE, v.findViewById(R.id.ad_unit).getVisibility());
                continue;
            }
            v.performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(FullImageViewActivity.class.getName(), i.getComponent().getClassName());
            // The "path" extra is the whole list as a JSON array string, and IMAGE_INDEX points
            // into it, so the id is read from the entry the pager opens on.
            ids.add(new JSONArray(i.getStringExtra("path")).getJSONObject(i.getIntExtra("IMAGE_INDEX", -1)).getString("id"));
        }
        return ids;
    }

    static boolean noNet(Activity a) {
        // The no-net state needs both conditions: the message is visible and the category list is
        // hidden.
        return a.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.categoryRecyclerView).getVisibility() == View.GONE;
    }

    @Test
    public void categoriesShowNameCountImageAndPullReloads() throws Exception {
        MainActivity a = home();
        View row = row(findText(a.getWindow().getDecorView(), "Caped Heroes"));
        assertNotNull(findText(row, "3"));
        waitFor(() -> ((ImageView) row.findViewById(R.id.categoryImage)).getDrawable() instanceof BitmapDrawable);
        View swipe = a.findViewById(R.id.swipeContainer);
        // Refreshing with the server down must switch to the no-net view; refreshing again after a
        // restart must bring the list back, seen here by another category name.
        stopServer();
        pull(swipe);
        waitFor(() -> noNet(a));
        startServer();
        pull(swipe);
        waitFor(() -> !noNet(a) && findText(swipe, "Flying Heroes") != null);
    }

    @Test
    public void errorEmptyAndOfflineShowNoNet() throws Exception {
        stopServer();
        MainActivity a = startHome();
        waitFor(() -> noNet(a));
        // A server on the same port that serves an empty folder must also end in the no-net view.
        server = WallpaperServer.start(8765, Files.createTempDirectory("empty").toFile());
        try {
            MainActivity e = startHome();
            waitFor(() -> noNet(e));
        } finally {
            stopServer();
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both connection types removed, the no-net view and its message are already shown
        // when setup returns, so nothing is awaited.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity o = startHome();
        assertTrue(noNet(o));
        assertNotNull(findText(o.getWindow().getDecorView(), o.getString(R.string.turn_on_net)));
    }

    @Test
    public void categoryTapOpensItsGridAndEmptyOneOnlyToasts() throws Exception {
        MainActivity a = home();
        View decor = a.getWindow().getDecorView();
        row(findText(decor, "Masked Heroes")).performClick();
        // The category without images only shows a toast and starts nothing.
        assertEquals("We are working on giving you the best images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        row(findText(decor, "Caped Heroes")).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The intent carries the category id, its name and WHICH_ACTION 1; the grid built from it
        // is titled with the name and lists ids 101 to 103.
        assertEquals(asList(1, "Caped Heroes", 1), asList(i.getIntExtra("id", 0), i.getStringExtra("name"), i.getIntExtra("WHICH_ACTION", 0)));
        CatWiseImagesActivity c = Robolectric.buildActivity(CatWiseImagesActivity.class, i).setup().get();
        RecyclerView rv = c.findViewById(R.id.gridRecyclerView);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals("Caped Heroes", c.getSupportActionBar().getTitle());
        assertEquals(asList("101", "102", "103"), shown(c, rv));
    }

    @Test
    public void recentTabShowsEveryImageNewestFirst() throws Exception {
        MainActivity a = home();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.container)).getCurrentItem());
        RecyclerView rv = a.findViewById(R.id.gridRecyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // The recent tab lists all five images, highest id first.
        assertEquals(asList("105", "104", "103", "102", "101"), shown(a, rv));
    }

    @Test
    public void gridTapOpensPagerOnThatImageAndSwipes() throws Exception {
        // Image 103 is made a favourite beforehand, so the icon can be seen to change when the
        // pager reaches it.
        new FavouriteDao(RuntimeEnvironment.getApplication()).open().insertFavourite(103, "p", "n", "d");
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.gridRecyclerView);
        waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);
        // Position 0 is an ad slot, so position 2 is the second image, 104, and the pager must
        // open on index 1.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        FullImageViewActivity f = Robolectric.buildActivity(FullImageViewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ViewPager pager = f.findViewById(R.id.fullViewPager);
        ImageView fav = f.findViewById(R.id.ivFavourite);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // A 360 px right-to-left swipe moves to index 2, image 103, whose favourite icon must show
        // as selected.
        drag(pager, 380, 300, 20, 300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_favorite_selected_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // Source files for indexes 1 and 2, in that order.
        String[] files = {"Flying Heroes/orange-diamond", "Caped Heroes/red-circle"};
        for (int p = 1; p <= 2; p++) {
            ImageView photo = (ImageView) ((FullImagePagerAdapter) pager.getAdapter()).getCachedFragment(p).getView();
            waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
            Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // The source file's pixel at (32, 48) must equal the centre pixel of the decoded page,
            // which shows that each page holds its own image.
            assertEquals(ImageIO.read(new File("stubs/wallpapers/" + files[p - 1] + ".png")).getRGB(32, 48),
                    b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
    }
}
