/*
 * Turns a broadcast carrying _id, title, note and type extras into a user notification. Tapping it
 * opens OperatorSelectionActivity with those values and action "autoplay". Nothing happens unless
 * _id is present and non-empty.
 */
package com.ellavik.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ellavik.android.ui.OperatorSelectionActivity;
import com.ooredoo.aptv.R;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bd = intent.getExtras();
        if (bd != null) {
            if (bd.getString("_id") != null) {
                if (bd.getString("_id").length() >= 1) {
                    Intent notificationIntent = new Intent(context, OperatorSelectionActivity.class);

                    notificationIntent.putExtra("_id", bd.getString("_id"));
                    // The message and type extras use keys taken from string resources, so the
                    // activity must read them with the same resources.
                    notificationIntent.putExtra(context.getResources().getString(R.string.notification_message),
                            bd.getString("note"));
                    notificationIntent.putExtra(context.getResources().getString(R.string.notification_type),
                            bd.getString("type"));
                    notificationIntent.putExtra("action", "autoplay");

                    // With request code 0 and FLAG_UPDATE_CURRENT, every reminder shares one
                    // PendingIntent whose extras are replaced by the latest one. FLAG_IMMUTABLE
                    // stops the holder of the intent from changing them.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    Resources res = context.getResources();
                    // Called on each reminder. Creating a channel whose id already exists does not
                    // add a second one.
                    NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder("reminder",
                            NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(res.getString(R.string.app_name)).build());
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminder");

                    builder.setTicker(bd.getString("title"));

                    builder.setSmallIcon(R.drawable.ic_launcher);

                    builder.setWhen(System.currentTimeMillis());


                    builder.setAutoCancel(true);
                    builder.setContentTitle(bd.getString("title"));
                    builder.setContentText(bd.getString("note"));
                    builder.setContentIntent(contentIntent);
                    Notification n = builder.build();

                    // Adds the default sound, vibration and lights to the built notification.
                    n.defaults |= Notification.DEFAULT_ALL;
                    // Every reminder uses id 0, so a new one replaces any reminder still showing.
                    nm.notify(0, n);

                }

            }
        }
    }
}
