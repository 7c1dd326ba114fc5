/*
 * Holds app-wide static settings: a server base URL, the external-storage folder holding the
 * wallpaper images, and getters for the ad unit ids.
 */
package apps.wallpaper.superhero.best.utils;

import android.os.Environment;

public class AppConfig {
    public static String serverUrl = "http://192.168.0.5/admin/";

    /**
     * Built once when the class loads; the trailing slash lets callers append file names directly.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/SuperheroWallpaper/";

    // 1 - AdMob Id
    public static final String getBannerAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }
    public static final String getInterstitialAdUnitId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }
    public static final String getNativeAdUnitId() {
        return "YOUR_NATIVE_AD_UNIT_ID";
    }
}
