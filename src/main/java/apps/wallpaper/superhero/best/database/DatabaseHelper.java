/*
 * Creates and versions the SQLite database that holds the single favourites table. A version bump
 * discards the old table and its rows, then recreates it empty.
 */
package apps.wallpaper.superhero.best.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        // Database file name and schema version 2; a stored database with a lower version triggers
        // onUpgrade.
        super(context, "WALLPAPER.DB", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so the same id can be inserted more than once.
        db.execSQL("create table FAV_IMAGES(id INTEGER,path TEXT NOT NULL,name TEXT NOT NULL,desc TEXT);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored favourite rather than migrating rows.
        db.execSQL("DROP TABLE IF EXISTS FAV_IMAGES");
        onCreate(db);
    }
}
