/*
 * Drives the push components as they run under Robolectric, with each test feeding in one kind of
 * input. The inputs are a registration through the GCM service, a Firebase data message, an intent
 * handed to PushIntentService, and a GCM broadcast. Results are read from the shadows of the
 * shared NotificationManager and AlarmManager, from the services and activities the app started,
 * and from the stub back end. Tests that need the back end start a StubServer first and stop it in
 * finally.
 */
package com.ellavik.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.AppStart;
import com.ellavik.android.engine.c2dm.AptvC2DMPopup;
import com.ellavik.android.engine.c2dm.AptvC2DMReceiver;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.service.MyFirebaseMessagingService;
import com.ellavik.android.ui.OperatorSelectionActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.messaging.RemoteMessage;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;
import java.util.Collections;

import stub.server.StubServer;

/**
 * Push registration and messages as they reach the app: the id registered with Google handed on
 * to the back end, a Firebase data message, a message handed to PushIntentService, and a GCM
 * message that the app stores and shows at its time.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	/**
	 * Every test posts to and reads from this same application context, so the shadows below see
	 * what the app's components did.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void idRegisteredWithGoogleIsHandedToTheBackEnd() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			// The session gets its notification address before registerForPush runs.
			sessionData.getInstance().setNotificationIp(app.getString(R.string.notificationip));
			new AptvPushNotificationImpl(app).registerForPush(); // as each screen does when it is created
			// Lets the work queued by registration run, so the receiver has started its service
			// before the test takes that service's intent.
			AppStart.idle(5);
			// the system runs the GCM service that the app's receiver starts for the registration
			Robolectric.buildIntentService(AptvC2DMReceiver.class, shadowOf(app).getNextStartedService()).create().handleIntent();
			AppStart.idle(20);
			// A set comparison, so the test fails if the back end got no id, more than one id, or
			// an id different from the one GCMRegistrar stored.
			assertEquals(Collections.singleton(GCMRegistrar.getRegistrationId(app)), server.registrations());
		} finally {
			server.stop();
		}
	}

	@Test
	public void firebaseDataMessageNotifiesOnItsChannel() throws Exception {
		final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// The data map holds the single key "message", and its value is expected to become the
		// notification's title.
		Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New episodes tonight"), null)));
		delivery.start(); // messages arrive off the main thread
		// join waits until the delivery thread has posted its notification, so the read below sees
		// it.
		delivery.join();
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New episodes tonight", shown.extras.getString(Notification.EXTRA_TITLE));
		// getNotificationChannel gives null for a channel that was never created, so this checks
		// the channel exists before the notification uses it.
		assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
		ShadowPendingIntent open = shadowOf(shown.contentIntent);
		// The tap target must be an immutable PendingIntent, which opens
		// OperatorSelectionActivity.
		assertTrue(open.isImmutable());
		assertEquals(OperatorSelectionActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushIntentServiceNotifiesAndLinksANewerVersionToTheStore() {
		Intent message = new Intent(app, PushIntentService.class).putExtra("mp_message", "Watch the final live");
		Robolectric.buildIntentService(PushIntentService.class, message).create().handleIntent();
		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals("Watch the final live", shown.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		// With no version extra, a tap opens the app's own launcher activity and passes the text
		// on under "message".
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), open.getComponent());
		assertEquals("Watch the final live", open.getStringExtra("message"));

		message.putExtra("ver", "2"); // the manifest's versionCode is 1
		Robolectric.buildIntentService(PushIntentService.class, message).create().handleIntent();
		// The second message is read again as notification 0, so it replaced the first one rather
		// than adding a new one.
		open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Because the version sent is above the app's own, the tap now opens the store page for
		// this package instead of the app.
		assertEquals("market://details?id=" + app.getPackageName(), open.getDataString());
	}

	@Test
	public void gcmMessageIsShownAtItsTime() throws Exception {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.SECOND, 65); // its minute begins 5 to 65 seconds from now
		// One is added to the month because Calendar counts months from 0. The same day string,
		// with its prefix swapped, becomes the end date, so the message starts and ends on one
		// day.
		String day = "\"" + at.get(Calendar.DATE) + "\" ST_MONTH=\"" + (at.get(Calendar.MONTH) + 1) + "\" ST_YEAR=\"" + at.get(Calendar.YEAR) + "\"";
		String message = "<Notification NOTIFICATION_ID=\"N7\" STORE_FLAG=\"1\" PRIMARY_DESC=\"Final tonight\" SECONDARY_DESC=\"On Stadium One\""
				+ " ALARM_TIME_HRS=\"" + at.get(Calendar.HOUR_OF_DAY) + "\" ALARM_TIME_MINS=\"" + at.get(Calendar.MINUTE) + "\""
				+ " ST_DATE=" + day + " ED_DATE=" + day.replace("ST_", "ED_") + "/>";
		// The message is sent with the GCM receive action and limited to the app's own package, so
		// only the app's receiver gets it.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("message", message));
		AppStart.idle(20);
		// A message with STORE_FLAG is stored and scheduled as an alarm, and its PendingIntent
		// must be immutable.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertTrue(shadowOf(alarm.operation).isImmutable());
		// For example, a trigger 65 s ahead gives a sleep of about 6 s. A trigger 30 s ahead gives
		// a negative value, which Math.max turns into no sleep at all.
		Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis() - 59000)); // within the minute before it
		alarm.operation.send();
		AppStart.idle(5);
		// Firing the alarm starts AptvC2DMPopup, and building that activity from the started
		// intent makes its dialog show the stored descriptions.
		Robolectric.buildActivity(AptvC2DMPopup.class, shadowOf(app).getNextStartedActivity()).setup();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Final tonight", shadowOf(popup).getTitle());
		assertEquals("On Stadium One", shadowOf(popup).getMessage());
	}
}
