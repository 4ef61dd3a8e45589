/*
 * Handles the timestamp response that carries session fragments, the account enquiry and
 * application settings. It updates the progress display, then either stops with an error, opens
 * the main screen offline, sends the user to an MSISDN identification path, or stores the account,
 * normalises the MSISDN and posts alias_doFindMissingPurchaseItem. It can be called several times
 * as progress advances.
 */
package com.ellavik.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.engine.aidl.AptvDMListener.newTimeStampListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.OTPWebView;
import com.ellavik.android.util.MyVolley;
import com.ooredoo.aptv.R;

import java.util.HashMap;
import java.util.List;

class SplashTimeStampListener
  implements newTimeStampListener
{
  final SplashActivty activity;

  SplashTimeStampListener(SplashActivty activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onTimeStampResponse(List<BaseFragment> sessionDataFragments, AptvAccountEnquiryResult accountEnquiry, int statusCode, HashMap<String, String> applicationSettings, int progress, boolean networkStatus)
  {
    // Progress is shown on every call, including the failing ones.
    SplashActivty.showProgress(activity, progress);
    // The failure branch needs both a non-zero progress and a non-200 status. With progress 0, a
    // non-200 status falls through to the networkStatus check.
    if ((progress != 0) && (statusCode != 200)) {
      // The showoffline boolean resource decides between opening the main screen with what is
      // stored and showing the network error.
      if (activity.getResources().getBoolean(R.bool.showoffline)) {
        SplashActivty.launchMainActivity(activity);
      } else {
        activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
      }
    } else if (networkStatus) {
      // When networkStatus is false and the status check did not fail, nothing beyond the progress
      // update happens on this call.
      sessionData.getInstance().objectHolder.put("recommendationData", sessionDataFragments);
      // Subscribed services are cleared before the new account result is applied.
      SplashActivty.resetSubscribedServices();
      // Both settings and enquiry are needed. If either is missing, the network error dialog is
      // shown.
      if ((applicationSettings != null) && (accountEnquiry != null))
      {
        activity.appConfig = applicationSettings;
        new StringBuilder("accountEnquiry.globalStatusCod").append(accountEnquiry.globalStatusCode);
        // Statuses 0 and 132 go down the success path below. Any other status sends the user to an
        // MSISDN identification path chosen by operator.
        if ((accountEnquiry != null) && (accountEnquiry.globalStatusCode != 0) && (accountEnquiry.globalStatusCode != 132))
        {
          // For DOCOMO, status 155 ends with the failed dialog instead of OTP.
          if ((accountEnquiry.globalStatusCode == 155) && (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO))
          {
            activity.showErrorDialog(activity.context.getString(R.string.Failedcase), activity.context.getString(R.string.failed), activity.context.getString(R.string.oktest));
          }
          else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
          {
            // ETISALAT asks the header endpoint, built from the otprequest_ip string resource,
            // through Volley. SplashHeaderResponseListener and SplashHeaderErrorListener continue
            // the start.
            SplashActivty splash = activity;
            String link = AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT
                ? "http://" + splash.context.getString(R.string.otprequest_ip) + "/Eti_Header/AppHeaderRequest"
                : null;
            StringRequest request = new StringRequest(Request.Method.GET, link, new SplashHeaderResponseListener(splash), new SplashHeaderErrorListener(splash));
            MyVolley.getRequestQueue().add(request);
          }
          else if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) && (!sessionData.getInstance().otpWebViewShown))
          {
            // The flag is set before the web view opens, so a later timestamp response takes the
            // OTP screen instead of reopening it.
            sessionData.getInstance().otpWebViewShown = true;
            // The current session MSISDN is appended to the request, so it may still be the value
            // from an earlier step.
            String url = "http://" + activity.context.getString(R.string.otprequest_ip) + "/HE1/MsisdnIdentification?mode=APP_CLIENT&appMsisdn=" + sessionData.getInstance().msisdn;
            Intent infIntent = new Intent(activity.context, OTPWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_ID_NAME", url);
            bundle.putString("title", activity.context.getString(R.string.title_activity_otp_web_view));
            infIntent.putExtras(bundle);
            activity.startActivity(infIntent);
            // The splash screen closes because the web view takes over the start.
            activity.finish();
          }
          else
          {
            // Used by every other operator, and by VODAFONEQATAR once its web view has been shown.
            SplashActivty.openOtpVerification(activity);
          }
        }
        else
        {
          // Kept for SplashPurchaseItemsCheckListener, which compares its items with the database.
          activity.accountResult = accountEnquiry;
          sessionData.getInstance().msisdn = accountEnquiry.msisdn;
          // Only a 10-digit MSISDN, or a 9-digit one for MYPLEXMALAYSIA, gets a prefix. Numbers of
          // any other length are stored as received, and operatorTag is left unchanged.
          if ((accountEnquiry.msisdn.length() == 10) || ((sessionData.getInstance().msisdn.length() == 9) && (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)))
          {
            // The operator chooses the prefix, and operators not listed get "91". For example,
            // MOBILINK with "3001234567" stores "923001234567".
            if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL))
              sessionData.getInstance().msisdn = "9" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU)
              sessionData.getInstance().msisdn = "97" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR)
              sessionData.getInstance().msisdn = "9" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
              sessionData.getInstance().msisdn = "92" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO)
              sessionData.getInstance().msisdn = "25" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
              sessionData.getInstance().msisdn = "97" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
              sessionData.getInstance().msisdn = "9" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN)
              sessionData.getInstance().msisdn = "9" + accountEnquiry.msisdn;
            else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)
            {
              // For example, "012345678" becomes "6012345678" and "123456789" becomes
              // "60123456789", so both forms end up with the same leading digits.
              if (accountEnquiry.msisdn.startsWith("0"))
                sessionData.getInstance().msisdn = "6" + accountEnquiry.msisdn;
              else
                sessionData.getInstance().msisdn = "60" + accountEnquiry.msisdn;
            }
            else
              sessionData.getInstance().msisdn = "91" + accountEnquiry.msisdn;
            // operatorTag is the Base64 form of the prefixed MSISDN.
            if (!TextUtils.isEmpty(sessionData.getInstance().msisdn)) {
              try
              {
                AppApplication.operatorTag = AptvEngineUtils.encodeBase64(sessionData.getInstance().msisdn);
              }
              catch (Exception e)
              {
                // If encoding throws, a fixed tag is used so operatorTag is never left partly set.
                AppApplication.operatorTag = "0000000000";
              }
            }
          }
          // Runs on the success path whether or not a prefix was added.
          AptvEngineUtils.postToMainThread("alias_doFindMissingPurchaseItem", activity);
        }
      }
      else
      {
        // Reached when settings or the account enquiry is null even though the network was
        // reported up.
        activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
      }
    }
  }
}
