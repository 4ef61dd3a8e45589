/*
 * Starts the app against a StubServer and taps play on the home screen's first live card. It then
 * reads the alarm this schedules and fires it by hand. The test checks the notification that
 * results, its channel, and the immutable intent it opens, which carries the channel's service id.
 */
package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ellavik.android.AppStart;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.OutputStream;
import java.io.PrintStream;

import stub.server.StubServer;

/**
 * Reminder: playing a live channel from its card sets a reminder for the same time the next day;
 * the alarm's broadcast reaches ReminderReceiver, whose notification (on its channel, as API 26+
 * wants) opens the start screen for that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void playedChannelRemindsTheNextDay() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			MainActivity main = (MainActivity) new AppStart(new PrintStream(OutputStream.nullOutputStream())).start();
			// The click is made on the activity's first play_button view, so the test depends on
			// the order of the cards.
			main.findViewById(R.id.play_button).performClick(); // the first live card, Gulf News 24
			AppStart.idle(20);
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
			// The reminder is set for the same time the next day, about 24 h away. The bound of 23
			// h leaves room for the time the start and play take.
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);
			// Sends the alarm's PendingIntent at once instead of waiting a day; its broadcast
			// reaches ReminderReceiver.
			alarm.operation.send();
			AppStart.idle(5);
			NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Gulf News 24", shown.extras.getString(Notification.EXTRA_TITLE));
			assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
			ShadowPendingIntent open = shadowOf(shown.contentIntent);
			assertTrue(open.isImmutable());
			assertEquals(OperatorSelectionActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
			// The start screen gets the channel's service id under "_id", so it can open that
			// channel.
			assertEquals("SRV_NEWS", open.getSavedIntent().getStringExtra("_id"));
		} finally {
			server.stop();
		}
	}
}
