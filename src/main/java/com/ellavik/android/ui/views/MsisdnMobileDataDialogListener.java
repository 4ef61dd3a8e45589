/*
 * Handles the OK button of the mobile data prompt in the MSISDN flow. It reads
 * view.subscriptionUrl at click time rather than keeping its own copy, so it uses the URL last
 * stored by MsisdnDialogClickListener.
 */
package com.ellavik.android.ui.views;

import android.os.Bundle;

import com.ellavik.android.util.AlertDialogUtil;

public class MsisdnMobileDataDialogListener implements AlertDialogUtil.ButtonDialogListener {
  public final PackageView view;
  public final Bundle bundle;
  public final String purchaseItemId;


  public MsisdnMobileDataDialogListener(PackageView view, Bundle bundle, String purchaseItemId) {
    this.view = view;
    this.bundle = bundle;
    this.purchaseItemId = purchaseItemId;
  }

  @Override
  public void onButtonClicked() {
    // The progress is hidden before the subscription starts.
    PackageView.hideProgress(view);
    view.startSubscription(bundle, view.subscriptionUrl, purchaseItemId);
  }
}
