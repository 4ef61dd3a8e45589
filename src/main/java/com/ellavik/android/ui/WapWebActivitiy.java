/*
 * Opens a subscription web page in a WebView, building its URL from the stored msisdn and operator
 * details. onCreate restores the msisdn from NetworkUtil storage, then chooses the URL by operator
 * type. For the first operator type, when the stored status is not a success, it also requests a
 * header page in the background whose reply may supply a 12-digit number to keep. The
 * WebViewClient shows a progress dialog while pages load and hides it once content is visible.
 * When a redirect matches the msisdn query or method marker, the msisdn is read from its query,
 * and two seconds later OperatorSelectionActivity is started with it and this screen finishes.
 */
package com.ellavik.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.AsyncStringRequest;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WapWebActivitiy extends BaseActivity {
    public ProgressDialog progressDialog;


    /**
     * Static entry point that forwards to showProgressDialog on the given activity.
     */
    public static void showProgressDialogOf(WapWebActivitiy activity) {
        activity.showProgressDialog();
    }

    public final void showProgressDialog() {
        // A null field means no dialog is up, so repeated page starts reuse one dialog; the final
        // false argument makes it impossible for the user to cancel.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.openingwebview),
                    true, false);
    }

    /**
     * Used to display the WebView.
     */
    public WebView webView;

    /**
     * Used to hold the URL of the web page.
     */
    public String url;

    @Override
    public void onBackPressed() {

        requests.onBackPressed();
        // Back first walks the WebView history and closes the screen only when there is none.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_web_view);

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript, database and DOM storage are switched on before any page loads, so the first
        // page already has them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Skips showing a dialog on an activity that is already finishing.
        if (!isFinishing()) {
            showProgressDialog();
        }

        webView.setWebChromeClient(new WebChromeClient());


        // Falls back to the persisted msisdn; this may still be null, and string concatenation
        // then writes "null" into the URLs built below.
        if (sessionData.getInstance().msisdn == null) {
            sessionData.getInstance().msisdn = NetworkUtil.getString(this, "msisdn");
        }

        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
            // A stored status equal to either success code counts as already subscribed; both
            // branches build the same URL, but only the other branch also requests the header
            // page.
            if (NetworkUtil.getString(this, Common.statusKey) != null &&
                    (NetworkUtil.getString(this, Common.statusKey).equalsIgnoreCase(Common.alreadySuccessCode) || NetworkUtil.getString(this, Common.statusKey).equalsIgnoreCase(getResources().getString(R.string.success)))) {

                url = Common.serviceUrl + "?msisdn=" + sessionData.getInstance().msisdn + "&operator=" + "Ooredoo" + "&country=" + "Kuwait";
            } else {
                url = Common.serviceUrl + "?msisdn=" + sessionData.getInstance().msisdn + "&operator=" + "Ooredoo" + "&country=" + "Kuwait";
                String operator = getResources().getString(R.string.operator);
                String country = getResources().getString(R.string.country);
                // Operator and country are appended only when their resources are non-null.
                String cpHeaderMSISDNUrl = "http://" + getResources().getString(R.string.sgduip) + "/headers.jsp";
                if (operator != null) {
                    cpHeaderMSISDNUrl += "?operator=" + operator;
                }
                if (country != null) {
                    cpHeaderMSISDNUrl += "&country=" + country;
                }
                AsyncStringRequest task = new AsyncStringRequest(cpHeaderMSISDNUrl);
                task.execute();
                // Runs when the header page replies; it only updates the stored msisdn and session
                // data and does not reload the page requested below.
                task.responseListener = new AsyncStringRequest.ResponseListener() {
                    @Override
                    public void onResponse(String resp, Map<String, List<String>> headerFields) {
                        if (resp != null && resp.contains("msisdn")) {
                            // Matches a standalone run of exactly 12 digits; substring(3, 12) then
                            // keeps its last nine, so 123456789012 gives 456789012.
                            Pattern p = Pattern
                                    .compile("\\b\\d{12}\\b");
                            Matcher m = p.matcher(resp);
                            if (m.find()) {
                                sessionData.getInstance().msisdn = m.group(0).substring(3, 12);
                            }
                            // Stores the msisdn even when nothing matched, in which case the
                            // earlier value is written back.
                            NetworkUtil.putString(WapWebActivitiy.this, "msisdn", sessionData.getInstance().msisdn);
                            if (sessionData.getInstance().msisdn != null) {
                                sessionData.getInstance().operatorName = "Ooredoo";
                                sessionData.getInstance().countryName = "Kuwait";
                            }

                        }
                    }
                };

            }
        } else if (sessionData.getInstance().operatorName != null && sessionData.getInstance().countryCode != null) {
            // For this operator type the productId depends on the package name; a package matching
            // neither word leaves url unset.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILETVVIVAKUWAIT) {
                if (getPackageName().contains("mobitvbox")) {
                    url = Common.serviceUrl + "?msisdn=" + sessionData.getInstance().msisdn + "&operator=" + sessionData
                            .getInstance().operatorName + "&country=" + sessionData.getInstance().countryCode + "&productId=" + "mobitv";
                } else if (getPackageName().contains("mobimoviebox")) {
                    url = Common.serviceUrl + "?msisdn=" + sessionData.getInstance().msisdn + "&operator=" + sessionData
                            .getInstance().operatorName + "&country=" + sessionData.getInstance().countryCode + "&productId=" + "mobimovie";
                }
            } else {
                // Other operators take operator and country from stored preferences, not from
                // sessionData.
                url = Common.serviceUrl + "?msisdn=" + sessionData.getInstance().msisdn + "&operator=" + NetworkUtil
                        .getString(this, "Operator") + "&country=" + NetworkUtil.getString(this, "Country");

            }
            setTitle(NetworkUtil.getString(this, "title"));

        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        System.out.println("Url: " + url);
        // The in-process label is hidden when the layout contains one.
        TextView webview_inprocess = (TextView) findViewById(R.id.webview_inprocess);
        if (webview_inprocess != null) {
            webview_inprocess.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {

            /*
             * (non-Javadoc)
             *
             * @see android.webkit.WebViewClient#onPageCommitVisible(android.webkit.WebView,
             * java.lang.String)
             */
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Hides the dialog once the new page first draws and clears the field, so the next
                // onPageStarted creates a fresh one.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isFinishing()) {
                    showProgressDialog();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // String form of the redirect callback: it loads the redirect itself and returns
            // false. When the URL contains the mdnquery text while no msisdn is known, or contains
            // the msisdn method marker, it reads msisdn from the query and schedules the hand-off.
            public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {

                view.loadUrl(redirectUrl);
                System.out.println("Redirection url: " + redirectUrl);

                if ((redirectUrl.contains(getResources().getString(R.string.mdnquery)) && sessionData.getInstance().msisdn == null) || redirectUrl.contains(Common.msisdnMethod)) {

                    Uri uri = Uri.parse(redirectUrl);
                    sessionData.getInstance().msisdn = uri.getQueryParameter("msisdn");
                    // After 2000 ms the msisdn, which is null if the URL had no such parameter, is
                    // passed to OperatorSelectionActivity and this screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WapWebActivitiy.this, OperatorSelectionActivity.class);
                            intent.putExtra("msisdn", sessionData.getInstance().msisdn);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                view.loadUrl(url);

                if ((url.contains(getResources().getString(R.string.mdnquery)) && sessionData.getInstance().msisdn == null) || url.contains(Common.msisdnMethod)) {

                    sessionData.getInstance().msisdn = request.getUrl().getQueryParameter("msisdn");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WapWebActivitiy.this, OperatorSelectionActivity.class);
                            intent.putExtra("msisdn", sessionData.getInstance().msisdn);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }

                return false;
            }
        });
    }
}
