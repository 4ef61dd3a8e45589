/*
 * Continues the MSISDN flow once ManageWifiConnection reports a network change after turning WiFi
 * off. With a network, it fills the bundle and opens SubscriptionWebView after a delay; without
 * one, it shows the mobile data prompt.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellavik.android.util.AlertDialogUtil;

import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

public class MsisdnWifiOffListener implements ManageWifiConnection.OnNetworkStateListener {

  public final PackageView view;
  public final Bundle bundle;
  public final String purchaseItemId;
  public final Intent intent;
  public final String purchaseItemName;

  public MsisdnWifiOffListener(final PackageView view, final Bundle bundle, final String purchaseItemId, final String purchaseItemName, final
  Intent intent) {
    this.view = view;
    this.bundle = bundle;
    this.purchaseItemId = purchaseItemId;
    this.purchaseItemName = purchaseItemName;
    this.intent = intent;
  }

  @Override
  public void onNetworkStateChanged() {
    if (NetworkUtil.isNetworkAvailable(view.context)) {
      // The URL is read from the view at this point, so it is the one MsisdnDialogClickListener
      // stored.
      bundle.putString("SERVICE_ID_NAME", view.subscriptionUrl);
      bundle.putString("PURCHASEITEM_ID", purchaseItemId);
      bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
      // Extras are copied into the intent here; later bundle changes do not reach it.
      intent.putExtras(bundle);
      // The Handler uses the Looper of the thread this callback runs on.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          // Progress stays up for the whole 2300 ms delay and is hidden just before the web view
          // opens.
          PackageView.hideProgress(view);
          ((Activity) view.context).startActivityForResult(intent, 1100);

        }
      }, 2300L);
    } else {
      // There is still no network after WiFi went off, so the user is asked to turn on mobile
      // data.
      AlertDialogUtil.showDialog(view.context, null, view.getResources().getString(R.string
          .switchonmobiledata), "OK", new MsisdnMobileDataDialogListener(view, bundle, purchaseItemId));
    }
  }
}
