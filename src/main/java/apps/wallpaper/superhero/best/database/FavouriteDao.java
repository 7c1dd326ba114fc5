/*
 * Reads and writes favourite images in the FAV_IMAGES table. Callers must call open before any
 * query or insert, since that is what sets the database handle, and close when done. Ids are
 * written as ints but matched as strings in the delete and lookup queries.
 */
package apps.wallpaper.superhero.best.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavouriteDao {
    private static final String TAG = FavouriteDao.class.getSimpleName();
    private Context context;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public FavouriteDao(Context context) {
        this.context = context;
    }

    /**
     * Until this runs, database is null and every other method except the constructor fails;
     * calling it again opens a new helper without closing the old one.
     */
    public FavouriteDao open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insertFavourite(int id, String path, String name, String desc) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("path", path);
        values.put("name", name);
        values.put("desc", desc);
        database.insert("FAV_IMAGES", null, values);
    }

    public void removeFavourite(String id) {
        // Deletes every row with this id, including duplicates.
        database.delete("FAV_IMAGES", "id= ?", new String[]{id});
    }

    public Cursor getAllFavourites() {
        String[] columns = new String[]{"id", "path", "name", "desc"};
        Cursor cursor = database.query("FAV_IMAGES", columns, null, null, null, null, null);
        // The cursor is already moved to the first row, and is left open for the caller to read
        // and close; with no rows, moveToFirst returns false and the cursor is simply empty.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public boolean isFavourite(String id) {
        Cursor cursor = database.query("FAV_IMAGES", new String[]{"id"}, "id= ?", new String[]{id}, null, null, null);
        // A row count above zero means the id is stored at least once; the cursor is closed here,
        // since only the count is needed.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
}
