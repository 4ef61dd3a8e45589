/*
 * Single-button form of the purchase-terms dialog: the click starts the given intent for a result
 * with request code 1100, and view.context must be an Activity for the cast to succeed.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.util.AlertDialogUtil;

public class PurchaseTermsOkListener implements AlertDialogUtil.ButtonDialogListener {
  public final PackageView view;
  public final Intent intent;

  public PurchaseTermsOkListener(PackageView view, Intent intent) {

    this.view = view;
    this.intent = intent;
  }

  @Override
  public void onButtonClicked() {

    ((Activity) view.context).startActivityForResult(intent, 1100);
  }
}
