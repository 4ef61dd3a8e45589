package com.ellavik.android.util;

/**
 * Told which button of a two-button AlertDialogUtil dialog is pressed: the left one shows the
 * first button text given to showNoticeDialog, the right one the second.
 */
public interface AlertDialogUtil$NoticeDialogListener {
	void onLeftButtonClicked();

	void onRightButtonClicked();
}
