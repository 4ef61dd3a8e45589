/*
 * Receives the application settings from the engine and picks the next startup step of
 * SplashActivty. It compares the installed version with the server's currentVersion and posts one
 * of two named steps to the main thread.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.DetailListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashVersionCheckListener implements DetailListener {
	final SplashActivty activity;
	final float appVersion;
	SplashVersionCheckListener(SplashActivty activity, float version) {
		this.activity = activity;
		appVersion = version;
	}

	@Override
	public final void onDetailReceived(BaseFragment fragment) {
		// This stays 0 when no settings arrive, so any positive installed version takes the
		// alias_copyNewDb step.
		float serverVersion = 0f;
		if (fragment != null) {
			// A non-null fragment must be an ApplicationSettings, or the cast throws.
			ApplicationSettings settings = (ApplicationSettings) fragment;
			serverVersion = settings.currentVersion;
			activity.msisdn = ""+settings.msisdn;
			activity.imsi = ""+settings.imsi;
			if(sessionData.getInstance().debugEnabled)
				new StringBuilder("doDbUpgradeCheck").append(sessionData.getInstance().timestamp);
			// The session timestamp is replaced before either step is posted.
			sessionData.getInstance().timestamp = settings.timestamp;
		}
		if (sessionData.getInstance().debugEnabled) {
			new StringBuilder("doDbUpgradeCheck currentAppVersion =").append(appVersion);
		}
		// Example: an installed 2.1 against a server 2.0 posts alias_copyNewDb. Equal versions
		// such as 2.0 and 2.0, or an older app, post alias_doTimeStampRequest.
		if (appVersion > serverVersion) {
			AptvEngineUtils.postToMainThread("alias_copyNewDb",activity);
		} else {
			AptvEngineUtils.postToMainThread("alias_doTimeStampRequest",activity);
		}
	}
}
