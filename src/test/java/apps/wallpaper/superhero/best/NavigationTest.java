/*
 * Robolectric tests of moving between the app's screens while the wallpaper server runs: the intro
 * pager, the home search toolbar, the drawer rows, the About rows, and the back presses that lead
 * to the rating prompt and then the exit. Small static helpers wrap Robolectric shadows. They find
 * shown text, pop the next started intent and check its target or chooser wrapper, read the rating
 * bar of the latest dialog, and step the drawer animation. Started intents are consumed in order,
 * so an unexpected extra start shifts every later check in the same test. RatingRulesTest reuses
 * stars, so stars must keep reading whichever dialog was created last.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import apps.wallpaper.superhero.best.activity.*;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w411dp-h2000dp")
public class NavigationTest extends ServerTest {
    /**
     * WHITE is -1 because 0xffffffff, read as an int, is -1. BLACK is the fully opaque 0xff000000.
     */
    static final int START = Gravity.START, BLACK = 0xff000000, WHITE = -1;
    /**
     * The package name, used to look resources up by name and to build the expected store links.
     */
    static final String P = "apps.wallpaper.superhero.best";

    static View text(Activity a, String s) {
        return findText(a.getWindow().getDecorView(), s);
    }

    /**
     * Pops one started intent and fails unless its component is c. If nothing was started, i is
     * null and the next line throws a NullPointerException rather than failing the assertion.
     */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Pops one started intent, requires it to be a chooser, and returns the intent wrapped inside
     * it, which is the one the chooser would offer.
     */
    static Intent chosen(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Uses the dialog created most recently, requires it to be showing, and returns its ratingBar
     * view. The result is null if that dialog has no such view.
     */
    static RatingBar stars() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.findViewById(R.id.ratingBar);
    }

    /**
     * Advances the main looper 20 ms at a time for 40 steps (800 ms in all), calling computeScroll
     * after each step so the drawer's dragger moves as real frames would move it. It then reports
     * whether the start drawer ended in the wanted state.
     */
    static boolean settled(DrawerLayout d, boolean open) {
        for (int i = 0; i < 40; i++) { // frames would settle it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            d.computeScroll();
        }
        return d.isDrawerOpen(START) == open;
    }

    /**
     * Clicks the given button, then requires three things: the app_intro flag already_open is
     * stored, MainActivity is started next, and the intro is finishing.
     */
    static void introEnds(IntroActivity intro, String button) {
        text(intro, button).performClick();
        assertTrue(intro.getSharedPreferences("app_intro", 0).getBoolean("already_open", false));
        next(intro, MainActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introShowsFourSlidesThenSkipOrDoneOpensMain() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the first slide is
        // already laid out.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The pager is reached by position (first child of the first child of the content frame),
        // so any change to that layout's nesting breaks this line.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String[] n = {"first", "second", "third", "fourth"};
        android.content.res.Resources r = intro.getResources();
        for (int i = 0; i < 4; i++) {
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is
            // how the fragment for slide i is found.
            ViewGroup slide = (ViewGroup) intro.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
            // Slides 0 to 2 have a black background with white text, and slide 3 is white with
            // black text.
            assertEquals(i == 3 ? WHITE : BLACK, ((ColorDrawable) slide.getBackground()).getColor());
            // c takes only 0 and 2: child 0 is the title and child 2 the message, while child 1 is
            // the image checked below.
            for (int c = 0; c < 3; c += 2) {
                TextView t = (TextView) slide.getChildAt(c);
                // The string name is built from the slide's word. For example, i = 1 and c = 2
                // give secondSlideMsg.
                assertEquals(r.getString(r.getIdentifier(n[i] + (c == 0 ? "SlideTitle" : "SlideMsg"), "string", P)), t.getText().toString());
                assertEquals(i == 3 ? BLACK : WHITE, t.getCurrentTextColor());
            }
            // For example, slide 2 must show drawable slide_third, compared through the resource
            // id the shadow recorded when the drawable was made.
            assertEquals(r.getIdentifier("slide_" + n[i], "drawable", P), shadowOf(((ImageView) slide.getChildAt(1)).getDrawable()).getCreatedFromResId());
            // NEXT is clicked only on slides 0 to 2, so the loop ends on slide 3, where DONE
            // shows.
            if (i < 3) text(intro, "NEXT").performClick();
        }
        assertEquals(BLACK, ((TextView) text(intro, "DONE")).getCurrentTextColor());
        introEnds(intro, "DONE");
        // A fresh intro checks that SKIP, pressed on slide 0, ends it the same way DONE does.
        introEnds(Robolectric.buildActivity(IntroActivity.class).setup().get(), "SKIP");
    }

    @Test
    public void searchFiltersCategoriesAndHides() throws Exception {
        MainActivity main = home();
        Toolbar bar = main.findViewById(R.id.searchtoolbar);
        main.findViewById(R.id.action_search).performClick();
        // The search toolbar appears asynchronously, so the test polls for it.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(bar.getMenu().findItem(R.id.action_filter_search).isActionViewExpanded());
        EditText field = bar.findViewById(R.id.search_src_text);
        // eD h matches inside Caped Heroes and Masked Heroes only when case is ignored, and it
        // does not occur in Flying Heroes.
        field.setText("eD h");
        waitFor(() -> text(main, "Flying Heroes") == null);
        assertNotNull(text(main, "Caped Heroes"));
        assertNotNull(text(main, "Masked Heroes"));
        // Clearing the query must bring every category back.
        field.setText("");
        waitFor(() -> text(main, "Flying Heroes") != null);
        for (int i = 0; i < bar.getChildCount(); i++) { // the collapse (back) button
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        waitFor(() -> bar.getVisibility() != View.VISIBLE);
    }

    @Test
    public void drawerRowsNavigateAndBackClosesThenExits() throws Exception {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Base of the Play Store web links that the share row and the more-apps row must produce.
        String store = "https://play.google.com/store/";
        for (int row : new int[] {R.id.nav_category, R.id.nav_favourite, R.id.nav_setting, R.id.nav_share,
                R.id.nav_rate, R.id.nav_more, R.id.nav_about_us, R.id.nav_auto_wall}) {
            // Each row is clicked from a freshly opened drawer, and the drawer must have closed
            // before the row's effect is checked.
            drawer.openDrawer(START);
            assertTrue(settled(drawer, true));
            main.findViewById(row).performClick();
            assertTrue(settled(drawer, false));
            if (row == R.id.nav_favourite) {
                // The favourite row opens the category screen with WHICH_ACTION 0. The default of
                // -1 makes a missing extra fail.
                assertEquals(0, next(main, CatWiseImagesActivity.class).getIntExtra("WHICH_ACTION", -1));
            } else if (row == R.id.nav_share) {
                // Expected text: share_text, then a space, newline and space, then the app's store
                // page.
                assertEquals(main.getString(R.string.share_text) + " \n " + store + "apps/details?id=" + P,
                        chosen(main).getStringExtra(Intent.EXTRA_TEXT));
            } else if (row == R.id.nav_rate) {
                // The rate row shows the star dialog, which is dismissed so it does not stay open
                // over the later rows.
                stars();
                ShadowDialog.getLatestDialog().dismiss();
            } else if (row == R.id.nav_more) {
                // The more-apps row must open the URL-encoded developer search, aimed at the
                // com.android.vending package.
                Intent i = shadowOf(main).getNextStartedActivity();
                assertEquals(store + "search?q=pub%3AExample%20Apps", i.getDataString());
                assertEquals("com.android.vending", i.getPackage());
            } else if (row == R.id.nav_about_us || row == R.id.nav_auto_wall) {
                next(main, row == R.id.nav_about_us ? AboutActivity.class : AutoWallpaperChangerActivity.class);
            } else {
                // The category and setting rows start nothing, and the container pager must still
                // hold its two pages.
                assertNull(shadowOf(main).getNextStartedActivity());
                assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getAdapter().getCount());
            }
        }
        drawer.openDrawer(START);
        settled(drawer, true);
        // The first back press only closes the open drawer.
        main.onBackPressed();
        assertTrue(settled(drawer, false));
        assertFalse(main.isFinishing());
        // The second back press, with the drawer closed, shows an AlertDialog instead of leaving.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        // The third back press comes with no looper time passed since the second, and it finishes
        // the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutRowsAndUpArrow() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_mail).performClick();
        Intent mail = chosen(about);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail must be addressed to exactly the app_mail string, with the app name plus "
        // Feedback" as subject.
        assertArrayEquals(new String[] {about.getString(R.string.app_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(about.getString(R.string.app_name) + " Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        about.findViewById(R.id.ll_rate).performClick();
        stars();
        about.findViewById(R.id.ll_share).performClick();
        assertTrue(chosen(about).getStringExtra(Intent.EXTRA_TEXT).startsWith(about.getString(R.string.share_text)));
        // Clicking android.R.id.home stands for the toolbar's up arrow. The call returns true only
        // if the activity handled the item.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void firstBackPromptRateUsThenStarsOpenStore() throws Exception {
        MainActivity main = home();
        // With nothing stored in the app_rate preferences, the first back press shows the rate-us
        // choice.
        main.onBackPressed();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("REMIND ME LATER", choice.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        choice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // waitFor(() -> true) idles the main looper once, letting the posted dismiss and the new
        // dialog's show run.
        waitFor(() -> true);
        assertFalse(choice.isShowing());
        stars().setRating(4);
        assertEquals("market://details?id=" + P, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.getSharedPreferences("app_rate", 0).getBoolean("dont_show_again", false));
    }
}
