/*
 * Tests how AlarmReceiver cycles wallpapers from the folder at AppConfig.storageDir, reusing
 * AutoWallpaperTest's folder, image writer and width reader. Each check stores a starting index in
 * the live_wall preferences and calls the receiver directly. It then expects the stored index to
 * have advanced, wrapping at the end, and the system wallpaper to have the width of the file at
 * that index, which tells the images apart.
 */
package apps.wallpaper.superhero.best;

import static apps.wallpaper.superhero.best.AutoWallpaperTest.dir;
import static apps.wallpaper.superhero.best.AutoWallpaperTest.images;
import static apps.wallpaper.superhero.best.AutoWallpaperTest.width;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import apps.wallpaper.superhero.best.receiver.AlarmReceiver;
import apps.wallpaper.superhero.best.utils.AppConfig;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AlarmReceiver receiver = new AlarmReceiver();

    @Before
    public void emptyFolder() {
        // Every test starts with an emptied folder, so the file indices depend only on what the
        // test writes.
        new AutoWallpaperTest().emptyFolder();
    }

    /** Stores count, fires the alarm, checks the stored index and the image set as wallpaper. */
    void fire(int count, int expected) {
        SharedPreferences prefs = app.getSharedPreferences("live_wall", Context.MODE_PRIVATE);
        prefs.edit().putInt("current_wall_count", count).commit();
        receiver.onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(expected, prefs.getInt("current_wall_count", -1));
        // The expected file is picked by index from the receiver's own listing, so the check
        // follows the receiver's order.
        File[] files = receiver.listWallpaperFiles(AppConfig.storageDir);
        assertEquals(width(files[expected]),
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void currentWallCountWrapsIncludingAfterFilesRemoved() throws Exception {
        images(10, 20, 30);
        // With three files, index 1 advances to 2 and index 2 wraps to 0.
        fire(1, 2);
        fire(2, 0);
        // After 30.png is deleted, two files remain, so a stored 2 and even a stored 7 go to 0,
        // and 0 advances to 1.
        new File(dir, "30.png").delete();
        fire(2, 0);
        fire(7, 0);
        fire(0, 1);
    }

    @Test
    public void listWallpaperFilesKeepsOnlyPngAndJpg() throws Exception {
        images(10, 20);
        // Only png and jpg names count, so .jpeg, .gif, .txt and a name without an extension are
        // all dropped.
        for (String n : new String[]{"a.gif", "b.txt", "c.jpeg", "d"}) new File(dir, n).createNewFile();
        TreeSet<String> names = new TreeSet<>();
        for (File f : receiver.listWallpaperFiles(AppConfig.storageDir)) names.add(f.getName());
        assertEquals(new TreeSet<>(Arrays.asList("10.png", "20.jpg")), names);
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        // A folder that no longer exists gives null, not an empty array.
        assertNull(receiver.listWallpaperFiles(AppConfig.storageDir));
    }
}
