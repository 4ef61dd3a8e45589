/*
 * Handles SMS Retriever broadcasts. On success it takes the first four-digit run in the message
 * and passes it, with the full text, to the listener set through setOtpReceiver. This happens only
 * while the session holds a pending OTP request. A timeout is forwarded to the listener, and every
 * other status only shows a short toast.
 */
package com.ellavik.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public static OtpReceiverInterface otpReceiver;

    /**
     * Until a receiver is set, detected codes and timeouts are dropped without notice.
     * The system makes a new receiver for each broadcast, so the one set is kept for all of them.
     */
    public static void setOtpReceiver(OtpReceiverInterface receiver) {

        otpReceiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The Status extra's code chooses the branch below.
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // A code is handed on only while the session records a pending OTP request.
                    // Without one, or without a message body, the user is asked to enter the code
                    // manually.
                    if (message != null && sessionData.getInstance().pendingOtpRequest != null) {
                        // find() returns the first four consecutive digits anywhere in the text.
                        // "Your code is 4821" gives "4821", and "123456" gives "1234".
                        Pattern pattern = Pattern.compile("\\d{4}");
                        Matcher matcher = pattern.matcher(message);
                        if (matcher.find()) {
                            String matchedString = matcher.group(0);
                            if (this.otpReceiver != null) {
                                this.otpReceiver.onOtpReceived(matchedString, message);
                            }

                        } else {
                            Toast.makeText(context, "No matching message found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Coundn't detect! Please enter otp manually", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (this.otpReceiver != null) {
                        this.otpReceiver.onTimeout();
                    }
                    break;
                // Each remaining status shows a toast and is not passed to the listener, so the
                // listener hears only success or timeout.
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    Toast.makeText(context, "Resolution Required", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.API_NOT_CONNECTED:
                    Toast.makeText(context, "API Disconnected", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.ERROR:
                    Toast.makeText(context, "Error status code", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.INTERNAL_ERROR:
                    Toast.makeText(context, "Internal error", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.DEVELOPER_ERROR:
                    Toast.makeText(context, "Developer error", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.CANCELED:
                    Toast.makeText(context, "Cancelled", Toast.LENGTH_SHORT).show();
                    break;
                case CommonStatusCodes.INTERRUPTED:
                    Toast.makeText(context, "Interrupted", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, "Default Status Code", Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    }


    /**
     * Implemented by whatever waits for the code. onOtpReceived gets the four matched digits and
     * the whole SMS text.
     */
    public interface OtpReceiverInterface {
        void onOtpReceived(String otp, String message);

        void onTimeout();
    }
}
