package com.ellavik.android.ui.views;

import com.ellavik.android.util.AlertDialogUtil;

public class WifiOffNoNetworkDialogListener implements AlertDialogUtil.ButtonDialogListener {
  public final WifiOffListener wifiListener;

  public WifiOffNoNetworkDialogListener(WifiOffListener listener) {
    this.wifiListener = listener;
  }

  @Override
  public void onButtonClicked() {
    PackageView.hideProgress(wifiListener.clickListener.packageView);
    wifiListener.clickListener.packageView.startSubscription(wifiListener.bundle, wifiListener.url, wifiListener
        .purchaseItemId);
  }
}
