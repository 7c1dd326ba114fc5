/*
 * Supplies the two home tabs, categories at index 0 and recent images at index 1; getCount fixes
 * the tab count at 2.
 */
package apps.wallpaper.superhero.best.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import apps.wallpaper.superhero.best.fragments.CategoryFragment;
import apps.wallpaper.superhero.best.fragments.RecentFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new CategoryFragment();
            case 1:
                return new RecentFragment();
            // Any other index falls back to a new categories page.
            default:
                return new CategoryFragment();
        }
    }
}
