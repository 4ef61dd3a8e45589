/*
 * Receives the server's reply for the missing purchase items. It passes the gzip stream to an
 * async parser, or skips straight to session saving when no stream came back.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The server's answer with the purchase items missing from the database: parsed, then merged by
 * SplashPurchaseItemsParseListener.
 */
class SplashPurchaseItemsDownloadListener implements AptvHttpEngineListener
{
  final SplashActivty activity;
  /**
   * The fragments built by SplashPurchaseItemsCheckListener, kept for
   * SplashPurchaseItemsParseListener to read through its outer field.
   */
  final List purchaseItems;

  SplashPurchaseItemsDownloadListener(SplashActivty activity, List items) {
    this.activity = activity;
    purchaseItems = items;
  }

  @Override
  public void PayLoad(InputStream in)
  {
    // A null stream means nothing can be merged, so the start goes on without the missing items.
    if (in == null) {
      AptvEngineUtils.postToMainThread("alias_saveSessionData", activity);
    } else {
      // Parsing runs asynchronously. The parse listener continues the chain, so this method
      // returns at once.
      new AptvParserImpl(activity).parseGzipAsync(in, new SplashPurchaseItemsParseListener(this));
    }
  }

  /**
   * Headers and the status code are ignored. Only the payload drives the next step.
   */
  @Override
  public void Header(HashMap<String, String> headers)
  {
  }

  @Override
  public void connectionResponse(int statusCode)
  {
  }
}
