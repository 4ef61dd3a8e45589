/*
 * Handles the first account enquiry during startup. A failed call shows a network error. A valid
 * reply stores the MSISDN in session data and in APPLICATIONCONFIGTABLE, then continues to the DM
 * server for ETISALAT or to a network check for other operators. DOCOMO accounts can instead
 * branch to a failure dialog or to OTP verification.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener.AccountEnquiryListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.NetworkManager;
import com.ooredoo.aptv.R;

import java.util.HashMap;

class SplashAccountEnquiryListener
  implements AccountEnquiryListener
{
  /**
   * The splash screen that owns the dialogs, the engine and the next startup steps.
   */
  final SplashActivty activity;

  SplashAccountEnquiryListener(SplashActivty activity) {
    this.activity = activity;
  }
  
  @Override
  public void accountEnquiryResponse(AptvAccountEnquiryResult accountEnquiry)
  {
    // A null reply and a non-200 status both end with the same network error dialog, and nothing
    // is saved.
    if (accountEnquiry == null) {
      activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
    } else if (accountEnquiry.httpStatus != 200) {
      activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
    } else {
      if (sessionData.getInstance().debugEnabled) {
        new StringBuilder("saving MSISDN  at first launch=  ").append(accountEnquiry.msisdn);
      }
      // For DOCOMO, status 155 stops the start with the failed dialog before any MSISDN is used.
      if ((accountEnquiry.globalStatusCode == 155) && (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO)) {
        activity.showErrorDialog(activity.context.getString(R.string.Failedcase), activity.context.getString(R.string.failed), activity.context.getString(R.string.oktest));
      } else if ((accountEnquiry.msisdn != null) && ((accountEnquiry.msisdn == null) || (accountEnquiry.msisdn.length() > 0)) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO)) {
        // For DOCOMO, status 2 sends the user to OTP entry instead of storing the MSISDN.
        if ((accountEnquiry.globalStatusCode == 2) && (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO)) {
          SplashActivty.openOtpVerification(activity);
        } else {
          // The map holds one entry, MSISDN. For DOCOMO this value may be null, because DOCOMO
          // passes the check above without a number.
          HashMap<String, String> args = new HashMap<String, String>();
          args.put("MSISDN", accountEnquiry.msisdn);
          sessionData.getInstance().msisdn = accountEnquiry.msisdn;
          sessionData.getInstance().msisdnHeaderKey = activity.getString(R.string.msisdnTag);
          // Persists the MSISDN so later launches have it. The save is started before the next
          // step and not awaited here.
          activity.engine.saveData("APPLICATIONCONFIGTABLE", args);
          NetworkManager manager = new NetworkManager(activity.context);
          // ETISALAT goes straight to the DM server. Other operators first have their connectivity
          // checked, and SplashWifiStatusListener receives the outcome.
          if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
            activity.connectToDmServer();
          } else {
            manager.checkNetwork(new SplashWifiStatusListener(this));
          }
        }
      } else {
        // Reached when a non-DOCOMO reply has a null or empty MSISDN.
        activity.showErrorDialog(activity.context.getString(R.string.NetworkError), activity.context.getString(R.string.couldnotconnect), activity.context.getString(R.string.oktest));
      }
    }
  }
}
