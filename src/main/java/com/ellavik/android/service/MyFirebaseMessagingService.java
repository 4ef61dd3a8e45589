/*
 * Receives Firebase Cloud Messaging data messages and shows each one as a notification that opens
 * OperatorSelectionActivity. onMessageReceived reads the message and image keys and stores the
 * image URL in the static dataStoreValues.pushImageUrl. It then loads the image synchronously
 * through Picasso or, after an IOException, through downloadBitmap, and calls showNotification
 * with the result. Every notification goes out under id 0 on channel "push", so a later call
 * replaces an earlier one.
 */
package com.ellavik.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ellavik.android.engine.data.dbstore.dataStoreValues;
import com.ellavik.android.ui.OperatorSelectionActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ooredoo.aptv.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Instance state kept between messages: myBitmap still holds the previous message's bitmap
     * until it is reassigned below.
     */
    Bitmap myBitmap ;
    String imageUrl ;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String message = remoteMessage.getData().get("message");
        imageUrl = remoteMessage.getData().get("image");
        // Static field, left for other code to read after this call.
        dataStoreValues.pushImageUrl = imageUrl;
        // show the notification right away when an image url is present
        if (imageUrl!=null) { showNotification(message, myBitmap);

        }

        try {
            // Picasso's get() blocks until the image loads or fails; FCM delivers this callback
            // off the main thread.
            myBitmap = Picasso.with(getApplicationContext()).load(imageUrl).get();
        } catch (IOException e) {
            e.printStackTrace();
            // The fallback download returns null on any failure, so the notification below may
            // have no picture.
            myBitmap = downloadBitmap(imageUrl);
        }

        // show notification
        showNotification(message, myBitmap);

        // With an image URL the same notification is posted again; id 0 means it replaces the one
        // just shown rather than adding another.
        if (imageUrl!=null)
        showNotification(message, myBitmap);
    }

    private void showNotification(String message, Bitmap icon) {

        Intent intent = new Intent(getApplicationContext(), OperatorSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, and CLEAR_TOP brings an existing
        // OperatorSelectionActivity to the top instead of stacking another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channel creation runs on every call; for an existing id it only updates the name and
        // keeps the user's settings.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("push",
                NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.app_name)).build());
        // The message is the title, and the bitmap serves as both large icon and big picture; it
        // may be null.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "push")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notification_icon_background)
                .setContentTitle(message)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH) //high priority to show above most other notifications
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Downloads with a plain HttpURLConnection and decodes with BitmapFactory; any exception,
     * including a malformed or null URL, is printed and yields null, and so does undecodable data.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL address = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
