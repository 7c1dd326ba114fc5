/*
 * Shows the settings screen by inflating fragment_setting; it adds no behaviour or state of its
 * own.
 */
package apps.wallpaper.superhero.best.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.wallpaper.superhero.best.R;

public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_setting, container, false);

        return view;
    }

}
