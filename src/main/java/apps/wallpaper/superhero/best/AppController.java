/*
 * Holds process-wide app state: onCreate stores this object in a static field, so getInstance
 * returns null until then, and has FontOverrider map the DEFAULT, MONOSPACE, SERIF and SANS_SERIF
 * names to one font file. It also creates one shared Volley request queue on first use and acts as
 * an Executor.
 */
package apps.wallpaper.superhero.best;

import android.app.Application;

import apps.wallpaper.superhero.best.utils.FontOverrider;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Request;

import java.util.concurrent.Executor;

public class AppController extends Application implements Executor {

    private static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    private void overrideFonts() {
        FontOverrider.overrideFont(this, "DEFAULT", "Fonarto.ttf");
        FontOverrider.overrideFont(this, "MONOSPACE", "Fonarto.ttf");
        FontOverrider.overrideFont(this, "SERIF", "Fonarto.ttf");
        FontOverrider.overrideFont(this, "SANS_SERIF", "Fonarto.ttf");
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    public void execute(Runnable command) {
        // Runs the task at once on the calling thread; no other thread or queue is involved.
        command.run();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        overrideFonts();
    }
}
