package apps.wallpaper.superhero.best;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wallpaperserver.WallpaperServer;

/**
 * Base of the tests that run the app against the stub wallpaper server on 127.0.0.1:8765, the
 * address that xml/remote_config_defaults gives as server_ip.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static WallpaperServer server;

    @Before
    public void startServer() throws java.io.IOException {
        if (server == null) {
            server = WallpaperServer.start(8765, new File("stubs/wallpapers"));
        }
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** The shown view with that text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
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
