package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashActivty$13$1$1 implements StoreListener
{
  final SplashActivty$13$1 parser;

  SplashActivty$13$1$1(SplashActivty$13$1 parent) {
    parser = parent;
  }

  @Override
  public final void onStoreCompleted()
  {
    AptvEngineUtils.postToMainThread("alias_saveSessionData", parser.outer.activity);
  }
}
