// Stand-in for Firebase Cloud Messaging's RemoteMessage: a delivered message read from a Bundle.
// Its notification part comes from the "gcm.notification.title" and "gcm.notification.body"
// entries; getNotification() is null when the message has neither.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";

    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        if (bundle != null && (bundle.containsKey(EXTRA_TITLE) || bundle.containsKey(EXTRA_BODY))) {
            notification = new Notification(bundle.getString(EXTRA_TITLE),
                    bundle.getString(EXTRA_BODY));
        } else {
            notification = null;
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
