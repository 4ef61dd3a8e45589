/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): a push
 * message's data pairs and, when it carries one, its notification part.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    /** A null notification body makes a data-only message. */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
