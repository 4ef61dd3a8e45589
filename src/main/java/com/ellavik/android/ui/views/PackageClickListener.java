/*
 * Handles a tap on a package row of PackageView, taking the row index from the view's tag.
 * VODAFONE and IDEA first refuse to continue over WiFi. ETISALAT and VODAFONEQATAR store the
 * package's values with NetworkUtil.putString and show a choice dialog whose OK listener carries
 * on. Every other operator gets an operator-specific consent URL and is routed by network state.
 * No network, or WiFi without mobile data, shows the mobile data prompt; a mobile connection opens
 * SubscriptionWebView; WiFi with mobile data switches WiFi off and lets WifiOffListener continue.
 * The follow-up listeners read selectedIndex and the other values set here back through
 * packageView.
 */
package com.ellavik.android.ui.views;

import app.text.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.ellavik.android.util.AlertDialogUtil;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

public class PackageClickListener implements View.OnClickListener {
  public PackageClickListener(PackageView view) {
    this.packageView = view;
  }

  /**
   * All follow-up listeners reach the view, its subscriptions and its context through this field.
   */
  public final PackageView packageView;

  @Override
  public void onClick(View v) {
    // Runs for every tap, including taps refused below.
    UiUtils.handleClick(v);
    ConnectivityManager connectivityManager;
    // Only VODAFONE and IDEA check for WiFi here; other operators deal with WiFi in the routing
    // further down.
    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE || AppApplication.operatorType == AppApplication
        .OPERATOR_TYPES.IDEA) {
      connectivityManager = (ConnectivityManager) packageView.getContext().getSystemService(Context
          .CONNECTIVITY_SERVICE);
      // getActiveNetworkInfo can be null when there is no network, which counts as not WiFi and
      // lets the tap go on.
      packageView.networkInfo = connectivityManager.getActiveNetworkInfo();
      if (packageView.networkInfo != null && packageView.networkInfo.isConnected() && packageView.networkInfo
          .getType() == ConnectivityManager.TYPE_WIFI) {
        // The dialog's button does nothing, and the return leaves selectedIndex and every stored
        // value untouched.
        AlertDialogUtil.showDialog(packageView.getContext(), null, "Please turn off WIFI and use mobile Data for" +
            " subscriptiion.", "Ok", new AlertDialogUtil.ButtonDialogListener() {
          @Override
          public void onButtonClicked() {

          }
        });
        return;
      }
    }
    // Each row must carry its Integer index under tag_view_package; a missing tag makes the
    // unboxing throw.
    int index = (Integer) v.getTag(R.string.tag_view_package);
    // Set before any branch, because MsisdnDialogClickListener reads it after the dialog's OK.
    packageView.selectedIndex = index;
    // ETISALAT builds no URL here; the four stored strings are what OtpDialogClickListener reads
    // back on OK.
    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {

      NetworkUtil.putString(packageView.context, "purchaseItemId", packageView.subscriptions.get(index).purchaseItemId);
      NetworkUtil.putString(packageView.context, "purchaseDataId", packageView.subscriptions.get(index).purchaseDataId);
      NetworkUtil.putString(packageView.context, "displayString", packageView.subscriptions.get(index).displayName);
      NetworkUtil.putString(packageView.context, "purchaseDataPrice", packageView.subscriptions.get(index).price);
      AlertDialog helpDialog = new AlertDialog.Builder(packageView.getContext()).create();
      helpDialog.setTitle("Please Select Your Option...");
      helpDialog.setMessage("If you are new user, please subscribe...");
      // The dialog is not cancelable, so the back key does not close it. CANCEL's empty listener
      // still closes it, because AlertDialog buttons dismiss on click.
      helpDialog.setCancelable(false);
      helpDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      helpDialog.setButton("OK", new OtpDialogClickListener(this));
      helpDialog.show();
    } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {

      // Stores the same values as ETISALAT, but OK goes to MsisdnDialogClickListener, which may
      // take the web view path instead of OTP.
      NetworkUtil.putString(packageView.context, "purchaseItemId", packageView.subscriptions.get(index).purchaseItemId);
      NetworkUtil.putString(packageView.context, "purchaseDataId", packageView.subscriptions.get(index).purchaseDataId);
      NetworkUtil.putString(packageView.context, "displayString", packageView.subscriptions.get(index).displayName);
      NetworkUtil.putString(packageView.context, "purchaseDataPrice", packageView.subscriptions.get(index).price);
      AlertDialog helpDialog = new AlertDialog.Builder(packageView.getContext()).create();
      helpDialog.setTitle("Please Select Your Option...");
      helpDialog.setMessage("If you are new user, please subscribe...");
      helpDialog.setCancelable(false);
      helpDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      helpDialog.setButton("OK", new MsisdnDialogClickListener(this));
      helpDialog.show();
    } else {

      String url = null;
      String purchaseItemId = null;
      String displayString = null;
      String purchaseDataId = null;
      // The same intent is used on every path below and carries the bundle once it is filled.
      final Intent intent = new Intent(packageView.context,
          SubscriptionWebView.class);
      // Each branch puts the package's purchaseItemId and purchaseDataId into its query. Operators
      // with no branch below leave url null, and that null is what goes into the bundle and the
      // listeners.
      if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA) {
        // IDEA is the only operator that adds packageView.serviceId.
        url = StringHelpers.startBuilder("http://").append(packageView.context.getString(R.string.subscription_ip)).append
            ("/WAPGW/WapConsentSubAction.action?" +
                "globalPurchaseItem=").append(packageView.subscriptions.get(index).purchaseItemId).append("&purchaseDataId=")
            .append(packageView.subscriptions.get(index).purchaseDataId)
            .append("&mode=APP_CLIENT&&serviceId=").append(packageView.serviceId).toString();


      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.BSNL) {
        // BSNL adds the session msisdn, the display name with spaces removed (so "Gold Pack" is
        // sent as desc=GoldPack), and op=OP4.
        url = StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/CCG/BSNLCCG.action?msisdn=").append(sessionData.getInstance().msisdn)
            .append("&pitem=").append(packageView.subscriptions.get(index).purchaseItemId)
            .append("&pdata=").append(packageView.subscriptions.get(index).purchaseDataId)
            .append("&mode=APP_CLIENT")
            .append("&desc=")
            .append(packageView.subscriptions.get(index).displayName.replaceAll(" ", ""))
            .append("&op=OP4").toString();

      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {

        // VODAFONE sends an XML serviceRequest holding the msisdn, the purchase item and data ids,
        // and a consent answer of True; the DeviceID element is left empty.
        String serviceRequest = StringHelpers.appendBoth(
            StringHelpers.startBuilder("serviceRequest=<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<ServiceRequest requestID=\"1\"><UserID type=\"1\">").append(sessionData.getInstance().msisdn)
                .append("</UserID><DeviceID type=\"1\">")
                .append("</DeviceID><PurchaseItem globalIDRef=\"")
                .append(packageView.subscriptions.get(index).purchaseItemId).append("\">")
                .append("<PurchaseDataReference idRef=\""),
            packageView.subscriptions.get(index).purchaseDataId,
            "\"></PurchaseDataReference><UserConsentAnswer id=\"0\">True" +
                "</UserConsentAnswer></PurchaseItem></ServiceRequest>");

        // The XML goes into the query as it is, followed by mode=APP_CLIENT.
        url = StringHelpers.startBuilder("http://").append(packageView.context.getString(R.string.subscription_ip)).append
            ("/CGI/SubscriptionRequest.action?").append(serviceRequest).append("&mode=APP_CLIENT").toString();
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
        // AIRTEL uses the same query fields as BSNL under a different path.
        url = StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/consentreturn/ServiceRequest?")
            .append("msisdn=").append(sessionData.getInstance().msisdn)
            .append("&pitem=").append(packageView.subscriptions.get(index).purchaseItemId).append("&pdata=")
            .append(packageView.subscriptions.get(index).purchaseDataId)
            .append("&mode=APP_CLIENT").append("&desc=")
            .append(packageView.subscriptions.get(index).displayName.replaceAll(" ", ""))
            .append("&op=OP4").toString();
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
        // OOREDOO and DU differ only in the gateway path, and neither sends the msisdn.
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/OoredooConsentGateway/CGRequest?" +
                "purchaseItemID=").append(packageView.subscriptions.get(index).purchaseItemId).append("&purchaseDataID="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/DuConsentGateway/CGRequest?" +
                "purchaseItemID=").append(packageView.subscriptions.get(index).purchaseItemId).append("&purchaseDataID="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO) {
        // DOCOMO and TIGO share the CCGRedirect query with pitem and pdata.
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/TATA_CCG/CCGRedirect?pitem=").append(packageView.subscriptions.get(index).purchaseItemId).append("&pdata="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/TIGO_CCG/CCGRedirect?pitem=").append(packageView.subscriptions.get(index).purchaseItemId).append("&pdata="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
        // MYPLEXMALAYSIA adds the session msisdn before pitem.
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/ChargingConsent/ConsentAction.action?" +
                "msisdn=").append(sessionData.getInstance().msisdn).append("&pitem=")
            .append(packageView.subscriptions.get(index).purchaseItemId)
            .append("&pdata="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/ET_CHARGING/ChargingServlet?" +
                "msisdn=").append(sessionData.getInstance().msisdn).append("&purchaseItemID=")
            .append(packageView.subscriptions.get(index).purchaseItemId)
            .append("&purchaseDataID="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT&requestType=1");
      } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
        // OOREDOOOMAN sends msisdn, pitem and pdata under /CG/consent.
        url = StringHelpers.appendBoth(StringHelpers.startBuilder("http://")
            .append(packageView.context.getString(R.string.subscription_ip))
            .append("/CG/consent?" +
                "msisdn=").append(sessionData.getInstance().msisdn).append("&pitem=")
            .append(packageView.subscriptions.get(index).purchaseItemId)
            .append("&pdata="),
            packageView.subscriptions.get(index).purchaseDataId,
            "&mode=APP_CLIENT");
      }
      purchaseItemId = packageView.subscriptions.get(index).purchaseItemId;
      displayString = packageView.subscriptions.get(index).displayName;
      purchaseDataId = packageView.subscriptions.get(index).purchaseDataId;
      final String fpurchaseItemId = purchaseItemId;
      final String fdisplayString = displayString;
      final String fpurchaseDataId = purchaseDataId;
      // The terms decide whether the confirmation screen comes before the web view, either on the
      // mobile path here or later through WifiOffListener.
      final String fterms = packageView.subscriptions.get(index).terms;
      final String fsubType = packageView.subscriptions.get(index).subscriptionType;
      // One bundle serves whichever path continues: the direct path fills it here, and the
      // listeners fill it later.
      final Bundle bundle = new Bundle();
      final ManageWifiConnection manager = new ManageWifiConnection(packageView.context);

      // Kept on the view after the tap, alongside selectedIndex.
      packageView.selectedPurchaseItemId = packageView.subscriptions.get(index).purchaseItemId;

      // With no network at all, MobileDataDialogListener gets the URL built now and starts the
      // subscription when its button is pressed.
      if (!NetworkUtil.isNetworkAvailable(packageView.context)) {
        AlertDialogUtil.showDialog(packageView.context,
            null,
            packageView.getResources().getString(R.string.
                switchonmobiledata), "OK",


            new MobileDataDialogListener(this, bundle, url, purchaseItemId));


      } else if (NetworkUtil.getConnectivity(packageView.context) != NetworkUtil.Connectivity.TYPE_WIFI) {
        // On a non-WiFi connection, the web view opens now with the URL, item id, display name,
        // subscription type and data id.
        packageView.dismissProgress();
        bundle.putString("SERVICE_ID_NAME", url);
        bundle.putString("PURCHASEITEM_ID", fpurchaseItemId);
        bundle.putString("PURCHASEITEM_ID_NAME", fdisplayString);
        bundle.putString("SUBSCRIPTION_TYPE", fsubType);
        bundle.putString("PURCHASEDATA_ID", fpurchaseDataId);


        // putExtras copies the bundle at this point.
        intent.putExtras(bundle);
        // For these four operators, a package with terms goes through showPurchaseConfirm first.
        // Example: TIGO with null terms opens the web view at once, as every other operator always
        // does.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO
            || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL
            || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO
            || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
          if (fterms != null) {
            packageView.showPurchaseConfirm(fterms, intent);
          } else {
            ((Activity) packageView.context).startActivityForResult(intent, 1100);
          }
        } else {
          ((Activity) packageView.context).startActivityForResult(intent, 1100);
        }


      } else if (!NetworkUtil.isMobileDataEnabled(packageView.context)) {
        // WiFi is connected but mobile data is off, so the user is asked to turn mobile data on.
        AlertDialogUtil.showDialog(packageView.context,
            null,
            packageView.getResources().getString(R.string.
                switchonmobiledata), "OK",
            new MobileDataDialogListener(this, bundle, url, purchaseItemId));
      } else {
        // WiFi and mobile data are both on: progress shows while WiFi is switched off, and
        // WifiOffListener receives everything needed to continue, including the terms and data id.
        // ConsentPageLaunchTask later reads the terms, the intent and this listener back from it.
        packageView.showProgress();

        manager.switchWifiOff(new WifiOffListener(this, bundle, url, purchaseItemId,
            fdisplayString, intent, fterms, fpurchaseDataId));

      }
    }
  }
}
