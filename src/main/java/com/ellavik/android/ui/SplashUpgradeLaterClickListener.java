/*
 * Handles the "later" button of the upgrade dialog on the splash screen.
 */
package com.ellavik.android.ui;

import android.view.View;

import com.ellavik.android.ui.views.CustomDialog;

class SplashUpgradeLaterClickListener implements View.OnClickListener {
	final SplashActivty activity;
	final CustomDialog dialog;
	SplashUpgradeLaterClickListener(SplashActivty activity, CustomDialog dialogEntity) {
		this.activity = activity;
		dialog = dialogEntity;
	}

	/**
	 * Not now: the start goes on with the installed version.
	 */
	@Override
	public void onClick(View v) {
		// The dialog is closed first, and then startup continues through loadStoredData.
		dialog.dismiss();
		activity.loadStoredData();
	}
}
