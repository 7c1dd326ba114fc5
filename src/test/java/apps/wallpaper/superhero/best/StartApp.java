/*
 * Walks the app's start-up chain one activity at a time. Each screen is polled until it is the
 * intro or has queued its next start, and its PNG is saved. The intro is paged with NEXT until
 * DONE can be clicked, and the queued intent is then built into the next activity. The loop stops
 * once a MainActivity exists, and the test then waits for its category list to fill. NATIVE
 * graphics mode makes draw produce real pixels for the saved screens.
 */
package apps.wallpaper.superhero.best;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apps.wallpaper.superhero.best.activity.IntroActivity;
import apps.wallpaper.superhero.best.activity.MainActivity;
import apps.wallpaper.superhero.best.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (run by the README's start command, not by the test run):
 * launches SplashActivity under Robolectric with the stub wallpaper server running, starts each
 * activity that the app starts, as Android would, presses DONE on the intro as a user would, and
 * saves a PNG of every screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    /**
     * Numbers the PNGs in capture order, starting again at 0 for each test instance.
     */
    private int screen = 0;

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(activity instanceof MainActivity)) {
            final Activity current = activity;
            // The intro is accepted at once, since it starts nothing until DONE. Other screens
            // must have queued a start; peek leaves it in place for the pop below.
            waitFor(() -> current instanceof IntroActivity || shadowOf(current).peekNextStartedActivity() != null);
            save(activity);
            if (activity instanceof IntroActivity) {
                View decor = activity.getWindow().getDecorView();
                // Allows at most 10 NEXT clicks. DONE is tried before each one, so the loop ends
                // as soon as DONE is shown and clicked.
                for (int slide = 0; slide < 10 && !clickText(decor, "DONE"); slide++) {
                    clickText(decor, "NEXT");
                    settle();
                    save(activity);
                }
            }
            // Pops the start made by the current screen, and that intent becomes the next
            // activity's intent, extras included.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        final RecyclerView list = activity.findViewById(R.id.categoryRecyclerView);
        // The list must hold more than one item before the home screen is captured.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        settle();
        save(activity);
        System.out.println("Home screen reached with " + list.getChildCount() + " rows shown");
    }

    /** Clicks the shown view with that text, as a user would; says whether there was one. */
    private static boolean clickText(View view, String text) {
        View found = findText(view, text);
        // performClick returns true only if a click listener ran, so a shown view without one
        // counts as not clicked.
        return found != null && found.performClick();
    }

    /** Lets a second of the main thread's time pass, so that page scrolls, animations and image loads end. */
    private static void settle() throws Exception {
        // Ten rounds of 50 ms real sleep plus 100 ms of looper time: one second of main-thread
        // time and half a second of wall time for the other threads.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, if the third capture is of IntroActivity, it is named 3-IntroActivity.png.
        File file = new File("target/screens", ++screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen passed: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
