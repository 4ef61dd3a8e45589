/*
 * Runs the stored PURCHASE_ITEM rows against activity.accountResult.items. Each account item
 * missing from the database is turned into a PurchaseItemFragment carrying the account's times and
 * added to the shared list. The missing names are then fetched from the server, or session saving
 * starts at once when nothing is missing.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.DetailsListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the account's purchased items with the PURCHASE_ITEM rows: the ones the database lacks
 * go to purchaseItems and are asked of the server (SplashPurchaseItemsDownloadListener); with none missing the start
 * goes on to alias_saveSessionData.
 */
class SplashPurchaseItemsCheckListener implements DetailsListener
{
  final SplashActivty activity;
  /**
   * Supplied by the caller and filled here. The same list is passed to the download and parse
   * listeners, which read the account times from it.
   */
  final List purchaseItems;

  SplashPurchaseItemsCheckListener(SplashActivty activity, List items) {
    this.activity = activity;
    purchaseItems = items;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onDetailsReceived(List<BaseFragment> stored)
  {
    List<String> missing = new ArrayList<String>();
    // accountResult was set by SplashTimeStampListener on the successful enquiry path.
    for (AptvAccountEnquiryResult.AccountResponseItem item : activity.accountResult.items)
    {
      boolean found = false;
      // There is no early exit, and the OR keeps any match. A null stored list counts every
      // account item as missing.
      for (int i = 0; stored != null && i < stored.size(); i++) {
        found |= item.purchaseItemName.equalsIgnoreCase(((PurchaseItemFragment) stored.get(i)).purchaseItemIdName);
      }
      // For example, account items A and B against stored rows a and c: A matches a ignoring case,
      // so only B is added and fetched.
      if (!found)
      {
        PurchaseItemFragment pitem = new PurchaseItemFragment();
        pitem.purchaseItemIdName = item.purchaseItemName;
        pitem.purchaseDataId = item.purchaseDataName;
        pitem.startTime = item.startTime;
        pitem.endTime = item.endTime;
        purchaseItems.add(pitem);
        missing.add(item.purchaseItemName);
      }
    }
    // Every path after this point ends by posting alias_saveSessionData, here directly because
    // nothing is missing.
    if (missing.isEmpty()) {
      AptvEngineUtils.postToMainThread("alias_saveSessionData", activity);
    } else {
      // Only the names go to the server. Times and data ids stay in purchaseItems for the merge
      // after parsing.
      activity.downloadManager.fetchPitems(missing, new SplashPurchaseItemsDownloadListener(activity, purchaseItems));
    }
  }
}
