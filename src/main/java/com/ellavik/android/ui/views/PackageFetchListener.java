/*
 * Receives the result of a subscription-details fetch for a PackageView. A non-empty list is
 * handed to the view's setDataToTable on a new background thread, and then populateTable and
 * hiding the loading row are posted to the UI thread. A null or empty list instead turns the
 * loading text into the no-packs message and posts a SubscriptionDetailsFetchEvent.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.SubscriptionDetailsFetchEvent;
import com.ellavik.android.util.SubscriptionDetailsUtil;
import com.ooredoo.aptv.R;
import com.platform.data.SubscriptionSet;

import java.util.List;

public class PackageFetchListener implements SubscriptionDetailsUtil.OnSubscriptionDetailsFetchListener {

  public final PackageView view;

  public PackageFetchListener(PackageView view) {
    this.view = view;
  }

  @Override
  public void onSubscriptionDetailsFetched(final List<SubscriptionSet> list) {

    if (list != null && !list.isEmpty()) {
      // setDataToTable runs off the UI thread, so populateTable is posted from inside this thread
      // to keep it after the data is set.
      Thread thread = new Thread(new Runnable() {


        @Override
        public void run() {
          view.setDataToTable(list);

          Context ctx = view.context;


          // The UI step needs an Activity context; with any other context the table is never
          // populated and the loading row stays visible.
          if (null != ctx && ctx instanceof Activity) {
            Activity activity = (Activity) ctx;

            activity.runOnUiThread(new Runnable() {

              @Override
              public void run() {

                view.populateTable();
                view.loadingRow.setVisibility(View.GONE);
              }
            });
          }
        }
      });

      thread.start();
    } else {

      TextView loader = (TextView) view.table.findViewById(R.id.loading);
      loader.setText(view.context.getResources().getString(R.string.subscription_nopacks_text));

      // The event carries the card's serviceID and null in place of a list.
      BusProvider.getInstance().post(new SubscriptionDetailsFetchEvent(view.cardData.serviceID, null));
    }

  }

}
