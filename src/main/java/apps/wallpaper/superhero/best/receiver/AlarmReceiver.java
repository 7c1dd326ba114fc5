package apps.wallpaper.superhero.best.receiver;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import apps.wallpaper.superhero.best.utils.AppConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Fired by the repeating alarm. Each delivery moves to the next image in the storage folder and
 * sets it as the home screen wallpaper.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 1 - Read current wallpaper number

        SharedPreferences sharedPref = context.getSharedPreferences("live_wall", Context.MODE_PRIVATE);
        // Index of the image shown last. It starts at 0 on first run, so with two or more images
        // the first alarm shows index 1.
        int current_wallpaper = sharedPref.getInt("current_wall_count", 0);

        // 2 - Check if MAX is reached. If so reset to 0
        current_wallpaper++;
        File listFiles[] = listWallpaperFiles(AppConfig.storageDir);
        // If the folder is missing or holds no matching files, nothing is saved and the wallpaper
        // stays as it is.
        if (listFiles != null && listFiles.length > 0) {
            // Wraps the index. It also resets to 0 when files were removed since the last run.
            // Example: with 3 images and a stored 2, the index becomes 3 and wraps to 0.
            if (current_wallpaper >= listFiles.length) {
                current_wallpaper = 0;
            }

            // 3 - Save new wallpaper number
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("current_wall_count", current_wallpaper);
            // The index is saved before decoding, so the rotation still moves on even if setting
            // the bitmap fails.
            editor.commit();

            // 4 - Set new wallpaper
            File pictureFile = listFiles[current_wallpaper];
            Bitmap bitmap = decodeBitmap(pictureFile.getPath());
            // A corrupt or half-written file decodes to null; the wallpaper then stays as it is.
            if (bitmap == null) {
                return;
            }
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            try {
                // The API 24+ overload with FLAG_SYSTEM changes only the home screen and leaves
                // the lock screen untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                }else
                    myWallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the directory is missing or unreadable. File.listFiles gives no guaranteed
     * order.
     */
    public File[] listWallpaperFiles(String dirPath) {
        File directory = new File(dirPath);
        // apply a file filter to only find .png and .jpg files
        FilenameFilter pngJpgFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains(".png") || name.contains(".jpg");
            }
        };
        // file array containing all files meeting the filter requirements
        File listFiles[] = directory.listFiles(pngJpgFilter);
        return listFiles;
    }

    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
