package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;

class SplashActivty$14 implements StoreListener
{
  final SplashActivty activity;

  SplashActivty$14(SplashActivty activty) {
    activity = activty;
  }
  
  @Override
  public final void onStoreCompleted()
  {
    SplashActivty.startDataLoader(activity);
  }
}
