/*
 * Checks where the splash screen sends the user: to the intro on first launch, to the main screen
 * once the "already_open" flag in "app_intro" is set, and nowhere while offline, where it shows
 * the turn-on-network message instead.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import apps.wallpaper.superhero.best.activity.IntroActivity;
import apps.wallpaper.superhero.best.activity.MainActivity;
import apps.wallpaper.superhero.best.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ServerTest {

    private SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition is always true, so any delay here comes from waitFor itself.
        waitFor(() -> true);
        return splash;
    }

    @Test
    public void firstLaunchOpensIntroThenMainOnceSeen() throws Exception {
        SplashActivity splash = launch();
        assertEquals(IntroActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after routing.
        assertTrue(splash.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("app_intro", Context.MODE_PRIVATE)
                .edit().putBoolean("already_open", true).commit();
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOpensNothingAndShowsSnackbar() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing both network types makes the device look offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SplashActivity splash = launch();
        // Offline, nothing is started and the message stays on the splash screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(findText(splash.getWindow().getDecorView(), splash.getString(R.string.turn_on_net)));
    }
}
