/*
 * When the engine reports the store complete, this starts the splash screen's data loader.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;

class SplashStoredDataListener implements StoreListener
{
  final SplashActivty activity;

  SplashStoredDataListener(SplashActivty activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onStoreCompleted()
  {
    // Static helper on SplashActivty taking the activity, so this listener keeps no state beyond
    // the activity reference.
    SplashActivty.startDataLoader(activity);
  }
}
