/*
 * Turns incoming push messages that carry a notification part into system notifications.
 * onMessageReceived pulls the title and body out of the message and hands them to
 * sendNotification. sendNotification builds a notification that plays the default notification
 * sound and opens SplashActivity when tapped.
 */
package apps.wallpaper.superhero.best.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.activity.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part and shows nothing.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String notificationTitle = remoteMessage.getNotification().getTitle();
        String notificationBody = remoteMessage.getNotification().getBody();
        // Spaces arrive encoded as "%20" in the notification texts; either text may be missing.
        if (notificationTitle != null) {
            notificationTitle = notificationTitle.replace("%20", " ");
        }
        if (notificationBody != null) {
            notificationBody = notificationBody.replace("%20", " ");
        }
        // Every notification message is shown, with no filtering and no deduplication.
        sendNotification(notificationTitle, notificationBody);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     */
    void sendNotification(String title, String body) {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, CLEAR_TOP finishes the activities above it
        // instead of stacking a second copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets a long body show in full when the notification is expanded.
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is drawn from 0 to 100 inclusive, so successive messages usually appear as
        // separate notifications. If two messages draw the same number, say 42 both times, the
        // later one replaces the earlier.
        notificationManager.notify(new Random().nextInt(101), mBuilder.build());
    }
}
