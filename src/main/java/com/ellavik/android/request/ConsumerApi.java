/*
 * Builds request inputs for the consumer back end: it adds the device model and maker to a
 * parameter map and picks the OTP or MSISDN check URL by operator. The URL choice reads
 * AppApplication.operatorType, so it is only operator-specific after AppApplication.initialize has
 * run.
 */
package com.ellavik.android.request;

import app.text.StringHelpers;

import android.content.Context;
import android.os.Build;

import com.ellavik.android.ui.AppApplication;
import com.ooredoo.aptv.R;

import java.util.Map;

public class ConsumerApi {
    public static String epgWhatsOnUrl = "http://epg.example/recording/epg/whatsOnIndiaXml.action?serviceId=";

    public static void addDeviceInfo(Map<String, String> params) {

        // A null map is ignored. Otherwise both keys are written, replacing any values already
        // stored under them.
        if (params == null) {
            return;
        }
        params.put("deviceModel", Build.MODEL);
        params.put("deviceOem", Build.MANUFACTURER);
    }

    /**
     * Builds the OTP / MSISDN check URL for the current operator.
     */
    public static String getOtpRequestUrl(Context context) {
        return AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT ? StringHelpers.appendResource(context,
                R.string.otprequest_ip, StringHelpers.startBuilder("http://"), "/AppOtp/ActivationRequest") : AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR ? StringHelpers.appendResource(context,
                R.string.otprequest_ip, StringHelpers.startBuilder("http://"), "/HE1/CheckCode") : StringHelpers.appendResource(context,
                R.string.otprequest_ip, StringHelpers.startBuilder("http://"), "/AppMsisdn/CheckCode");

    }
}
