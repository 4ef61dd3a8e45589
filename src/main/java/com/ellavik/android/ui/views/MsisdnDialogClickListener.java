/*
 * Handles OK on the VODAFONEQATAR package dialog by comparing the stored "numbertocheck" with the
 * session msisdn. On a match it builds the HE1 identification-and-subscription URL, stores it on
 * the package view and routes by network state. Without a match it opens OTP verification with the
 * package values PackageClickListener stored. The web view routing mirrors PackageClickListener:
 * no network, or WiFi without mobile data, shows the mobile data prompt; a mobile connection opens
 * SubscriptionWebView at once; WiFi with mobile data switches WiFi off and lets
 * MsisdnWifiOffListener continue.
 */
package com.ellavik.android.ui.views;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.util.AlertDialogUtil;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

public class MsisdnDialogClickListener implements DialogInterface.OnClickListener {
  public final PackageClickListener clickListener;

  public MsisdnDialogClickListener(PackageClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String identifiednumber = NetworkUtil.getString(clickListener.packageView.context, "numbertocheck");
    // The test is contains, not equals, so a session msisdn "12345" matches a stored "0012345".
    if (identifiednumber.contains(sessionData.getInstance().msisdn)) {
      // The item and data ids come from the stored strings written on the package click, not from
      // the subscriptions list.
      String url = StringHelpers.startBuilder("http://")
          .append(clickListener.packageView.context.getString(R.string.otprequest_ip))
          .append("/HE1/MsisdnIdentificationAndSubscription?" +
              "pitem=").append(NetworkUtil.getString(clickListener.packageView.context, "purchaseItemId"))
          .append("&pdata=").append(NetworkUtil.getString(clickListener.packageView.context, "purchaseDataId"))
          .append("&mode=APP_CLIENT").toString();

      // PackageClickListener set selectedIndex before this dialog opened, so these fields describe
      // the same package as the stored strings.
      final int oIndex = clickListener.packageView.selectedIndex;
      // Stored on the view because MsisdnMobileDataDialogListener and MsisdnWifiOffListener later
      // read the URL from there, not from this method.
      clickListener.packageView.subscriptionUrl = url;
      final Intent intent = new Intent(clickListener.packageView.context,
          SubscriptionWebView.class);
      final String fpurchaseItemId = clickListener.packageView.subscriptions.get(oIndex).purchaseItemId;
      final String fdisplayString = clickListener.packageView.subscriptions.get(oIndex).displayName;
      final String fpurchaseDataId = clickListener.packageView.subscriptions.get(oIndex).purchaseDataId;
      final String fterms = clickListener.packageView.subscriptions.get(oIndex).terms;
      final String fsubType = clickListener.packageView.subscriptions.get(oIndex).subscriptionType;
      // The same empty bundle goes to whichever listener continues the flow, and that listener
      // fills it.
      final Bundle bundle = new Bundle();
      // Built on every path but used only when WiFi must be switched off.
      final ManageWifiConnection manager = new ManageWifiConnection(clickListener.packageView.context);

      // With no network at all, the user is asked to turn on mobile data; the prompt's button
      // starts the subscription from view.subscriptionUrl.
      if (!NetworkUtil.isNetworkAvailable(clickListener.packageView.context)) {
        AlertDialogUtil.showDialog(clickListener.packageView.context,
            null,
            clickListener.packageView.getResources().getString(R.string.
                switchonmobiledata), "OK",


            new MsisdnMobileDataDialogListener(clickListener.packageView, bundle, fpurchaseItemId));


      } else if (NetworkUtil.getConnectivity(clickListener.packageView.context) != NetworkUtil.Connectivity.TYPE_WIFI) {
        // The device is already on a non-WiFi connection, so the web view opens at once with all
        // five values.
        clickListener.packageView.dismissProgress();
        bundle.putString("SERVICE_ID_NAME", url);
        bundle.putString("PURCHASEITEM_ID", fpurchaseItemId);
        bundle.putString("PURCHASEITEM_ID_NAME", fdisplayString);
        bundle.putString("SUBSCRIPTION_TYPE", fsubType);
        bundle.putString("PURCHASEDATA_ID", fpurchaseDataId);


        // putExtras copies the bundle now; later changes to the bundle do not reach the intent.
        intent.putExtras(bundle);
        ((Activity) clickListener.packageView.context).startActivityForResult(intent, 1100);


      } else if (!NetworkUtil.isMobileDataEnabled(clickListener.packageView.context)) {
        // WiFi is connected but mobile data is off, so the same prompt is shown.
        AlertDialogUtil.showDialog(clickListener.packageView.context,
            null,
            clickListener.packageView.getResources().getString(R.string.
                switchonmobiledata), "OK",
            new MsisdnMobileDataDialogListener(clickListener.packageView, bundle, fpurchaseItemId));
      } else {
        // WiFi and mobile data are both on, so progress shows until MsisdnWifiOffListener reacts
        // to the network change after WiFi goes off.
        clickListener.packageView.showProgress();

        manager.switchWifiOff(new MsisdnWifiOffListener(clickListener.packageView, bundle, fpurchaseItemId,
            fdisplayString, intent));

      }


    } else {
      // Without a match, the OTP screen gets the stored package values, with promotionflag as the
      // string "false". It is started with startActivity, so no result comes back under request
      // code 1100.
      final Intent otpintent = new Intent(clickListener.packageView.getContext(), OTPVerificationActivity.class);
      otpintent.putExtra("promotionflag", "false");
      otpintent.putExtra("packname", NetworkUtil.getString(clickListener.packageView.context, "displayString"));
      otpintent.putExtra("pricepoint", NetworkUtil.getString(clickListener.packageView.context, "purchaseDataPrice"));
      otpintent.putExtra("pmsisdnflag", NetworkUtil.getString(clickListener.packageView.context, "numbertocheck"));
      otpintent.putExtra("pitemflag", NetworkUtil.getString(clickListener.packageView.context, "purchaseItemId"));
      otpintent.putExtra("pdataflag", NetworkUtil.getString(clickListener.packageView.context, "purchaseDataId"));
      clickListener.packageView.getContext().startActivity(otpintent);
    }
  }
}
