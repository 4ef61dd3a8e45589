package com.ellavik.android.ui;

import com.ellavik.android.util.NetworkManager;
import com.ooredoo.aptv.R;

class SplashActivty$6$1 implements NetworkManager.OnWiFiStatusChangeListener
{
  final SplashActivty$6 outer;

  SplashActivty$6$1(SplashActivty$6 parent) {
    outer = parent;
  }

  @Override
  public void onWiFiStatusChanged(int state)
  {
    SplashActivty activity = outer.activity;
    if (state == 2) {
      activity.connectToDmServer();
    } else {
      activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
    }
  }
}
