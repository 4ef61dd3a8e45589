/*
 * Runs once the stored app configuration has been saved. If the configured version is newer than
 * the installed app, it shows the upgrade dialog. Otherwise it continues loading stored data.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashConfigSavedListener implements StoreListener {
	final SplashActivty activity;

	SplashConfigSavedListener(SplashActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onStoreCompleted() {
		// Compares as numbers, so a config version of "2.1" against an installed 2.0 shows the
		// upgrade dialog, while an equal version continues the start.
		if (AptvEngineUtils.toFloat(activity.appConfig.get("version")) > AptvEngineUtils
				.getAppVersion(activity)) {
			SplashActivty.showUpgradeDialog(activity, activity.appConfig.get("upgradeText"));
		} else {
			activity.loadStoredData();
		}

	}
}
