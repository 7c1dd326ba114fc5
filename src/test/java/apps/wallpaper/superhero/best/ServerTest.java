/*
 * Base for the Robolectric tests. It runs one stub wallpaper server for the whole JVM, resets
 * Glide after each test, and offers helpers that bring MainActivity up, build viewer intents from
 * the server's category 1 list, find shown views by text and poll the main looper. The server sits
 * in a static field started by the first @Before, so later test classes reuse it until stopServer
 * clears it.
 */
package apps.wallpaper.superhero.best;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.wallpaper.superhero.best.activity.MainActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

/**
 * Base of the tests that run the app against the stub wallpaper server on 127.0.0.1:8765, the
 * address that xml/remote_config_defaults gives as server_ip.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Static, so one server is shared by every test class. Null means none is running.
     */
    protected static WallpaperServer server;

    @Before
    public void startServer() throws java.io.IOException {
        if (server == null) {
            server = WallpaperServer.start(8765, new File("stubs/wallpapers"));
        }
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide singleton. Tearing it down stops one test's loads and caches
        // from reaching the next test.
        Glide.tearDown();
    }

    /** MainActivity as SplashActivity leaves it: remote config defaults set, then started. */
    public static MainActivity startHome() {
        // Set before the activity is built, so whatever MainActivity reads from remote config
        // already sees the defaults.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen once the server's categories show. */
    public static MainActivity home() throws Exception {
        MainActivity main = startHome();
        waitFor(() -> findText(main.findViewById(R.id.categoryRecyclerView), "Caped Heroes") != null);
        return main;
    }

    /** The extras a grid tap passes to a viewer: the whole array of category 1 and the index. */
    public static Intent viewer(Class<?> cls, int index) throws Exception {
        // With \A as the delimiter, next() returns the whole response as one token.
        String json = new Scanner(new URL("http://127.0.0.1:8765/Cat/Getimg/1").openStream()).useDelimiter("\\A").next();
        // The JSON text is passed unchanged under path, and IMAGE_INDEX picks the image the viewer
        // starts on.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("path", json).putExtra("IMAGE_INDEX", index);
    }

    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** The shown view with that text, or null. */
    public static View findText(View view, String text) {
        // A view that is invisible or gone cuts off its whole subtree, so hidden text is never
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares with any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds: Volley and Glide answer from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of idle plus a 20 ms sleep, about 10 s, before failing. The
        // sleep gives network and image threads time to post their results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
