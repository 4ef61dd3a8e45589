/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging).
 * No push service reaches this machine; a message handed to onMessageReceived (by a test, or by
 * whatever starts the service) is given to the subclass as it stands.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message that arrives; subclasses show or store it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The library's service returns a binder here; this one binds nothing.
        return null;
    }
}
