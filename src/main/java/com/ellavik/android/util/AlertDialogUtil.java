/*
 * Shows the app's alert dialogs: each method fills in a default title where one is needed, builds
 * a CustomAlertDialog with one or two buttons, and shows it unless the given Activity is
 * finishing. Button presses reach the caller through ButtonDialogListener or NoticeDialogListener.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;

import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.views.CustomAlertDialog;
import com.ooredoo.aptv.R;

public class AlertDialogUtil {
	/**
	 * Holds the listener from the most recent showDialog call; showNoticeDialog and
	 * showButtonDialog leave it unchanged.
	 */
	static AlertDialogUtil.ButtonDialogListener buttonListener;

	public static void showDialog(Context context, String title, String message, String positiveText, AlertDialogUtil.ButtonDialogListener listener) {
		buttonListener = listener;
		// A null title is replaced: the MOBILINK operator type gets a fixed title string, every
		// other type gets the app name.
		if(title == null) {
			if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
				title = "StreamHall powered by Sample Cinemas";
			} else {
				title = context.getString(R.string.app_name);
			}
		}
		CustomAlertDialog alert = new CustomAlertDialog(context, title, message, positiveText, listener);
		// A non-Activity context always shows the dialog; an Activity context shows it only while
		// that Activity is not finishing, since its window may be going away.
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			alert.dialog.show();
		}

	}

	public static void showNoticeDialog(Context context, String title, String message, String positiveText, String negativeText, AlertDialogUtil.NoticeDialogListener listener) {
		if(title == null) {
			title = context.getString(R.string.app_name);
		}

		CustomAlertDialog alert = new CustomAlertDialog(context, title, message, positiveText, negativeText, listener);
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			alert.dialog.show();
		}

	}

	public static void showButtonDialog(Context context, String message, String positiveText, AlertDialogUtil.ButtonDialogListener listener) {
		// The title is always the app name here, even for the operator type that showDialog gives
		// a different default.
		String title = context.getString(R.string.app_name);
		CustomAlertDialog alert = new CustomAlertDialog(context, title, message, positiveText, listener);
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			alert.dialog.show();
		}

	}

	/**
	 * Told when the single button of an AlertDialogUtil dialog is pressed.
	 */
	public interface ButtonDialogListener {
		void onButtonClicked();
	}

	/**
	 * Told which button of a two-button AlertDialogUtil dialog is pressed: the left one shows the
	 * first button text given to showNoticeDialog, the right one the second.
	 */
	public interface NoticeDialogListener {
		void onLeftButtonClicked();

		void onRightButtonClicked();
	}
}
