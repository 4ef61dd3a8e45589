/*
 * Shows the notification text from the launching intent's extras in a dialog, and finishes the
 * activity when that dialog closes.
 */
package com.ellavik.android.engine.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a push notification over whatever is on screen: its text (the unicode text when it has
 * one), closed with OK.
 */
public class AptvC2DMPopup extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without extras, an empty bundle is used, so every lookup below returns null and the
		// dialog shows no text.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// Each unicode key falls back to its plain key when missing; OK has no listener and only
		// dismisses, which then triggers onDismiss.
		new AlertDialog.Builder(this)
			.setTitle(extras.getString("UNI_DESC", extras.getString("PRIMARY_DESC")))
			.setMessage(extras.getString("UNI_SEC_DESC", extras.getString("SECONDARY_DESC")))
			.setPositiveButton(android.R.string.ok, null)
			.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					finish();
				}
			})
			.show();
	}
}
