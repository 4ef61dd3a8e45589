package com.ellavik.android.ui.views;

import android.os.Bundle;

import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;

public class MobileDataOffDialogListener implements AlertDialogUtil$ButtonDialogListener {
  public final PackageClickListener clickListener;
  public final Bundle bundle;
  public final String url, purchaseItemId;

  public MobileDataOffDialogListener(PackageClickListener listener, Bundle b, String s, String p) {
    this.clickListener = listener;
    bundle = b;
    url = s;
    this.purchaseItemId = p;
  }

  @Override
  public void onButtonClicked() {
    PackageView.hideProgress(clickListener.packageView);
    clickListener.packageView.startSubscription(bundle, url, purchaseItemId);

  }
}
