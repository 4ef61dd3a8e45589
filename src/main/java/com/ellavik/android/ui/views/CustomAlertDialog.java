/*
 * Wraps a Dialog in one of two layouts: a two-button notice dialog or a single-button neutral
 * dialog with a close button. The instance itself listens to the text buttons, and onClick
 * dispatches by view id to the listener given to the constructor used, then dismisses. Each
 * constructor stores only one listener, so the other stays null.
 */
package com.ellavik.android.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.FontUtil;
import com.ooredoo.aptv.R;

public class CustomAlertDialog implements View.OnClickListener {

    public Dialog dialog;
    public TextView titleView, messageView;
    public Button leftButton, rightButton;
    public ImageButton closeButton;
    public AlertDialogUtil.NoticeDialogListener noticeListener;
    public AlertDialogUtil.ButtonDialogListener buttonListener;

    public CustomAlertDialog(Context context, String title, String message,
                             String leftBtnText,
                             String rightBtnText, AlertDialogUtil.NoticeDialogListener noticeListener) {
        this.noticeListener = noticeListener;
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws when the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // to make sure click another places not canceled
        dialog.setCanceledOnTouchOutside(false);

        titleView = dialog.findViewById(R.id.dialog_title);
        messageView = dialog.findViewById(R.id.dialog_msg);
        leftButton = dialog.findViewById(R.id.dialog_left_btn);
        rightButton = dialog.findViewById(R.id.dialog_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        FontUtil.setSecondaryFont(leftButton);
        FontUtil.setSecondaryFont(rightButton);

        // Null texts leave the layout's default strings in place; empty strings do replace them.
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (leftBtnText != null) {
            leftButton.setText(leftBtnText);
        }
        if (rightBtnText != null) {
            rightButton.setText(rightBtnText);
        }
    }

    /**
     * Neutral variant: leftButton and noticeListener stay null, and the single button uses its own
     * id so onClick routes it to buttonListener.
     */
    public CustomAlertDialog(Context context, String title, String message,
                             String neutralBtnText,
                             AlertDialogUtil.ButtonDialogListener buttonListener) {
        this.buttonListener = buttonListener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.alert_neutral_dialog_layout);
        rightButton = dialog.findViewById(R.id.dialog_right_btn_neutral);
        if (neutralBtnText != null) {
            rightButton.setText(neutralBtnText);
        }
        rightButton.setOnClickListener(this);
        FontUtil.setSecondaryFont(rightButton);

        titleView = dialog.findViewById(R.id.dialog_title);
        messageView = dialog.findViewById(R.id.dialog_msg);
        closeButton = dialog.findViewById(R.id.closeButton);
        // The close button dismisses without calling buttonListener, so callers learn nothing from
        // this path.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }
        // Unlike the two-button variant, this dialog also ignores the back key, leaving the two
        // buttons as the only ways to close it.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {

        // The listener matching the constructor used must be non-null; the dialog is dismissed
        // after any click, including ones that match no id.
        if (v.getId() == R.id.dialog_left_btn) {
            noticeListener.onLeftButtonClicked();
        } else if (v.getId() == R.id.dialog_right_btn) {
            noticeListener.onRightButtonClicked();
        } else if (v.getId() == R.id.dialog_right_btn_neutral) {
            buttonListener.onButtonClicked();
        }
        dialog.dismiss();
    }
}
