/*
 * Gives one activity and one anchor view a connectivity check and a status bar. isNetworkConnected
 * asks ConnectivityManager about the mobile and Wi-Fi networks, and its result is meant to be
 * passed to showNetworkSnackbar. The snackbar then shows a status text with an action that opens
 * the device settings.
 */
package apps.wallpaper.superhero.best.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

import apps.wallpaper.superhero.best.R;

public class NetworkHelper {
    private final Activity activity;
    private final View view;

    public NetworkHelper(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * The text reads "connected" or the turn-on-internet string, but the Settings action is
     * attached in both cases.
     */
    public void showNetworkSnackbar(boolean isConnected) {
        String status;
        if (isConnected) {
            status = "Good! Connected to Internet";
        } else {
            status = activity.getResources().getString(R.string.turn_on_net);
        }
        // LENGTH_INDEFINITE keeps the bar on screen until it is swiped away or replaced.
        Snackbar snackbar = Snackbar.make(view, status, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the general settings screen, not a specific network page.
                activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        snackbar.show();
    }

    public boolean isNetworkConnected() {
        // The service is looked up through the activity, so this must run while the activity is
        // alive.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when the mobile or the Wi-Fi network reports CONNECTED. Every other network type
        // counts as offline.
        if( (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
            // getNetworkInfo returns null for a network type the device lacks, for example no
            // mobile radio on a Wi-Fi-only tablet. The null checks make that type count as not
            // connected instead of failing.
            return true;
        } else {
            return false;
        }
    }
}
