package com.ellavik.android.ui.views;

import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;

public class PackageView$2$8$2 implements AlertDialogUtil$ButtonDialogListener {
  public final PackageView$2$8 wifiListener;

  public PackageView$2$8$2(PackageView$2$8 listener) {
    this.wifiListener = listener;
  }

  @Override
  public void onButtonClicked() {
    PackageView.hideProgress(wifiListener.clickListener.packageView);
    wifiListener.clickListener.packageView.startSubscription(wifiListener.bundle, wifiListener.url, wifiListener
        .purchaseItemId);
  }
}
