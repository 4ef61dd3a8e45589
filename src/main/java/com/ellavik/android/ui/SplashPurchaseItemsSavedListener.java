/*
 * After the merged purchase fragments are stored, the start moves on to saving session data.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashPurchaseItemsSavedListener implements StoreListener
{
  final SplashPurchaseItemsParseListener parser;

  SplashPurchaseItemsSavedListener(SplashPurchaseItemsParseListener parent) {
    parser = parent;
  }

  @Override
  public final void onStoreCompleted()
  {
    // Reached through download, then parse, then outer, then activity. This is the last of the
    // converging paths into alias_saveSessionData.
    AptvEngineUtils.postToMainThread("alias_saveSessionData", parser.outer.activity);
  }
}
