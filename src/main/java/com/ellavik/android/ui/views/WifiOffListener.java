/*
 * Continues a package purchase once the Wi-Fi switch attempt has settled. When a network is
 * available, it adds the service and purchase item entries to the bundle, attaches the bundle to
 * the intent and, 2.3 s later, runs ConsentPageLaunchTask with this listener. Otherwise it shows a
 * dialog asking the user to turn on mobile data. That dialog's MobileDataDialogListener gets the
 * same click listener, bundle, url and purchase item id.
 */
package com.ellavik.android.ui.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellavik.android.util.AlertDialogUtil;

import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

public class WifiOffListener implements ManageWifiConnection.OnNetworkStateListener {
  public final PackageClickListener clickListener;
  public final Bundle bundle;
  public final String url, purchaseItemId, purchaseItemName, purchaseDataId, terms;
  public final Intent intent;

  public WifiOffListener(PackageClickListener listener, Bundle bundle, String url, String purchaseItemId, String purchaseItemName, Intent intent, String
      terms, String purchaseDataId) {
    this.clickListener = listener;
    this.bundle = bundle;
    this.url = url;
    this.purchaseItemId = purchaseItemId;
    this.purchaseItemName = purchaseItemName;
    this.intent = intent;
    this.terms = terms;
    this.purchaseDataId = purchaseDataId;
  }

  @Override
  public void onNetworkStateChanged() {
    if (NetworkUtil.isNetworkAvailable(clickListener.packageView.context)) {
      bundle.putString("SERVICE_ID_NAME", url);
      bundle.putString("PURCHASEITEM_ID", purchaseItemId);
      bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
      intent.putExtras(bundle);
      // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
      // thread that has one.
      new Handler().postDelayed(new ConsentPageLaunchTask(this), 2300L);
    } else {
      AlertDialogUtil.showDialog(clickListener.packageView.context, null, clickListener.packageView.getResources().getString
          (R.string.switchonmobiledata), "OK", new MobileDataDialogListener(clickListener, bundle, url, purchaseItemId));


    }
  }
}
