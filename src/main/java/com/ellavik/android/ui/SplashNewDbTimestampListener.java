/*
 * After the stored application settings are read, this copies their timestamp into session data
 * and posts the timestamp request to the main thread.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.DetailListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashNewDbTimestampListener implements DetailListener {
	final SplashActivty activity;
	
	SplashNewDbTimestampListener(SplashActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onDetailReceived(BaseFragment dataFragment) {
		// A null fragment leaves the session timestamp as it was. The request still goes out,
		// using whatever value session data holds.
		if (dataFragment != null) {
			ApplicationSettings applicationSettings = (ApplicationSettings) dataFragment;
			sessionData.getInstance().timestamp = applicationSettings.timestamp;
		}
		// Posted in both cases, so the start never stalls at this step.
		AptvEngineUtils.postToMainThread("alias_doTimeStampRequest",activity);
	}
}
