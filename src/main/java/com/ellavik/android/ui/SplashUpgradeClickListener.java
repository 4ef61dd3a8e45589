/*
 * Click handler for the upgrade dialog. It opens the session's upgrade URL in a viewer, then
 * dismisses the dialog, finishes the splash screen and exits the app.
 */
package com.ellavik.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;

class SplashUpgradeClickListener implements View.OnClickListener {
	final SplashActivty activity;
	final CustomDialog dialog;
	SplashUpgradeClickListener(SplashActivty activity, CustomDialog dialogEntity) {
		this.activity = activity;
		dialog = dialogEntity;
	}

	@Override
	public void onClick(View v) {
		try {
			// With no upgrade URL the app still closes, because dismiss, finish and exit run
			// either way.
			if (sessionData.getInstance().upgradeUrl != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(sessionData.getInstance().upgradeUrl.trim()));
				activity.startActivity(i);
			}
			// Dismissing before finishing keeps the dialog from outliving its activity's window.
			dialog.dismiss();
			
			// Finishing comes before exitApp, so the splash screen is closed first.
			activity.finish();
			AptvEngineUtils.exitApp();
			
		} catch (Exception e) {
			// If starting the viewer throws, for example because no app handles the URL, the
			// dismiss and exit steps are skipped and the dialog stays open.
			e.printStackTrace();
		}
	}
}
