/*
 * Tests the app's background pieces and ad handling. Messaging services are found through the
 * manifest and started as Android would start them. The application class's fonts and request
 * queue are checked against the stub server, and banner and native ad slots are followed through
 * activity lifecycles. Notifications accumulate in the shadow NotificationManager within one test,
 * and the counts below rely on that.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import apps.wallpaper.superhero.best.activity.AboutActivity;
import apps.wallpaper.superhero.best.activity.CatWiseImagesActivity;
import apps.wallpaper.superhero.best.activity.FullImageViewActivity;
import apps.wallpaper.superhero.best.activity.ImageViewActivity;
import apps.wallpaper.superhero.best.activity.MainActivity;
import apps.wallpaper.superhero.best.activity.SplashActivity;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ServicesAndAdsTest extends ServerTest {

    /** Starts the service the manifest registers for the action, as Android delivers it. */
    static Service deliver(String action, Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().resolveService(
                new Intent(action).setPackage(app.getPackageName()), 0).serviceInfo.name;
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1).get();
    }

    @Test
    public void pushMessageBecomesNotificationOpeningSplash() throws Exception {
        // The title and body are sent URL-encoded, with %20 for spaces, and must appear decoded in
        // the notification.
        Intent message = new Intent().putExtra("gcm.notification.title", "New%20heroes")
                .putExtra("gcm.notification.body", "Fresh%20caped%20wallpapers");
        deliver("com.google.firebase.MESSAGING_EVENT", message);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New heroes", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The body is read from EXTRA_BIG_TEXT, so it must be posted in big-text style.
        assertEquals("Fresh caped wallpapers", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, n.icon);
        // Auto-cancel must be set, and the sound must be the system's default notification sound.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        // The intent saved inside the PendingIntent shows that a tap reopens the splash screen
        // with CLEAR_TOP.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dataOnlyOrUntitledPushDoesNotCrash() throws Exception {
        // A message without gcm.notification keys must post nothing, while a body with no title
        // still posts one. The total of 1 proves that the first message posted nothing.
        deliver("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("hero", "x"));
        deliver("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("gcm.notification.body", "Only%20body"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Only body", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void tokenRefreshRunsAndMainSubscribes() throws Exception {
        // The token is only read (nothing keeps or sends it); the topic subscription completes
        // inside MainActivity.onCreate on the stand-in.
        assertTrue(shadowOf(deliver("com.google.firebase.INSTANCE_ID_EVENT", new Intent())).isStoppedBySelf());
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void appControllerSetsFontsAndRunsRequests() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // The application object Robolectric made must be the one getInstance returns.
        assertSame(app, AppController.getInstance());
        // The family of the Fonarto.ttf asset is the expected one, and each default typeface must
        // have been replaced by it.
        String font = shadowOf(Typeface.createFromAsset(app.getAssets(), "Fonarto.ttf")).getFontDescription().getFamilyName();
        for (Typeface t : new Typeface[] {Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SERIF, Typeface.SANS_SERIF}) {
            assertEquals(font, shadowOf(t).getFontDescription().getFamilyName());
        }
        AtomicReference<String> answer = new AtomicReference<>();
        // The error listener is null, so a failed request just leaves answer null until waitFor
        // times out.
        StringRequest req = new StringRequest("http://127.0.0.1:8765/Cat/Getcat/1", answer::set, null);
        app.addToRequestQueue(req);
        // The request had no tag of its own, and it comes back tagged AppController.
        assertEquals("AppController", req.getTag());
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().contains("Caped Heroes"));
    }

    @Test
    public void bannersAddedAndDestroyed() throws Exception {
        // viewer(cls, 0) supplies category 1's extras to both activities. Each adds an AdView as
        // the last child of bannerAdContainer.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(AboutActivity.class, FullImageViewActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, viewer(cls, 0)).setup();
            ViewGroup container = c.get().findViewById(R.id.bannerAdContainer);
            AdView banner = (AdView) container.getChildAt(container.getChildCount() - 1);
            // A child view is added so the check after destroy can see the banner emptied.
            banner.addView(new View(c.get()));
            c.pause().stop().destroy();
            assertEquals(0, banner.getChildCount());
        }
        ActivityController<FullImageViewActivity> full = Robolectric.buildActivity(FullImageViewActivity.class, viewer(FullImageViewActivity.class, 0)).setup();
        ViewGroup container = full.get().findViewById(R.id.bannerAdContainer);
        View banner = container.getChildAt(0);
        // Pausing and then resuming must neither add a second banner nor replace the first.
        full.pause().resume();
        assertEquals(1, container.getChildCount());
        assertSame(banner, container.getChildAt(0));
        ImageViewActivity iv = Robolectric.buildActivity(ImageViewActivity.class, viewer(ImageViewActivity.class, 0)).setup().get();
        // ImageViewActivity keeps its main_banner_adview gone.
        assertEquals(View.GONE, iv.findViewById(R.id.main_banner_adview).getVisibility());
    }

    @Test
    public void interstitialCountersKeepAskingAndNativeSlotsCollapse() throws Exception {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.categoryRecyclerView);
        // Waits until the list holds more than one item and position 0 is bound, since position
        // 0's view holds the ad_unit.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(0) != null);
        View slot = list.findViewHolderForAdapterPosition(0).itemView;
        // With no native ad loaded, the ad_unit is gone and the row takes no height.
        assertEquals(View.GONE, slot.findViewById(R.id.ad_unit).getVisibility());
        assertEquals(0, slot.getHeight());

        CatWiseImagesActivity cat = Robolectric.buildActivity(CatWiseImagesActivity.class,
                new Intent().putExtra("id", 1).putExtra("name", "Caped Heroes")).setup().get();
        FullImageViewActivity full = Robolectric.buildActivity(FullImageViewActivity.class, viewer(FullImageViewActivity.class, 0)).setup().get();
        ImageViewActivity iv = Robolectric.buildActivity(ImageViewActivity.class, viewer(ImageViewActivity.class, 0)).setup().get();
        // Seven rounds of each interstitial trigger: the home counter, a category image tap, a
        // favourite toggle on the full viewer and a next press in the image viewer.
        for (int i = 0; i < 7; i++) {
            main.countClickAndShowAd();
            cat.onImageClicked();
            full.findViewById(R.id.ivFavourite).performClick();
            iv.findViewById(R.id.next).performClick();
            waitFor(() -> true);
        }
        // However often the counters ask for an ad, no dialog appears and no activity finishes.
        assertNull(ShadowDialog.getLatestDialog());
        for (Activity a : new Activity[] {main, cat, full, iv}) {
            assertFalse(a.isFinishing());
        }
    }
}
