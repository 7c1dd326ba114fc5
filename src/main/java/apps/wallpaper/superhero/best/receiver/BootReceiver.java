/*
 * Starts the wallpaper rotation after a reboot: when the boot broadcast arrives, it registers a
 * repeating alarm whose every firing broadcasts to AlarmReceiver, which advances to the next
 * stored wallpaper.
 */
package apps.wallpaper.superhero.best.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot action schedules the alarm; any other action reaching this receiver is
        // ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Set the alarm here.
            scheduleAlarm(context);
        }
    }

    public void scheduleAlarm(Context context) {
        // Retrieve a PendingIntent that will perform a broadcast
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with the same target intent yields the same PendingIntent, so a repeat
        // call replaces the earlier alarm rather than adding a second one.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        // 60 × 1000 = 60,000 ms, one minute between wallpaper changes.
        long repeatDelay = 60*1000;
        // Repeat every minute, starting now
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), repeatDelay, alarmPendingIntent);
    }
}
