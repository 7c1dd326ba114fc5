// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Nothing pushes messages here;
// a message is delivered by starting the service with an intent whose extras are the message:
// "gcm.notification.title" and "gcm.notification.body" (RemoteMessage.EXTRA_TITLE / EXTRA_BODY).
// onStartCommand hands it to onMessageReceived on the calling (main) thread, then stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
