package apps.wallpaper.superhero.best.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.design.widget.Snackbar;
import android.view.View;

import apps.wallpaper.superhero.best.R;

/**
 * Checks and requests storage permissions for a single activity. Write requests use request code 0
 * and read requests use 3, so whatever handles the result has to tell them apart by these codes.
 */
public class PermissionHelper {
    // A tag for logging debug traces
    public static final String TAG = PermissionHelper.class.getSimpleName();

    private final Activity activity;
    private final View rootView;

    /**
     * rootView anchors the rationale snackbars, so it has to be attached to the activity's layout.
     */
    public PermissionHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * Passes the request code through unchanged. Callers use 0 for write and 3 for read.
     */
    private void requestPermissions(final String[] permissions, final int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //Check if App has permission WRITE
    public boolean hasWriteStoragePermission() {
        int permissionState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    //Check if App has permission READ
    public boolean hasReadStoragePermission() {
        int permissionState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    //Request Storage Permission
    public void requestWriteStoragePermission() {
        // Both branches send the same code 0, so the result does not show whether the rationale
        // was seen first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(rootView, R.string.permission_write_sd_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request SD card permissions.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    })
                    .show();
        } else {
            // SD card permissions have not been granted yet. Request them directly.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    //Request Storage Permission
    public void requestReadStoragePermission() {
        // Both branches send the same code 3, so the result does not show whether the rationale
        // was seen first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(rootView, R.string.permission_read_sd_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request SD card permissions.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        }
                    })
                    .show();
        } else {
            // SD card permissions have not been granted yet. Request them directly.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    }
}
