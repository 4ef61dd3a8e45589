package com.ellavik.android.util;

/**
 * Told when the single button of an AlertDialogUtil dialog is pressed.
 */
public interface AlertDialogUtil$ButtonDialogListener {
	void onButtonClicked();
}
