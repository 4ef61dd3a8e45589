package com.ellavik.android.ui.views;

import android.view.View;

/**
 * This dismisses the dialog it was built with. The activity argument is not kept.
 */
public class BaseActivity$2 implements View.OnClickListener {
    public final CustomDialog dialog;

    public BaseActivity$2(BaseActivity activity, CustomDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        dialog.dismiss();
    }
}
