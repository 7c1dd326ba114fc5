/*
 * Lets the user preview a random stored wallpaper and switch a repeating alarm on or off, where
 * each alarm broadcast goes to AlarmReceiver. The on/off state is kept in the "live_wall"
 * SharedPreferences under "is_wall_set", so it outlives the activity. Starting the alarm also
 * enables the BootReceiver component, and stopping it disables that component again. Setup runs
 * only once read-storage permission is held, either at once in onCreate or after the permission
 * result arrives. That setup assigns prefs and the alarm objects and only then attaches the click
 * handlers, which rely on them.
 */
package apps.wallpaper.superhero.best.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.receiver.AlarmReceiver;
import apps.wallpaper.superhero.best.receiver.BootReceiver;
import apps.wallpaper.superhero.best.utils.AppConfig;
import apps.wallpaper.superhero.best.utils.PermissionHelper;

import java.io.File;
import java.util.Random;

public class AutoWallpaperChangerActivity extends AppCompatActivity {

    private static final String TAG = AutoWallpaperChangerActivity.class.getSimpleName();
    private ImageView randomWallView;
    private Button settingButton, setWallpaperButton;
    private SharedPreferences prefs;
    /**
     * Mirrors the stored flag; the click handler rereads it from prefs before toggling, so the
     * stored value is what decides.
     */
    private boolean isWallSet = false;
    private PermissionHelper permissionHelper;
    private RelativeLayout rootLayout;
    private Intent alarmIntent;
    AlarmReceiver alarmReceiver;
    AlarmManager alarmManager;
    /**
     * Built from an explicit AlarmReceiver intent with request code 0; because an equal
     * PendingIntent is rebuilt each time, cancel in a later activity instance still matches the
     * alarm an earlier one scheduled.
     */
    PendingIntent pendingIntent;

    private void setClickListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AutoWallpaperChangerActivity.this, WallpaperSettingActivity.class));
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the service. When the stored flag is true it is cleared, the button
                // reads SET WALLPAPER and the alarm is cancelled; otherwise the flag is set, the
                // button reads STOP SERVICE and the alarm starts. commit writes the change
                // synchronously.
                SharedPreferences.Editor editor = prefs.edit();
                isWallSet = prefs.getBoolean("is_wall_set", false);
                if (isWallSet){
                    editor.putBoolean("is_wall_set", false);
                    setWallpaperButton.setText("SET WALLPAPER");
                    cancelAlarm();
                }else {
                    editor.putBoolean("is_wall_set",true);
                    setWallpaperButton.setText("STOP SERVICE");
                    startAlarm();
                }
                editor.commit();
            }
        });
    }


    /**
     * DONT_KILL_APP keeps the app process running while the component's enabled state changes.
     */
    private void setBootReceiverState(int state) {
        ComponentName receiver = new ComponentName(this, BootReceiver.class);
        PackageManager pm = this.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                state,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Must run before setClickListeners is used, since the handlers read prefs, alarmManager and
     * pendingIntent that are assigned here.
     */
    private void initWallpaper(){

        alarmReceiver = new AlarmReceiver();
        prefs = getApplicationContext().getSharedPreferences("live_wall", MODE_PRIVATE);
        isWallSet = prefs.getBoolean("is_wall_set", false);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(AutoWallpaperChangerActivity.this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(AutoWallpaperChangerActivity.this,0, alarmIntent,0);

        setWallpaperButton.setText(isWallSet ? "STOP SERVICE" : "SET WALLPAPER");

        File[] files = alarmReceiver.listWallpaperFiles(AppConfig.storageDir);
        // At least two files are required. With fewer, or when the listing is null, both buttons
        // are disabled and a toast explains why, although listeners are still attached.
        if(files != null && files.length >= 2){
            settingButton.setEnabled(true);
            setWallpaperButton.setEnabled(true);
            int max = files.length;
            // nextInt(max) gives 0 to max-1; with 3 files the preview is files[0], files[1] or
            // files[2].
            int randomIndex = new Random().nextInt(max);
            Bitmap bitmap = alarmReceiver.decodeBitmap(files[randomIndex].getPath());
            randomWallView.setImageBitmap(bitmap);
        }else {
            settingButton.setEnabled(false);
            setWallpaperButton.setEnabled(false);
            Toast.makeText(this, getString(R.string.error_auto_wall_img_not_found), Toast.LENGTH_SHORT).show();
        }
        setClickListeners();
    }

    private void findViews() {
        rootLayout=(RelativeLayout) findViewById(R.id.root);
        settingButton = (Button) findViewById(R.id.btnSetting);
        setWallpaperButton = (Button) findViewById(R.id.btnSetWallpaper);
        randomWallView = (ImageView) findViewById(R.id.ivRandomWall);
    }

    private void startAlarm(){
        // The interval comes from "wall_change_time" in milliseconds, defaulting to 300000 (five
        // minutes); the first broadcast fires at the current time, not after one interval.
        long time=prefs.getLong("wall_change_time", 300000);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, pendingIntent);
        setBootReceiverState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private void cancelAlarm(){
        alarmManager.cancel(pendingIntent);
        setBootReceiverState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_changer);
        findViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        permissionHelper = new PermissionHelper(this, rootLayout);

        // Without permission, initWallpaper is deferred to onRequestPermissionsResult; until then
        // prefs is null and no listeners exist.
        if (permissionHelper.hasReadStoragePermission()) {
            initWallpaper();
        } else {
            permissionHelper.requestReadStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a result with request code 3 that grants the first permission runs setup; a denial
        // or any other code leaves the screen unset.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initWallpaper();
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
