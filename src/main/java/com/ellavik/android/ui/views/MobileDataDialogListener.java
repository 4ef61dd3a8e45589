/*
 * Handles the OK button of the mobile data prompt in the PackageClickListener flow. It hides the
 * package view's progress and starts the subscription with the bundle, URL and purchase item id
 * captured when the package was clicked.
 */
package com.ellavik.android.ui.views;

import android.os.Bundle;

import com.ellavik.android.util.AlertDialogUtil;

public class MobileDataDialogListener implements AlertDialogUtil.ButtonDialogListener {
  public final PackageClickListener clickListener;
  public final Bundle bundle;
  public final String url, purchaseItemId;

  public MobileDataDialogListener(PackageClickListener listener, Bundle bundle, String url, String purchaseItemId) {
    this.clickListener = listener;
    this.bundle = bundle;
    this.url = url;
    this.purchaseItemId = purchaseItemId;
  }

  @Override
  public void onButtonClicked() {
    // The progress is hidden before startSubscription runs.
    PackageView.hideProgress(clickListener.packageView);
    clickListener.packageView.startSubscription(bundle, url, purchaseItemId);

  }
}
