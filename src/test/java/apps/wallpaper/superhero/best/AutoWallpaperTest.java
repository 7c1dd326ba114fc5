/*
 * Drives the automatic wallpaper feature end to end: images written into AppConfig.storageDir feed
 * the changer screen, the interval setting screen, AlarmReceiver, which applies the next image on
 * each alarm, and BootReceiver, which schedules the alarm after a restart. State is read only from
 * what the app leaves behind: the "live_wall" preferences, the alarms held by AlarmManager,
 * BootReceiver's enabled setting and the system wallpaper bitmap. The folder is emptied before
 * each test, so image counts and order depend only on that test.
 */
package apps.wallpaper.superhero.best;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import apps.wallpaper.superhero.best.activity.AutoWallpaperChangerActivity;
import apps.wallpaper.superhero.best.activity.WallpaperSettingActivity;
import apps.wallpaper.superhero.best.receiver.AlarmReceiver;
import apps.wallpaper.superhero.best.receiver.BootReceiver;
import apps.wallpaper.superhero.best.utils.AppConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperTest {
    final Application app = RuntimeEnvironment.getApplication();
    static final File dir = new File(AppConfig.storageDir);

    @Before
    public void emptyFolder() {
        // mkdirs comes first because one test deletes the folder, and listFiles on a missing
        // folder returns null.
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
    }

    /** Real images told apart by width: name w.png or w.jpg. */
    static void images(int... widths) throws Exception {
        for (int w : widths) {
            // Widths divisible by 20 become JPEG and the rest PNG, so 10 and 20 cover both
            // extensions; the width is the image's identity and its file name, for example 20.jpg.
            String type = w % 20 == 0 ? "jpg" : "png";
            ImageIO.write(new BufferedImage(w, 8, BufferedImage.TYPE_INT_RGB), type, new File(dir, w + "." + type));
        }
    }

    static int width(File f) {
        // Reads the width back from a name such as "30.png", giving 30.
        return Integer.parseInt(f.getName().split("\\.")[0]);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("live_wall", Context.MODE_PRIVATE);
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    void assertAlarm(long interval) {
        // Only the first scheduled alarm is checked; it must be a repeating RTC_WAKEUP alarm whose
        // PendingIntent targets AlarmReceiver.
        ScheduledAlarm a = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(interval, a.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
    }

    int bootState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    int wallpaperWidth() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth();
    }

    AutoWallpaperChangerActivity openChanger() {
        return Robolectric.buildActivity(AutoWallpaperChangerActivity.class,
                new Intent(app, AutoWallpaperChangerActivity.class)).setup().get();
    }

    @Test
    public void changerAsksPermissionShowsImageTogglesAlarmAndOpensSetting() throws Exception {
        images(10, 20);
        AutoWallpaperChangerActivity a = openChanger();
        // Without read permission, the changer first asks with request code 3; granting the
        // permission and replaying the result is what lets it load an image.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Which of the two images is shown is not fixed, so either width passes.
        int shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivRandomWall)).getDrawable()).getBitmap().getWidth();
        assertTrue(shown == 10 || shown == 20);

        Button set = a.findViewById(R.id.btnSetWallpaper);
        assertEquals("SET WALLPAPER", set.getText().toString());
        // The same button toggles the service. The first click stores is_wall_set, schedules a
        // 300000 ms (five minute) repeat, enables BootReceiver and relabels the button; the second
        // click undoes all four.
        set.performClick();
        assertTrue(prefs().getBoolean("is_wall_set", false));
        assertAlarm(300000);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootState());
        assertEquals("STOP SERVICE", set.getText().toString());

        set.performClick();
        assertFalse(prefs().getBoolean("is_wall_set", true));
        assertTrue(alarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootState());
        assertEquals("SET WALLPAPER", set.getText().toString());

        a.findViewById(R.id.btnSetting).performClick();
        assertEquals(WallpaperSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changerWithOneImageShowsToastAndDisablesButtons() throws Exception {
        images(10);
        // Permission is granted before the screen opens, so no request is made; with a single
        // image the changer refuses to run and disables both buttons.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AutoWallpaperChangerActivity a = openChanger();
        assertEquals(app.getString(R.string.error_auto_wall_img_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btnSetting).isEnabled());
        assertFalse(a.findViewById(R.id.btnSetWallpaper).isEnabled());
    }

    @Test
    public void settingShowsFolderStoresAndRestoresInterval() {
        WallpaperSettingActivity s = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
        assertTrue(((TextView) s.findViewById(R.id.tvDirLocation)).getText().toString().contains(AppConfig.storageDir));
        Spinner sp = s.findViewById(R.id.spTime);
        // The spinner offers 14 intervals; position 9 stores 86400000 ms, one day, together with
        // the position itself.
        assertEquals(14, sp.getAdapter().getCount());
        sp.setSelection(9);
        // The selection callback is posted to the main looper, so the looper must be idled before
        // the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(86400000L, prefs().getLong("wall_change_time", 0));
        assertEquals(9, prefs().getInt("wall_change_time_position", 0));

        // A fresh activity reads the stored position back into the spinner.
        s = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
        assertEquals(9, ((Spinner) s.findViewById(R.id.spTime)).getSelectedItemPosition());
    }

    @Test
    public void alarmSetsNextImageWrapping() throws Exception {
        images(10, 20);
        // The files are listed through the receiver itself, so the expected order is the one it
        // uses.
        File[] files = new AlarmReceiver().listWallpaperFiles(AppConfig.storageDir);
        // With two files and no stored index, the first alarm stores index 1 and the second wraps
        // to 0; each time, the wallpaper width must be that of the file at the stored index.
        for (int expected : new int[]{1, 0}) {
            new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
            assertEquals(expected, prefs().getInt("current_wall_count", -1));
            assertEquals(width(files[expected]), wallpaperWidth());
        }
    }

    @Test
    public void alarmOnCorruptImageKeepsWallpaper() throws Exception {
        images(10);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a device decodes a broken file to null
        java.nio.file.Files.write(new File(dir, "30.png").toPath(), new byte[] {1, 2, 3});
        // Three alarms visit both files. The first may land on the broken 30.png and set nothing,
        // so the width is checked only from the second alarm on, and it must stay 10 even when an
        // alarm picks the broken file.
        for (int i = 0; i < 3; i++) {
            new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
            if (i > 0) assertEquals(10, wallpaperWidth());
        }
    }

    @Test
    public void alarmWithEmptyOrMissingFolderChangesNothing() {
        for (int i = 0; i < 2; i++) {
            // The first pass runs on the emptied folder; on the second pass deletion works because
            // the folder is empty, so the folder is then missing.
            if (i == 1) dir.delete();
            new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
            // In neither case is an index stored or a wallpaper set.
            assertFalse(prefs().contains("current_wall_count"));
            assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    @Test
    public void bootCompletedSchedulesAlarmOtherActionNothing() {
        // Any action other than boot completed is ignored; on boot the alarm is scheduled to
        // repeat every 60000 ms.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms().isEmpty());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarm(60000);
    }
}
