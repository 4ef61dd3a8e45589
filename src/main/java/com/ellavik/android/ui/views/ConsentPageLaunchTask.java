/*
 * Runs once WiFi has been switched off for a purchase. It hides the package view's progress, then
 * either shows the purchase confirmation or opens the intent held by the WifiOffListener.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;

import com.ellavik.android.ui.AppApplication;

public class ConsentPageLaunchTask implements Runnable {
  public final WifiOffListener wifiListener;

  public ConsentPageLaunchTask(WifiOffListener listener) {
    this.wifiListener = listener;
  }

  @Override
  public void run() {
    // The progress is hidden before either path, so it never stays up behind the next screen.
    PackageView.hideProgress(wifiListener.clickListener.packageView);
    // Only OOREDOO, MOBITEL and TIGO show terms first, and only when the listener holds terms.
    // Otherwise the intent opens at once with request code 1100, and the context must be an
    // Activity for the cast.
    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO ||
        AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL ||
        AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
      if (wifiListener.terms != null) {
        wifiListener.clickListener.packageView.showPurchaseConfirm(wifiListener.terms, wifiListener.intent);
      } else {
        ((Activity) wifiListener.clickListener.packageView.context).startActivityForResult(wifiListener
            .intent, 1100);
      }
    } else {


      ((Activity) wifiListener.clickListener.packageView.context).startActivityForResult(wifiListener.intent,
          1100);
    }

  }
}
