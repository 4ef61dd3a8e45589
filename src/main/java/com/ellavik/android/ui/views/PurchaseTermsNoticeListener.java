/*
 * Handles the two buttons of the purchase-terms notice dialog for a PackageView: the left button
 * clears the view's awaitingConfirm flag, and the right button starts the given intent for a
 * result with request code 1100, casting view.context to Activity.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.util.AlertDialogUtil;

public class PurchaseTermsNoticeListener implements AlertDialogUtil.NoticeDialogListener {
  public PurchaseTermsNoticeListener(PackageView view, Intent intent) {
    this.view = view;
    this.intent = intent;
  }

  public final PackageView view;
  public final Intent intent;

  @Override
  public void onLeftButtonClicked() {
    view.awaitingConfirm = false;
  }

  @Override
  public void onRightButtonClicked() {

    ((Activity) view.context).startActivityForResult(intent, 1100);
  }
}
