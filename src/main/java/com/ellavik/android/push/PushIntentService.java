/*
 * Turns push message extras into one system notification. onHandleIntent runs on the IntentService
 * worker thread and decides whether a picture is wanted. If not, it calls the static
 * showNotification directly; otherwise it posts a ShowImageNotification, built from the context,
 * URL and intent, to the handler made in onCreate. showNotification builds the launch intent from
 * the extras: an item id, a page, or a store link for a newer version. It wraps that intent in a
 * PendingIntent and posts the notification under id 0, so each new push replaces the previous one.
 */
package com.ellavik.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ooredoo.aptv.R;

/**
 * IntentService that turns incoming push messages into notifications.
 */
public class PushIntentService extends IntentService{
	
	/**
	 * Created in onCreate, which runs on the main thread, so runnables posted here run on the main
	 * looper rather than the worker thread.
	 */
	private Handler handler;
			
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}
	
	public PushIntentService(String name) {
		super(name);
	}
	
	public PushIntentService() {
		super("PushIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		String id = intent.getExtras().getString("_id");
		String st = intent.getExtras().getString("st");
		
		// The picture-less path is taken when there is no item id, when the platform is older than
		// Jelly Bean (which has no big-picture style), or when the st extra equals "0"; in these
		// cases imgUrl is never read.
		if(TextUtils.isEmpty(id) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
				|| ( st != null && st.equals("0")) ) {
			showNotification(this, intent, null);
		} else {
			String imgUrl = intent.getExtras().getString("imgUrl");
			// An empty URL is folded into null, so both cases fall through to the plain
			// notification.
			if(TextUtils.isEmpty(imgUrl))
				imgUrl = null;
			if(imgUrl == null) {
				showNotification(this, intent, null);
			} else {
				handler.post(new ShowImageNotification(this,  imgUrl, intent));
			}
		}
	}
	
	public static void showNotification(Context ctx, Intent intent, Bitmap picture) {
		String alert = intent.getExtras().getString("mp_message");
		String id = intent.getExtras().getString("_id");
		String ver = intent.getExtras().getString("ver");
		String popup = intent.getExtras().getString("page");
		// Without an mp_message extra nothing is posted at all.
		if (alert != null) {

			PackageManager pm = ctx.getPackageManager();
			Intent launch = pm.getLaunchIntentForPackage(ctx.getPackageName());
			CharSequence appname = "";
			int icon = android.R.drawable.sym_def_app_icon;

			try {
				final ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
				appname =pm.getApplicationLabel(ai);
				icon = ai.icon;
			} catch (PackageManager.NameNotFoundException ex) {
				// keep the default label and icon
			}

			launch.putExtra("message", alert);
			launch.putExtra("message_type", "push");
			// Extras are chosen by priority: an _id adds its action and promo extras, else a page
			// extra is added, else a ver extra is checked; only one branch runs.
			if(!TextUtils.isEmpty(id)) {
				launch.putExtra("_id", id);
				String action = intent.getExtras().getString("action");
				String promo = intent.getExtras().getString("promo");
				if(!TextUtils.isEmpty((action)))
					launch.putExtra("action", action);
				if(!TextUtils.isEmpty((promo)))
					launch.putExtra("promo", promo);
			} else if(!TextUtils.isEmpty(popup)) {
				launch.putExtra("page", popup);
			} else if(!TextUtils.isEmpty(ver)) {
				// only point to the store when a newer version is announced
				try {
					// Example: ver "13" with an installed versionCode of 12 continues to the store
					// link, while "12", or any value that fails to parse (caught as Throwable),
					// returns without a notification.
					if(Integer.valueOf(ver) <= pm.getPackageInfo(ctx.getPackageName(), 0).versionCode)
						return;
				} catch(Throwable t) {
					return; }
				// The store intent replaces the launch intent, so the message and message_type
				// extras put earlier are not carried over.
				launch = new Intent(android.content.Intent.ACTION_VIEW);
				launch.setData(Uri.parse("market://details?id="+ctx.getPackageName()));
			} 
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for matching launch
			// intents and overwrites its extras with this message's.
			final PendingIntent contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				NotificationManager notificationmanager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification note = new Notification(icon, alert, System.currentTimeMillis());
				note.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationmanager.notify(0, note);
			} else {
				// The custom layout shows the app label, the message and the icon, and is set as
				// the builder's content view.
				RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.push_notification);
				contentView.setTextViewText(R.id.push_subject, appname);
				contentView.setTextViewText(R.id.push_message, alert);
				contentView.setImageViewResource(R.id.push_icon, icon);

				NotificationManager notificationmanager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// Channel id "push" is shared with MyFirebaseMessagingService; creating a channel
				// that already exists does not reset its importance or the user's settings.
				notificationmanager.createNotificationChannel(new NotificationChannel("push", ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
				Notification.Builder builder = new Notification.Builder(ctx, "push").setSmallIcon(icon).setTicker(alert).setWhen(System.currentTimeMillis()).setContentTitle(appname).setContentText(alert).setContentIntent(contentIntent).setContent(contentView);
				// A given picture becomes a big-picture style, with the label as title and the
				// message as summary.
				if (picture != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						Notification.BigPictureStyle style = new Notification.BigPictureStyle()
						.bigPicture(picture)
						.setBigContentTitle(appname)
						.setSummaryText(alert);
						builder.setStyle(style);
					}
				}
				Notification note;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					note = builder.getNotification();
				} else {
					note = builder.build();
				}
				// These flags are set on the built Notification: auto-cancel dismisses it when
				// tapped, and max priority applies on platforms that still read per-notification
				// priority.
				note.flags |= Notification.FLAG_AUTO_CANCEL;
				note.priority = Notification.PRIORITY_MAX;
				String name = "preview";
				if (name.length() != 0) {
					// The sound is a raw resource named preview when the package has one (nonzero
					// id), otherwise the default notification sound.
					int soundId = ctx.getResources().getIdentifier(name, "raw",ctx.getPackageName());
					if (soundId != 0) {
						note.sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId);
					} else {
						note.defaults |= Notification.DEFAULT_SOUND;
					}
				} else {
					note.defaults |= Notification.DEFAULT_SOUND;
				}
				// Id 0 is also used by the other notify call here and by
				// MyFirebaseMessagingService, so these notifications replace one another.
				notificationmanager.notify(0, note);
			}
		}
	}
	
}
