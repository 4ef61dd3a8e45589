/*
 * Activity that loads a URL from its launch extras into a web view with JavaScript on, and for one
 * operator type reads a subscriber number from redirect URLs. onCreate reads the extras, sets up
 * the action bar and attaches the inner CustomWebViewClient. That client shows a progress dialog
 * while pages load and closes the activity on a load error. On a success or failure redirect it
 * stores the number and IMSI through the inherited engine, then relaunches SplashActivty. The back
 * key and the home button both return RESULT_OK with a cancellation message and finish.
 */
package com.ellavik.android.ui.views;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.SplashActivty;
import com.ooredoo.aptv.R;

import java.util.HashMap;

/**
 * Shows the page given in the intent extras in a web-view and, for Vodafone Qatar,
 * picks up the MSISDN from the redirect URL.
 */
public class OTPWebView extends BaseActivity {

        public WebView            webView;
        public String             serviceUrl;
        public static final String TAG   = OTPWebView.class.getName();
        /**
         * Set to false when a page fails to load; the shown code never sets it to true.
         */
        public boolean            subscribed;
        /**
         * Key under which onBackPressed puts its reply text, so the activity that started this one
         * reads the result with the same name.
         */
        public static String   REPLY_EXTRA = "COM_REPLY";
        /**
         * Non-static inner class, so it can reach the enclosing activity's subscribed, engine,
         * onBackPressed, startActivity and finish. After the first error, hasError stays true and
         * URL handling is turned off.
         */
        public class CustomWebViewClient extends WebViewClient {
                public ProgressDialog progressDialog;
                public Boolean hasError = false;
                public String msisdn = null;
                public Context context;

                public CustomWebViewClient(Context context) {
                        this.context = context;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                        super.onPageFinished(view, url);

                        // The reference is cleared only when the dialog is still showing, so the
                        // next onPageStarted can create a new one. If the user cancelled the
                        // dialog, the reference stays set and later loads show no dialog.
                        if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                        progressDialog.hide();
                                        progressDialog = null;
                                }
                        }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        // Only one dialog exists at a time, so redirects that fire onPageStarted
                        // again reuse it. It is indeterminate and the user can cancel it.
                        if (progressDialog == null) {
                                progressDialog =  ProgressDialog.show(context, "", context.getResources().getString(
                                    R.string.openingwebview), true, true);
                                progressDialog.show();
                        }

                        super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // The error flag makes later shouldOverrideUrlLoading calls return false
                        // without checking the URL. Leaving through onBackPressed gives the caller
                        // the same cancelled reply as a back press.
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        hasError = true;
                        subscribed = false;
                        onBackPressed();

                }

                /**
                 * Overriding the local function. Plays the role as handler of the web-view.
                 * 
                 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the web view from loading this URL because the
                        // activity handles it. Returning false lets the view load it.
                        if (!hasError) {
                                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {

                                // Only these three spellings match. The success test runs first,
                                // so a URL that contains both words takes this branch.
                                if (url.contains("Success") || url.contains("SUCCESS") || url.contains("success")) {
                                        // The number is the last 11 characters of the URL. For
                                        // example, a URL ending in "=12345678901" yields
                                        // "12345678901".
                                        msisdn = url.substring(url.length() - 11);
                                        TelephonyManager tMgr = (TelephonyManager) OTPWebView.this.getSystemService(Context.TELEPHONY_SERVICE);

                                        HashMap<String, String> applicationColumns = new HashMap<String, String>();
                                        sessionData.getInstance().msisdn = msisdn;
                                        // Reading the subscriber ID through the platform's
                                        // telephony manager needs the phone-state permission.
                                        applicationColumns.put("IMSI", tMgr.getSubscriberId());
                                        applicationColumns.put("MSISDN", sessionData.getInstance().msisdn);
                                        // Both values go into APPLICATIONCONFIGTABLE as the IMSI
                                        // and MSISDN columns.
                                        engine.saveData("APPLICATIONCONFIGTABLE", applicationColumns);

                                        // Restart from the splash screen
                                        Intent intent = new Intent(OTPWebView.this, SplashActivty.class);
                                        // The splash activity is started before finish, so the app
                                        // restarts from the splash screen and this screen is
                                        // removed from the back stack.
                                        startActivity(intent);
                                        finish();
                                        return true;
                                } else if (url.contains("Failed") || url.contains("FAILED") || url.contains("failed")) {
                                        // The failure branch stores the number and restarts
                                        // exactly like the success branch; only the words that
                                        // match are different.
                                        msisdn = url.substring(url.length() - 11);
                                        TelephonyManager tMgr = (TelephonyManager) OTPWebView.this.getSystemService(Context.TELEPHONY_SERVICE);

                                        HashMap<String, String> applicationColumns = new HashMap<String, String>();
                                        sessionData.getInstance().msisdn = msisdn;
                                        applicationColumns.put("IMSI", tMgr.getSubscriberId());
                                        applicationColumns.put("MSISDN", sessionData.getInstance().msisdn);
                                        engine.saveData("APPLICATIONCONFIGTABLE", applicationColumns);

                                        // Restart from the splash screen
                                        Intent intent = new Intent(OTPWebView.this, SplashActivty.class);
                                        startActivity(intent);
                                        finish();
                                        return true;

                                }
                                }

                        }
                        // For any other URL, or after an error, the web view loads the URL itself.
                        return false;
                }
        }

        /**
         * Overriding the parent handler
         * 
         * @see com.ellavik.android.ui.views.BaseActivity#onBackPressed()
         */
        @Override
        public void onBackPressed() {
                // The parent handler is not called. The result is always RESULT_OK with this text,
                // even when the call comes from a load error.
                Intent reply = new Intent();
                reply.putExtra(REPLY_EXTRA, "Subscription cancelled");
                setResult(RESULT_OK, reply);
                finish();
        }

        /**
         * Overriding the parent handler
         * 
         * @see com.ellavik.android.ui.views.BaseActivity#onCreate(android.os.Bundle)
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.subscription_web_view);
                ActionBar actionbar = getActionBar();
               
                // The action bar is hidden for one operator type, but custom display is still
                // enabled on it afterwards. getActionBar is assumed to return a bar.
                if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE)
                        actionbar.hide();
                actionbar.setDisplayShowCustomEnabled(true);

                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // SERVICE_ID_NAME holds the URL to load, and "title" is optional.
                serviceUrl = bundle.getString("SERVICE_ID_NAME");
                if (bundle.getString("title") != null) {
                        this.setTitle(bundle.getString("title"));
                }

                // The up arrow is shown only when the title equals "Privacy Policy", ignoring
                // case. Its tap is handled in onOptionsItemSelected.
                if (bundle.getString("title") != null && bundle.getString("title").equalsIgnoreCase("Privacy Policy")) {
                        getActionBar().setDisplayHomeAsUpEnabled(true);
                }
                TextView textview = (TextView) findViewById(R.id.webview_inprocess);
                webView = (WebView) findViewById(R.id.webView1);
                // The layout may not have this text view, so it is hidden only if it is found.
                if (textview != null) {
                        textview.setVisibility(View.GONE);
                }

                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new CustomWebViewClient(this));
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);

                // Without a URL the web view stays blank.
                if (serviceUrl != null)
                        webView.loadUrl(serviceUrl);

        }

        /**
         * Overriding the local handler
         * 
         * @see com.ellavik.android.ui.views.BaseActivity#onOptionsItemSelected(android.view.MenuItem)
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // The home/up button goes through onBackPressed, so it returns the same result to
                // the caller as the back key.
                switch (item.getItemId()) {
                case android.R.id.home: onBackPressed();return true;
                }
                return super.onOptionsItemSelected(item);
        }
}
