/*
 * Routes each notification the engine parses. A notification with storeFlag 1 is saved and then
 * forced onto the download path. Any other notification with prefetch 1 is also downloaded,
 * through the engine instance passed in at construction. All remaining notifications are packed
 * into intent extras and opened as a popup activity, gated by the shared static flag
 * AptvEngineUtils.pushPopupEnabled.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.c2dm.AptvC2DMPopup;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.dbstore.dataStoreValues;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;

final class SyncNotificationListener implements AptvParserListener.NotificationListener {
	final Context context;
	
	final AptvEngineImpl engineImpl;

	SyncNotificationListener(final Context context, final AptvEngineImpl engineImpl) {
		this.context = context;
		this.engineImpl = engineImpl;
	}

	@Override
	public final void onNotification(final AptvNotifications data) {
		// A null notification is ignored without any effect.
		if (data != null) {
			if(data.storeFlag == 1)
			{
				// Store the notification and mark it for prefetch
				new AptvEngineImpl(context).saveNotification(data);
				// Because prefetch is set here, a stored notification always goes to the download
				// branch and never opens the popup.
				data.prefetch = 1;
			}				
			if (data.prefetch == 1) {
				// The callback does nothing, so the download result is not used here.
				engineImpl.downloadNotification(data, context, false, new ResultCallback<Object, Object>() {
					@Override
					public void onResult(Object data) {
					}
				});
			} else {
				try {
					final Intent pushIntent = new Intent(context, AptvC2DMPopup.class);
					// Starting an activity from a Context that is not an Activity requires this
					// flag.
					pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					final Bundle bundle = new Bundle();
					bundle.putString("ACTION_TYPE", data.actionType);
					bundle.putString("PRIMARY_DESC", data.primaryDesc);
					bundle.putString("SERVICE_ID", data.serviceId);
					bundle.putString("NOTIFICATION_ID", data.notificationId);
					bundle.putString("PROGRAM_KEY", data.programKey);
					bundle.putString("SECONDARY_DESC", data.secondaryDesc);
					bundle.putInt("PREFETCH", data.prefetch);
					bundle.putInt("HASHCODE", data.notificationHash);
					bundle.putString("TWO_GLINK", data.twoGLink);
					bundle.putString("THREE_GLINK", data.threeGLink);
					bundle.putString("WF_LINK", data.wifiLink);
					bundle.putString("NOTIF_VOD_CONTENT_ID", data.vodContentId);
					bundle.putString("NOTIF_VOD_CONTENT_NAME", data.vodContentName);
					bundle.putString("IMG_LINK", data.imageLink);
					bundle.putString(dataStoreValues.FIMAGE_LINK, data.firebaseImageUrl);
					bundle.putString("AUDIO_LINK", data.audioLink);
					bundle.putString("UNI_DESC", data.unicodeDesc);
					bundle.putString("UNI_SEC_DESC", data.unicodeSecondaryDesc);
					bundle.putInt("DISP_TYPE", data.displayType);
					bundle.putInt("LANGUAGE", data.language);

					// Tells the popup whether the app is currently running.
					bundle.putBoolean("PACKAGETYPE", AptvEngineUtils.isAppRunning(context));
					pushIntent.putExtras(bundle);
					
					// The popup is launched only while the flag is set; it is cleared afterwards
					if(AptvEngineUtils.pushPopupEnabled){
						context.startActivity(pushIntent);
					}
					// The flag is cleared even when no popup was started, so each popup needs the
					// flag to be set again first.
					AptvEngineUtils.pushPopupEnabled = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
