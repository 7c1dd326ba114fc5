/*
 * Lets the user pick how often the automatic wallpaper changes and shows the storage folder. The
 * spinner position is saved together with the interval it maps to, both in the "live_wall"
 * preferences, so the screen can restore the selection next time and other code can read the
 * interval.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.utils.AppConfig;

public class WallpaperSettingActivity extends AppCompatActivity {

    /**
     * Indexed by spinner position, so the spinner's item list must have no more than these 14
     * entries, in the same order.
     */
    private long wallChangeIntervals[] = {300000, 600000, 900000, 1800000, 2700000, 3600000, 7200000, 18000000, 36000000, 86400000, 172800000, 432000000, 604800000, 1209600000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvDirLocation = (TextView) findViewById(R.id.tvDirLocation);
        final Spinner timeSpinner = (Spinner) findViewById(R.id.spTime);

        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("live_wall", MODE_PRIVATE);

        int timeIndex = prefs.getInt("wall_change_time_position", 0);
        // Restores the last saved position; 0, the first interval, is used when nothing has been
        // saved yet.
        timeSpinner.setSelection(timeIndex);
        tvDirLocation.setText("Foler Location : " + AppConfig.storageDir);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences.Editor editor = prefs.edit();
                // The interval and its position are written together so they stay consistent;
                // commit writes synchronously on the main thread.
                editor.putLong("wall_change_time", wallChangeIntervals[timeSpinner.getSelectedItemPosition()]);
                editor.putInt("wall_change_time_position", timeSpinner.getSelectedItemPosition());
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
