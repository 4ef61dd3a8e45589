/*
 * Continues the splash startup after a WiFi status change, and reaches the activity through the
 * SplashAccountEnquiryListener that created it.
 */
package com.ellavik.android.ui;

import com.ellavik.android.util.NetworkManager;
import com.ooredoo.aptv.R;

class SplashWifiStatusListener implements NetworkManager.OnWiFiStatusChangeListener
{
  final SplashAccountEnquiryListener outer;

  SplashWifiStatusListener(SplashAccountEnquiryListener parent) {
    outer = parent;
  }

  @Override
  public void onWiFiStatusChanged(int state)
  {
    SplashActivty activity = outer.activity;
    // Only state 2 leads on to connectToDmServer; every other state ends in the network error
    // dialog.
    if (state == 2) {
      activity.connectToDmServer();
    } else {
      activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
    }
  }
}
