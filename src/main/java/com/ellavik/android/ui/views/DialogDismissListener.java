/*
 * Lets a button inside a CustomDialog close that dialog.
 */
package com.ellavik.android.ui.views;

import android.view.View;

/**
 * This dismisses the dialog it was built with. The activity argument is not kept.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final CustomDialog dialog;

    public DialogDismissListener(BaseActivity activity, CustomDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This only closes the dialog; any dismiss listener on it still runs.
        dialog.dismiss();
    }
}
