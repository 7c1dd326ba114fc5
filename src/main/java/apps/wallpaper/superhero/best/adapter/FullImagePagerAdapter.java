/*
 * Pages through a JSON array of images, creating one FullImageFragment per index, and tracks the
 * live fragments by position so callers can reach the one on screen.
 */
package apps.wallpaper.superhero.best.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import apps.wallpaper.superhero.best.fragments.FullImageFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullImagePagerAdapter extends FragmentStatePagerAdapter {
    private JSONArray imageArray;
    private final String tag = "asd";
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public FullImagePagerAdapter(FragmentManager fm, JSONArray jsonArray) {
        super(fm);
        imageArray = jsonArray;
    }

    @Override
    public Fragment getItem(int i) {
        JSONObject image = null;
        try {
            image = imageArray.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the entry cannot be read, the fragment is built with a null image.
        return FullImageFragment.newInstance(image);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Kept in step with destroyItem, so getCachedFragment returns null for any page the pager
        // has released.
        fragmentCache.put(position, fragment);
        return fragment;
    }
    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
    @Override
    public int getCount() {
        return imageArray.length();
    }

    @Override
    public int getItemPosition(Object object){
        // Marks every page as changed, so notifyDataSetChanged makes the pager rebuild all pages
        // instead of keeping the existing fragments.
        return POSITION_NONE;
    }
}
