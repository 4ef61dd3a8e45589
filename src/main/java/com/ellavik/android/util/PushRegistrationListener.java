/*
 * Stores the outcome of a push-notification registration. onNotificationResponse writes the status
 * string into the app's private preferences under the SettingScreenNotificationSelection key. It
 * also saves true under the notification_on_off key, but only when the status equals "Registraion
 * is Successful", ignoring case.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ooredoo.aptv.R;

public final class PushRegistrationListener implements AptvEngineListener.NotificationListener {
	final Context activity;

	PushRegistrationListener(Context activity) {
		this.activity = activity;
	}

	@Override
	public final void onNotificationResponse(String status, int code) {
		sessionData.getInstance();

		try {
			SharedPreferences prefs = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(this.activity.getString(R.string.SettingScreenNotificationSelection), status);
			editor.commit();
			if(status.equalsIgnoreCase("Registraion is Successful")) {
				SharedPrefUtils.save(this.activity.getApplicationContext(), this.activity.getString(R.string.notification_on_off), Boolean.valueOf(true));
			}
		} catch (Exception e) {
			// A null status makes equalsIgnoreCase throw after the commit. The exception is
			// swallowed here, so the on/off flag is not saved.
			;
		}

	}
}
