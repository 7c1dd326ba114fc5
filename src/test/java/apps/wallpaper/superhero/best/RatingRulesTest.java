/*
 * Tests the rating prompt's rules in AppRater and MainActivity's double-back exit window. rate
 * opens the star dialog on a fresh About screen, sets a rating and returns whatever that screen
 * starts. The result is a chooser wrapping a mail for low ratings and a store link for higher
 * ones. The app_rate preferences persist across the About instances within one test, and the later
 * steps depend on the earlier ones having set them.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import apps.wallpaper.superhero.best.activity.*;
import apps.wallpaper.superhero.best.utils.AppRater;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RatingRulesTest extends ServerTest {

    static AboutActivity about() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Each call builds a new About activity, so the returned intent can only come from this
     * rating.
     */
    static Intent rate(float stars) {
        AboutActivity a = about();
        AppRater.showRateDialog(a);
        NavigationTest.stars().setRating(stars);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void remindLaterKeepsPromptAnyRatingEndsItThreeStarsOpenStore() throws Exception {
        AboutActivity a = about();
        AppRater.showRateDialogIfNeeded(a);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // One idle runs the negative button's handling: the activity must finish, start nothing
        // and leave dont_show_again unset.
        waitFor(() -> true);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.getSharedPreferences("app_rate", 0).getBoolean("dont_show_again", false));

        // Two stars give a chooser wrapping a mail, and still set dont_show_again, so any rating
        // ends the prompt.
        Intent mail = rate(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(a.getSharedPreferences("app_rate", 0).getBoolean("dont_show_again", false));
        String id = "details?id=" + a.getPackageName();
        assertEquals("market://" + id, rate(3).getDataString());

        shadowOf(a.getApplication()).checkActivities(true); // nothing handles market://
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id));
        // Only the https store page gets a resolver, so five stars must fall back to that web
        // link.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getDataString(), rate(5).getDataString());

        a = about();
        Dialog last = ShadowDialog.getLatestDialog();
        // With dont_show_again set, the activity finishes and no new dialog is created, so the
        // latest dialog is still the earlier one.
        AppRater.showRateDialogIfNeeded(a);
        assertTrue(a.isFinishing());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackExitsOnlyWithinThreeSeconds() throws Exception {
        MainActivity main = home();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the window closes
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The window restarts at the press just made, so 2990 ms after it a further back press
        // still exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
