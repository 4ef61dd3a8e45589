/*
 * Runs a phone-number verification screen. requestPin sends the entered number to an operator PIN
 * endpoint; on a "pin_sent" reply it shows the waiting layouts and starts a 30-second fallback
 * timer. A PIN then arrives by one of three routes: the SMS_RECEIVED receiver matching sender
 * addresses, the Play services SMS Retriever callback, or manual entry. All three end in
 * OTPSubmitTask, which calls sendCodeVerificationRequest off the main thread. The fields
 * pinStatus, token, msisdn and otpCode carry state between these steps, the Handler moves timer
 * and receiver events onto the main thread, and onResume registers both listeners while onPause
 * removes them.
 */
package com.ellavik.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.receivers.SmsBroadcastReceiver;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AsyncStringRequest;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.UiUtils;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.ooredoo.aptv.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class OTPVerificationActivity extends BaseActivity implements SmsBroadcastReceiver.OtpReceiverInterface {

    /**
     * Holds the number typed or prefilled; requestPin reads it trimmed into both msisdn and
     * phoneNumber.
     */
    @InjectView(R.id.otp_mobileno) public EditText mMobileNoEditText;
    @InjectView(R.id.otp_mobileno_submit) public Button mMobileNoSubmit;

    /**
     * These view lists are driven through ButterKnife.apply with UiUtils actions: shown after a
     * "pin_sent" reply and hidden again after a failed check.
     */
    @InjectViews({
        R.id.otp_auto_verify_layout
    })
    public List<View> autoVerifyLayouts;

    /**
     * Disabled both when no PIN arrives in time (message 1) and when verification fails.
     */
    @InjectViews({
        R.id.suggestion_layout
    })
    public List<View> suggestionLayouts;

    @InjectViews({
            R.id.otp_verify_layout
})
    public List<View> verifyLayouts;

    @InjectView(R.id.otp_text) public EditText mOTPEditText;
    @InjectView(R.id.otp_submit) public Button mOTPButton;
    @InjectView(R.id.otp_enter_manual) public TextView mOTPEnterManual;
    @InjectView(R.id.waiting_for_sms) public TextView mNotificationText;
    @InjectView(R.id.suggestion_text) public TextView mSuggestionText;
    @InjectView(R.id.progressBar) public ProgressBar mProgressBar;

    @InjectView(R.id.disclaimer_text) public TextView mDisclaimerText;

    /**
     * The PIN pulled from an SMS or from the retriever; message 2 submits whatever this holds when
     * the message is handled, so it is always set before that message is sent.
     */
    public String otpCode = "";
    /**
     * Read from the "pmsisdnflag" extra; onCreate auto-requests a PIN only when this does not
     * already contain the session msisdn.
     */
    public String msisdnFlag = "";
    public AptvEngineImpl engine = null;
    public Context context;
    public String logTag = OTPVerificationActivity.class.getSimpleName();
    /**
     * Raw reply of the PIN request, kept even when it is a failure; sendCodeVerificationRequest
     * checks its "pin_sent" prefix and, for one operator type, parses transaction ids out of it.
     */
    public String pinStatus;
    public String token;
    public String msisdn;
    public String packName;
    public String pricePoint;
    public String phoneNumber;
    /**
     * A new Timer is created on each successful PIN request; cancelTimer stops it once a PIN
     * arrives or a check fails, so the 30-second fallback cannot fire afterwards.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
          Get Mobile Number
         */
        Intent intent = getIntent();
        // Extras are read before the layout is set; pack name and price are kept only for the
        // operator type that shows the disclaimer, where they are spliced into its text.
        if (intent != null) {
            try {
                msisdnFlag = intent.getStringExtra("pmsisdnflag");
                if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
                packName = intent.getStringExtra("packname");
                pricePoint = intent.getStringExtra("pricepoint");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_otp);
        // Injection must follow setContentView because the annotated views are looked up in the
        // inflated layout; before this call every injected field is null.
        ButterKnife.inject(this);
        // The header text is replaced for one operator type only; all others keep the text from
        // the layout.
        CustomTextView mOTPMobile = (CustomTextView) findViewById(R.id.otp_mobileno_help_header);
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
        	mOTPMobile.setText(R.string.otp_mobileno_help_header);
        }
        engine = new AptvEngineImpl(OTPVerificationActivity.this);
        Analytics.getInstance().trackSubscribe();

        // onResume and unregisterSmsReceiver both use this one context, so the receiver is
        // registered and removed on the same object.
        context = getBaseContext();

        // Text inside Description TextView Vodafone Qatar
        if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText("After clicking \"Subscribe\" you will receive PIN message to confirm your subscription.\n\n" +
                    "If you are Already a Subscribed User,You Will Receive an SMS to access the service.\n\n" +
                    " DISCLAIMER:\n" +
                    "1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n"+
                    "2.The service is only for Vodafone customers\n" +
                    "3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or) MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub tvapp' to 97814\n" +
                    "4.The service works only on mobile\n"+
                    "5.if you have any queries,please contact us on support@mail.example");
            // Number-only keypad, and the LengthFilter caps the PIN at 6 characters, so a seventh
            // typed digit is dropped.
            mOTPEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mOTPEditText.setHint("Enter the pin code");
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(6);
            mOTPEditText.setFilters(filters);
            mMobileNoSubmit.setTextSize(13);
        }

        // for etisalat the mobile no is taken from session data, no user input needed
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT && msisdnFlag.contains(sessionData.getInstance().msisdn) == false){
            String mobileno = sessionData.getInstance().msisdn;
            mobileno = mobileno.substring(3);
            mMobileNoEditText.setText(mobileno, TextView.BufferType.EDITABLE);
            mMobileNoEditText.getText().toString();
            mMobileNoSubmit.performClick();
        }

        // Same automatic PIN request for the disclaimer operator type, after first swapping the
        // disclaimer to the wording for PIN entry.
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR && msisdnFlag.contains(sessionData.getInstance().msisdn) == false) {

            if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                mDisclaimerText.setText("After Entering PIN and clicking \"Subscribe\" you will be Subscribed to " + packName + " Pack\n\n" +
                        " DISCLAIMER: \n" +
                        "1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n" +
                        "2.The service is only for Vodafone customers\n" +
                        "3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or)MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub tvapp' to 97814\n" +
                        "4.The service works only on mobile\n"+
                        "5.if you have any queries,please contact us on support@mail.example");
            }

            String mobileno = sessionData.getInstance().msisdn;
            mobileno = mobileno.substring(3);
            mMobileNoEditText.setText(mobileno, TextView.BufferType.EDITABLE);
            mMobileNoEditText.getText().toString();
            mMobileNoSubmit.performClick();
        }

        // The disclaimer is shown for only one operator type.
        if(AppApplication.operatorType!=AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
            mDisclaimerText.setVisibility(View.GONE);
        }

    }

    /**
     * Bound to the main looper so the Timer thread and the broadcast receiver can hand UI work
     * over. Message 1 means no PIN came in time: show the suggestion and the manual-entry link.
     * Message 2 means a PIN was captured: update the notice and submit it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mSuggestionText.setText(R.string.suggestion_text);
                    mOTPEnterManual.setVisibility(View.VISIBLE);
                    ButterKnife.apply(suggestionLayouts, UiUtils.DISABLE);
                    break;
                case 2:
                    mNotificationText.setText(R.string.after_sms_text);
                    // The task receives otpCode as it stands when this message is handled.
                    new OTPSubmitTask().execute(otpCode);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Asks the operator to send a PIN by SMS to the number entered; on "pin_sent|token" waits for
     * the SMS, and offers manual entry when none has come in time.
     */
    @OnClick(R.id.otp_mobileno_submit)
    public void requestPin() {
        // Both fields get the same value. sendCodeVerificationRequest uses msisdn for the two
        // session-number operator types and phoneNumber (passed in as mobile) for the rest.
        msisdn = phoneNumber = mMobileNoEditText.getText().toString().trim();
        // The path depends on the operator type and the number is appended as a query, e.g. number
        // 12345 on the default path gives ".../AppMsisdn/GetCode?msisdn=12345".
        String url = "http://" + getString(R.string.otprequest_ip) + (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT ? "/AppOtp/AppPinRequest"
                : AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR ? "/HE1/GetCode" : "/AppMsisdn/GetCode") + "?msisdn=" + msisdn;
        AsyncStringRequest task = new AsyncStringRequest(url);
        task.responseListener = new AsyncStringRequest.ResponseListener() {
            @Override
            public void onResponse(String resp, Map<String, List<String>> headerFields) {
                // Stored before the check, so a later verification attempt sees a failed reply
                // too.
                pinStatus = resp;
                if (resp == null || !resp.startsWith("pin_sent")) {
                    UiUtils.showMessage("PIN request failed", OTPVerificationActivity.this);
                    return;
                }
                // "pin_sent|ab12" gives "ab12"; with no "|", indexOf returns -1, the start becomes
                // 0 and the whole reply becomes the token.
                token = resp.substring(resp.indexOf("|") + 1);
                sessionData.getInstance().pendingOtpRequest = token;
                // Starts the Play services SMS Retriever; its outcome arrives through
                // onOtpReceived or onTimeout, because onResume registers this activity as the
                // SmsBroadcastReceiver target.
                SmsRetriever.getClient(OTPVerificationActivity.this).startSmsRetriever();
                ButterKnife.apply(autoVerifyLayouts, UiUtils.SHOW);
                ButterKnife.apply(verifyLayouts, UiUtils.SHOW);
                // 30000 ms is 30 seconds. The TimerTask runs on the timer's own thread, so it
                // posts message 1 instead of touching views.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 30000);
            }
        };
        task.execute();
    }

    @OnClick(R.id.otp_submit)
    public void submitOtp() {
        // Disabled so a second tap cannot start another task while one runs; onPostExecute
        // re-enables it only on failure, since on success the activity finishes.
        mOTPButton.setEnabled(false);
        new OTPSubmitTask().execute(mOTPEditText.getText().toString().trim());
    }

    /**
     * timer stays null until requestPin succeeds; the catch absorbs the exception an earlier call
     * raises, and calling Timer.cancel more than once has no further effect.
     */
    public final void cancelTimer(){
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the retriever target and removes smsReceiver. It runs after every captured PIN and
     * again in onPause, so the receiver may already be gone; unregisterReceiver then throws
     * IllegalArgumentException, which the catch absorbs.
     */
    public void unregisterSmsReceiver() {
        SmsBroadcastReceiver.setOtpReceiver(null);
        try {
            context.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles SMS_RECEIVED broadcasts by rebuilding each message from its "pdus" extra and testing
     * the originating address against a fixed chain of sender patterns. The first match extracts
     * the PIN, cancels the timer, unregisters and posts message 2.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {
                // ---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // One SmsMessage per PDU, so a long SMS delivered in several parts is tested part
                // by part, not joined.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    // The OTP is extracted depending on the SMS source address
                    if (msgs[i].getOriginatingAddress().contains("TVAPP")
                            || msgs[i].getOriginatingAddress().equalsIgnoreCase("MplexTV")) {
                        // The whole body is taken as the PIN, so any wording around the code is
                        // submitted with it.
                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress()
                            .equalsIgnoreCase("IDEATV")
                            || msgs[i].getOriginatingAddress().contains(
                                    "IDEATV")) {

                        String body = msgs[i].getDisplayMessageBody();
                        if (body.contains(":")) {
                            // "PIN:4821" gives "4821"; with several colons only the second piece
                            // is kept, so "a:b:c" gives "b".
                            String parts[] = body.split(":");
                            otpCode = parts[1];
                        } else {
                            otpCode = msgs[i].getDisplayMessageBody();
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains(
                            "VFTV")
                            || msgs[i].getOriginatingAddress().contains(
                                    "VFTV")) {

                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains(
                            "cinpax")
                            || msgs[i].getOriginatingAddress().contains(
                                    "cinepax")) {

                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().equalsIgnoreCase(
                            "ATMOVI")
                            || msgs[i].getOriginatingAddress()
                                    .equalsIgnoreCase("ATMOVI")) {

                        String body = msgs[i].getDisplayMessageBody();
                        if (body.contains(":")) {
                            String parts[] = body.split(":");
                            otpCode = parts[1];
                        } else {
                            otpCode = msgs[i].getDisplayMessageBody();
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress()
                            .equalsIgnoreCase("AA-ATMOVI")
                            || msgs[i].getOriginatingAddress()
                                    .equalsIgnoreCase("AA-ATMOVI")) {

                        String body = msgs[i].getDisplayMessageBody();
                        if (body.contains(":")) {
                            String parts[] = body.split(":");
                            otpCode = parts[1];
                        } else {
                            otpCode = msgs[i].getDisplayMessageBody();
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains("15799")
                            || msgs[i].getOriginatingAddress().contains("15799")) {

                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains("1160")) {
                        otpCode = msgs[i].getDisplayMessageBody();
                        if (otpCode.contains(":")) {
                            String[] st = otpCode.split(":");
                            otpCode = st[1];
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains("myplex")) {
                        otpCode = msgs[i].getDisplayMessageBody();
                        if (otpCode.contains(":")) {
                            String[] st = otpCode.split(":");
                            otpCode = st[1];
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (msgs[i].getOriginatingAddress().contains("63839")) {
                        // Splits on spaces and keeps the second word, e.g. "Code 5678 valid" gives
                        // "5678".
                        otpCode = msgs[i].getDisplayMessageBody();
                        if (otpCode.contains(" ")) {
                            String[] st = otpCode.split(" ");
                            otpCode = st[1];
                        }
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (msgs[i].getOriginatingAddress()
                            .contains("1111")) {
                        // the code is the last 4 characters
                        otpCode = msgs[i].getDisplayMessageBody();
                        // Keeps the last four characters, e.g. "Your PIN is 4821" gives "4821".
                        otpCode = otpCode.substring(otpCode.length()-4);
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (msgs[i].getOriginatingAddress()
                            .contains("5030")) {
                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (msgs[i].getOriginatingAddress()
                            .contains("mobi TV Box")) {
                        otpCode = msgs[i].getDisplayMessageBody();
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (msgs[i].getOriginatingAddress()
                            .contains("92059")) {
                        otpCode = msgs[i].getDisplayMessageBody();
                        // Same last-four-characters rule as above.
                        otpCode = otpCode.substring(otpCode.length()-4);
                        cancelTimer();
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    };

    /**
     * The PIN the SMS Retriever read goes the way of a PIN read from an SMS; its timeout the way of the screen's own.
     */
    @Override
    public void onOtpReceived(String otp, String message) {
        // A PIN from the retriever takes the same steps as one matched by smsReceiver: stop the
        // timer, drop the listeners, submit through message 2.
        otpCode = otp;
        cancelTimer();
        unregisterSmsReceiver();
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onTimeout() {
        // The retriever's timeout reuses the screen's own fallback, message 1.
        handler.sendEmptyMessage(1);
    }

    public String sendCodeVerificationRequest(String otp, String mobile) {
        // Rebuild url

        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT ||
                AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR){

            // For the two session-number operator types, the number saved by requestPin replaces
            // the argument.
            mobile = msisdn;
        }

        StringBuilder b = new StringBuilder();
        // Base URL from ConsumerApi, then a query chosen by operator type.
        String baseURL = ConsumerApi.getOtpRequestUrl(context);
        b.append(baseURL);
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT){
            // A query is appended only when pinStatus starts with "pin_sent"; otherwise the base
            // URL is requested bare.
            if(pinStatus.startsWith("pin_sent")) {
                b.append("?" + "msisdn=" + msisdn + "&packid=" + NetworkUtil.getString(context, "purchaseItemId") + "&pin=" + otp + "&token=" + token);
            }
        }else if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            if(pinStatus.startsWith("pin_sent")) {
                // "pin_sent|T1;T2" gives txnid "T1" and transactionid "T2"; the token saved by
                // requestPin would then be "T1;T2".
                String txnid = pinStatus.substring(pinStatus.indexOf("|")+1, pinStatus.indexOf(";"));
                String trasactionId= pinStatus.substring(pinStatus.indexOf(";")+1);
                b.append("?" + "msisdn=" + msisdn + "&packid=" + NetworkUtil.getString(context, "purchaseItemId") + "&purchaseDataID=" + NetworkUtil.getString(context, "purchaseDataId")+"&pincode=" + otp+"&txnid="+txnid+"&requestType=1&transactionid="+trasactionId);
            }
        } else {
            // All other operator types send the number, the session IMEI and the code.
            b.append("?" + "msisdn=" + mobile + "&imei=" + sessionData.getInstance().imei + "&code="+ otp);
        }

        if (sessionData.getInstance().debugEnabled) {
            StringBuilder sb = new StringBuilder("getwalletsendCodeVerificationRequest()");
            sb.append(b.toString());
            sb.toString();
        }

        // Spaces become %20, e.g. a whole SMS body "PIN 4821" used as the code is sent as
        // "PIN%204821".
        String urlToInvoke = b.toString().replaceAll(" ", "%20");
        // Invoke OTPrequest API
        URL url = null;
        try {
            url = new URL(urlToInvoke);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 60-second connect timeout; the read timeout is left at its default.
        con.setConnectTimeout(60000);
        con.setRequestProperty("aContentType",
                "application/x-www-form-urlencoded");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        InputStream in = null;
        BufferedInputStream buf = null;
        String response=null;
        try {
            in = con.getInputStream();
            buf = new BufferedInputStream(in);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int ch;
            ch = buf.read();
            while (ch != -1) {
                bout.write((byte) ch);
                ch = buf.read();
            }
            response = bout.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the read fails.
        return response;
    }

    /**
     * Runs verification off the main thread. On a success reply it takes the msisdn from the
     * response and saves it with the IMSI through the engine; onPostExecute then either leaves for
     * the splash screen or resets the screen for a retry.
     */
    public class OTPSubmitTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            String response = "";
            try {
                StringTokenizer tokens;
                String value;
                response = sendCodeVerificationRequest(params[0], phoneNumber);
                if (sessionData.getInstance().debugEnabled) {
                    StringBuilder sb = new StringBuilder("messagevalue   :");
                    sb.append(response);
                    sb.toString();
                }

                //for marking the user as subscribed
                if (response != null && response.contains("SUCCESS") || response.contains("Already_Active")) {
                    TelephonyManager tmanager = (TelephonyManager) OTPVerificationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                        // The two session-number operator types reply with "|"-separated values,
                        // all others with ";".
                        tokens = new StringTokenizer(response, "|");
                    } else {
                        tokens = new StringTokenizer(response, ";");
                    }
                    // the last value of the key/value pairs is the msisdn
                    value = null;
                    // Tokens are read in pairs and only the second of each pair is kept, e.g.
                    // "SUCCESS|x|msisdn|123" ends with value "123". An odd token count makes the
                    // second nextElement throw NoSuchElementException, which the outer catch turns
                    // into a null result.
                    while (tokens.hasMoreElements()) {
                        tokens.nextElement().toString();
                        value = tokens.nextElement().toString();
                    }
                    if (value != null) {
                        sessionData.getInstance().msisdn = value.trim();
                        HashMap<String, String> datamap = new HashMap<>();
                        String imsi = null;
                        try {
                            // getSubscriberId requires phone-state permission; a SecurityException
                            // leaves imsi null, and the null is stored as is.
                            imsi = tmanager.getSubscriberId(); //acquire IMSI using TelephonyManager
                        } catch (SecurityException e) {
                            // refused to apps from Android 10 on: the MSISDN is saved without it
                        }
                        datamap.put("IMSI", imsi);
                        datamap.put("MSISDN", sessionData.getInstance().msisdn);
                        // Both keys are written to APPLICATIONCONFIGTABLE in one call.
                        engine.saveData("APPLICATIONCONFIGTABLE", datamap);
                        if (sessionData.getInstance().debugEnabled) {
                            String logValueMsisdn = "Saving msisdn " + sessionData.getInstance().msisdn;
                            String logValueIMSI = "Saving IMSI " + imsi;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception yields null, which onPostExecute treats as a failed check.
                response = null;
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            // A reply containing any of these words counts as success, including "pin_sent". The
            // splash screen is started and this activity finished, so Back does not return here.
            if (!TextUtils.isEmpty(result) && (result.contains("Already_Active") || result.contains("SUCCESS") || result.contains("success") || result.contains("pin_sent"))) {
                if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
                    UiUtils.showMessage("Subscription is completed successfully",
                            OTPVerificationActivity.this);

                }
                else {
                    UiUtils.showMessage("OTP verification successfully completed",
                            OTPVerificationActivity.this);

                }
                Intent iMain = new Intent(OTPVerificationActivity.this,
                        SplashActivty.class);
                startActivity(iMain);
                finish();
            } else {
                mOTPButton.setEnabled(true);
                mOTPButton.setText(R.string.resend_submit_text);
                if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
                    // For the disclaimer operator type, an "exceeded" reply closes the screen; any
                    // other reply is shown to the user as received.
                    if(result != null && result.contains("exceeded")) {
                        UiUtils.showMessage("you have exceeded the maximum number of sending pin code",
                                OTPVerificationActivity.this);
                        finish();
                    } else {
                        UiUtils.showMessage(result, OTPVerificationActivity.this);
                    }
                }
                else{
                    UiUtils.showMessage("OTP verification failed", OTPVerificationActivity.this);
                }
                // Cancelled so the 30-second fallback cannot overwrite the failure text shown
                // below.
                cancelTimer();
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);

                ButterKnife.apply(autoVerifyLayouts, UiUtils.HIDE);
                ButterKnife.apply(verifyLayouts, UiUtils.HIDE);

                mOTPEnterManual.setVisibility(View.GONE);
                // Generic failure text; for the two session-number operator types it is replaced
                // at once by the suggestion text and the manual-entry link.
                mSuggestionText.setText("Verification is failed please Try again..");
                ButterKnife.apply(suggestionLayouts, UiUtils.DISABLE);
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    mSuggestionText.setText(R.string.suggestion_text);
                    mOTPEnterManual.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both listeners are dropped while the screen is not in front, so no PIN is processed
        // then; onResume adds them back.
        unregisterSmsReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This activity becomes the SmsBroadcastReceiver target, and smsReceiver is registered on
        // the base context for SMS_RECEIVED; failures are printed and ignored.
        SmsBroadcastReceiver.setOtpReceiver(this);
        try{
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            context.registerReceiver(smsReceiver, filter);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
