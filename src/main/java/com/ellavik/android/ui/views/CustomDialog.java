/*
 * A Dialog with its title bar removed at construction.
 */
package com.ellavik.android.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's plain dialog: no window title, its content is the layout the caller sets.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this runs in
        // the constructor, ahead of any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
