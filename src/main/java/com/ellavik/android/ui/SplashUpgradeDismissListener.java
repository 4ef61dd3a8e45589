/*
 * Ends the app whenever the upgrade dialog it is attached to goes away, by any means.
 */
package com.ellavik.android.ui;

import android.content.DialogInterface;

import com.ellavik.android.engine.utils.AptvEngineUtils;

/**
 * A mandatory upgrade that is dismissed ends the app.
 */
class SplashUpgradeDismissListener implements DialogInterface.OnDismissListener {
	final SplashActivty activity;
	SplashUpgradeDismissListener(SplashActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The splash activity is finished before AptvEngineUtils.exitApp runs.
		activity.finish();
		AptvEngineUtils.exitApp();
	}
}
