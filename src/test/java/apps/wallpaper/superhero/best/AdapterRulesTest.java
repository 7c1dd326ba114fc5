/*
 * Checks the list adapters on their own, without a RecyclerView. Each position is bound and read
 * back, which shows that ad slots placed every few rows neither drop nor repeat an item, that
 * filtering shows up in the count, and what order the home pager's pages come in. Test items are
 * named "Hero i" with id i, so a row's text, or the index its tap sends, maps straight back to a
 * number.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import apps.wallpaper.superhero.best.adapter.*;
import apps.wallpaper.superhero.best.fragments.*;

import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdapterRulesTest extends ServerTest {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    NativeAdsManager ads = new NativeAdsManager(a, "x", 7);

    static JSONArray items(int n) throws Exception {
        JSONArray j = new JSONArray();
        for (int i = 0; i < n; i++) j.put(new JSONObject().put("id", i).put("name", "Hero " + i).put("count", 1).put("path", "p"));
        return j;
    }

    static List<String> names(int... ix) {
        List<String> l = new ArrayList<>();
        for (int i : ix) l.add("Hero " + i);
        return l;
    }

    /** Binds each position the adapter counts, as a layout pass does, and gives what each row shows. */
    List<String> shown(RecyclerView.Adapter<RecyclerView.ViewHolder> ad, int every) {
        List<String> out = new ArrayList<>();
        for (int p = 0, count = ad.getItemCount(); p < count; p++) {
            // Every position divisible by every must be the ad view type 1, and all others type 0;
            // for 13 category items with every 6, ads sit at 0, 6 and 12 and the count is 16.
            assertEquals(p % every == 0 ? 1 : 0, ad.getItemViewType(p));
            RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(a), ad.getItemViewType(p));
            ad.bindViewHolder(h, p);
            TextView name = h.itemView.findViewById(R.id.categoryName);
            // Category rows carry a name view and image cells don't, so image cells are clicked
            // instead, and the IMAGE_INDEX of the started activity names the item.
            if (name != null) out.add(name.getText().toString());
            else if (p % every != 0 && h.itemView.performClick())
                out.add("Hero " + shadowOf(a).getNextStartedActivity().getIntExtra("IMAGE_INDEX", -1));
        }
        return out;
    }

    @Test
    public void adSlotsLeaveNoItemOutOrTwice() throws Exception {
        // The sizes sit on both sides of the ad spacing: with every 7, n = 7 must give nine
        // positions, with ads at 0 and 7 and items at 1 to 6 and 8.
        for (int n : new int[] {1, 5, 6, 7, 13}) {
            int[] all = new int[n];
            for (int i = 0; i < n; i++) all[i] = i;
            assertEquals(names(all), shown(new ImageGridAdapter(a, items(n), ads), 7));
            assertEquals(names(all), shown(new CategoryAdapter(a, items(n), ads), 6));
        }
    }

    @Test
    public void categoryFilterIgnoresCaseAndBlankRestoresAll() throws Exception {
        CategoryAdapter c = new CategoryAdapter(a, items(13), ads);
        shown(c, 6);
        c.getFilter().filter("hERO 1");
        // The filter publishes its result later, so the count is polled. Matching ignores case, so
        // "hERO 1" keeps Hero 1 and Hero 10 to 12: five positions, one ad and four items.
        waitFor(() -> c.getItemCount() < 16);
        assertEquals(names(1, 10, 11, 12), shown(c, 6));
        // A blank query brings back all 13 items in 16 positions rather than matching nothing.
        c.getFilter().filter("  ");
        waitFor(() -> c.getItemCount() == 16);
        assertEquals(names(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), shown(c, 6));
    }

    @Test
    public void homePagerHasCategoriesThenRecent() {
        // A null fragment manager is enough here because only getCount and getItem are called.
        HomePagerAdapter h = new HomePagerAdapter(null);
        assertEquals(2, h.getCount());
        assertTrue(h.getItem(0) instanceof CategoryFragment);
        assertTrue(h.getItem(1) instanceof RecentFragment);
    }
}
