/*
 * Covers the favourites table directly through FavouriteDao, and the wrap-around of the
 * single-image viewer's next and previous buttons.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;

import android.database.Cursor;

import apps.wallpaper.superhero.best.activity.ImageViewActivity;
import apps.wallpaper.superhero.best.database.FavouriteDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavouritesRulesTest extends ServerTest {

    @Test
    public void favouriteDaoInsertFindRemoveList() {
        FavouriteDao dao = new FavouriteDao(RuntimeEnvironment.getApplication()).open();
        // A fresh database gives an empty cursor and no favourites.
        Cursor none = dao.getAllFavourites();
        assertEquals(0, none.getCount());
        assertFalse(dao.isFavourite("101"));

        dao.insertFavourite(101, "p1", "blue-square", "Caped Heroes");
        // A null category is accepted.
        dao.insertFavourite(104, "p4", "orange-diamond", null);
        assertTrue(dao.isFavourite("101"));
        // Columns come back as id, path, name and category, in that order.
        Cursor all = dao.getAllFavourites();
        assertEquals(2, all.getCount());
        assertEquals(101, all.getInt(0)); // already on the first row
        assertEquals("p1", all.getString(1));
        assertEquals("Caped Heroes", all.getString(3));

        dao.removeFavourite("101");
        assertFalse(dao.isFavourite("101"));
        assertTrue(dao.isFavourite("104"));
        dao.close();
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        // images 101 blue-square, 102 green-triangle, 103 red-circle: the centre's main colour
        ImageViewActivity a = ImageActionsTest.start(ImageViewActivity.class,
                viewer(ImageViewActivity.class, 2), R.id.fullImageView);
        // The viewer starts on index 2, the last of three, so next must wrap to index 0 and the
        // following previous back to 2; shifts 0, 16 and 8 pick the blue, red and green channels.
        ImageActionsTest.tap(a, R.id.next);
        waitFor(() -> ImageActionsTest.centre(a, 0) > 0xC0); // last -> first (blue)
        ImageActionsTest.tap(a, R.id.prv);
        waitFor(() -> ImageActionsTest.centre(a, 16) > 0xC0); // first -> last (red)
        ImageActionsTest.tap(a, R.id.prv);
        waitFor(() -> ImageActionsTest.centre(a, 8) > 0xC0); // green
    }
}
