/*
 * Merges the parsed server fragments with the missing items from the account. Matching
 * PURCHASE_ITEM and PURCHASE_DATA fragments take the account's start and end times, are marked
 * modified and are saved. Saving then leads to alias_saveSessionData, and an empty parse result
 * goes there directly.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvParserListener.GzListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.List;

class SplashPurchaseItemsParseListener
  implements GzListener
{
  final SplashPurchaseItemsDownloadListener outer;

  SplashPurchaseItemsParseListener(SplashPurchaseItemsDownloadListener parent) {
    outer = parent;
  }
  
  @Override
  public final void onParsed(List<BaseFragment> fragments)
  {
    // A null or empty parse result skips the save and continues the start.
    if ((fragments != null) && (fragments.size() > 0)) {
      if (sessionData.getInstance().debugEnabled) {
        new StringBuilder("doFetchMissingPurchaseItem data found::").append(fragments.size());
      }
      List<BaseFragment> toSave = new ArrayList<BaseFragment>();
      // Outer loop over the missing items and inner loop over the parsed fragments. Each pairing
      // that matches adds the fragment to toSave.
      for (int k = 0; k < outer.purchaseItems.size(); k++)
      {
        for (int j = 0; j < fragments.size(); j++)
        {
          // Item fragments are paired by purchaseItemIdName ignoring case. Data fragments are
          // paired by id against the item's purchaseDataId.
          if (fragments.get(j).tableName == "PURCHASE_ITEM") {
            if (((PurchaseItemFragment)fragments.get(j)).purchaseItemIdName.equalsIgnoreCase(((PurchaseItemFragment)outer.purchaseItems.get(k)).purchaseItemIdName))
            {
              PurchaseItemFragment itemFragment = (PurchaseItemFragment)fragments.get(j);
              // The times come from the account enquiry, not the server catalogue, so the saved
              // rows carry the subscriber's own start and end.
              itemFragment.startTime = ((PurchaseItemFragment)outer.purchaseItems.get(k)).startTime;
              itemFragment.endTime = ((PurchaseItemFragment)outer.purchaseItems.get(k)).endTime;
              itemFragment.modified = true;
              toSave.add(itemFragment);
              if (sessionData.getInstance().debugEnabled) {
                new StringBuilder("PurchaseItemFragment").append(itemFragment.name);
              }
            }
          }
          else if ((fragments.get(j).tableName == "PURCHASE_DATA") && (((PurchaseDataFragment)fragments.get(j)).id.equalsIgnoreCase(((PurchaseItemFragment)outer.purchaseItems.get(k)).purchaseDataId)))
          {
            // Receives the same times and modified flag as the matching item, so the item and its
            // data row stay aligned.
            PurchaseDataFragment dataFragment = (PurchaseDataFragment)fragments.get(j);
            dataFragment.startTime = ((PurchaseItemFragment)outer.purchaseItems.get(k)).startTime;
            dataFragment.endTime = ((PurchaseItemFragment)outer.purchaseItems.get(k)).endTime;
            dataFragment.modified = true;
            toSave.add(dataFragment);
            if (sessionData.getInstance().debugEnabled) {
              new StringBuilder("PurchaseDataFragment").append(dataFragment.id);
            }
          }
        }
      }
      if (sessionData.getInstance().debugEnabled) {
        new StringBuilder("number of item to save").append(toSave.size());
      }
      // Saves asynchronously. SplashPurchaseItemsSavedListener continues the start once the store
      // completes, even when toSave is empty.
      outer.activity.engine.saveFragmentsAsync(toSave, new SplashPurchaseItemsSavedListener(this));
    }
    else
    {
      // Same continuation as the save listener, so every branch reaches session saving.
      AptvEngineUtils.postToMainThread("alias_saveSessionData", outer.activity);
    }
  }
}
