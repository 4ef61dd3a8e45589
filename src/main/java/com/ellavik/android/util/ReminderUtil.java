/*
 * addReminder moves the date one day ahead and passes it to scheduleReminder. scheduleReminder
 * ignores reminderEnabled but clears it after setting an alarm, so a direct scheduleReminder call
 * also blocks later addReminder calls in the same process.
 */
package com.ellavik.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellavik.android.receivers.ReminderReceiver;

import java.util.Calendar;
import java.util.Date;

public class ReminderUtil {
    public static boolean reminderEnabled = true;

    /**
     * Sets one reminder (ReminderReceiver) for the same time on the day after date, once per
     * process start.
     */
    public static void addReminder(Context context, Date date, String title, String note, String serviceId) {
        if (reminderEnabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add on DATE keeps the clock time and rolls over month and year ends.
            calendar.add(Calendar.DATE, 1);
            scheduleReminder(context, calendar.getTime(), title, note, serviceId);
        }
    }

    /**
     * Sets one reminder (ReminderReceiver) at date; one set for another service or time stays.
     */
    public static void scheduleReminder(Context context, Date date, String title, String note, String serviceId) {
        if (context != null && !TextUtils.isEmpty(note) && !TextUtils.isEmpty(serviceId)) {
            Intent intent = new Intent(context, ReminderReceiver.class);
            intent.putExtra("title", title);
            intent.putExtra("note", note);
            intent.putExtra("_id", serviceId);
            intent.putExtra("type", "auto_reminder");
            // The request code is the hash of serviceId followed by the time in milliseconds, so
            // scheduling the same service and time again reuses the PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces its extras.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, (serviceId + date.getTime()).hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    date.getTime(), broadcast);
            // Cleared only after an alarm is set; a call rejected by the check above leaves
            // addReminder enabled.
            reminderEnabled = false;
            Analytics.getInstance().trackSearch(title);
        }
    }
}
