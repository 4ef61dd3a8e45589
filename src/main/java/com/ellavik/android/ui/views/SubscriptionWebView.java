/*
 * Runs a subscription purchase for one item, either by loading a web page in a WebView or by
 * calling the subscription engine directly; the choice depends on the operator type and the
 * SUBSCRIPTION_TYPE extra. Both paths end by finishing with a RESULT_OK intent that carries the
 * item id and name. Success is marked by KEY_SUBSCRIPTION "Subscribed", and cancellation or
 * failure by KEY_REPLY. On the web path, CustomWebViewClient reads each redirect URL for
 * per-operator success or failure markers, and for one operator type an SMS receiver fills in and
 * submits a verification code. The subscriptionInProgress flag is shared by the direct call, the
 * error callback and onBackPressed, and it blocks back navigation while an engine call is pending.
 */
package com.ellavik.android.ui.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.ui.SplashActivty;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * This class is used to open the subscription web view
 */

@SuppressWarnings("deprecation")
public class SubscriptionWebView extends BaseActivity {

	/**
	 * ~ Static fields/initializers
	 * ---------------------------------------------
	 */

	public static final String TAG = SubscriptionWebView.class.getName();
	/**
	 * Result extra key that onBackPressed sets on cancellation; callers tell cancellation apart
	 * from success by which of KEY_REPLY or KEY_SUBSCRIPTION is present, since both paths return
	 * RESULT_OK.
	 */
	public static String KEY_REPLY = "COM_REPLY";
	public static String KEY_SUBSCRIPTION = "COM_SUBSCIPTION";
	public static String KEY_ITEM_ID = "";
	/**
	 * Result extra key for the purchased item name; its value matches the intent extra key that
	 * onCreate reads the name from.
	 */
	public static String KEY_ITEM_NAME = "PURCHASEITEM_ID_NAME";

	/**
	 * ~ Instance fields & initializers
	 * -----------------------------------------
	 */

	public String serviceUrl;
	/**
	 * WebView loaded only when subscriptionType resolves to "1"; the SMS receiver also writes
	 * script into it.
	 */
	public WebView webView;
	public String purchaseItemId;
	public String purchaseItemName;
	public String purchaseDataId;
	/**
	 * Read from the SUBSCRIPTION_TYPE extra and then rewritten per operator type in onCreate; "1"
	 * selects the web flow and any other value selects the direct engine call.
	 */
	public String subscriptionType;
	public ProgressDialog progressDialog;
	/**
	 * Stays null unless the launching intent has an "msisdn" extra; one success branch of
	 * shouldOverrideUrlLoading uses it as a precondition.
	 */
	public String msisdn = null;
	/**
	 * Defaults to "Packageview" and is compared case-insensitively with "otpverification" to
	 * decide where the web flow goes after success or failure.
	 */
	public String fromView = "Packageview";
	/**
	 * Created in the CustomWebViewClient constructor, so it exists only on the web path; it is
	 * registered and unregistered from inside that client.
	 */
	public BroadcastReceiver smsReceiver;

	public AptvSubscriptionImpl subscriptionImpl = null;
	/**
	 * True only while the direct engine subscription is pending; while it is set, onBackPressed
	 * shows a toast instead of finishing.
	 */
	public boolean subscriptionInProgress = false;

	/**
	 * ~ Methods
	 * ------------------------------------------------------------
	 */

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.subscription_web_view);

		android.app.ActionBar actionBar = getActionBar();

		if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONE) {
			actionBar.hide();
		}
		actionBar.setDisplayShowCustomEnabled(true);
		subscriptionImpl = new AptvSubscriptionImpl(this);

		Bundle extras = getIntent().getExtras();
		serviceUrl = extras.getString("SERVICE_ID_NAME");
		purchaseItemId = extras.getString("PURCHASEITEM_ID");
		purchaseItemName = extras.getString("PURCHASEITEM_ID_NAME");
		purchaseDataId = extras.getString("PURCHASEDATA_ID");
		subscriptionType = extras.getString("SUBSCRIPTION_TYPE");
		TextView inprocess = (TextView) findViewById(R.id.webview_inprocess);

		if (extras.getString("msisdn") != null) {
			msisdn = extras.getString("msisdn");
		}

		if (extras.getString("FromView") != null) {
			fromView = extras.getString("FromView");
		}

			webView = (WebView) findViewById(R.id.webView1);
		// Normalises subscriptionType before the flow is chosen: the listed operator types are
		// always forced to "1" (web flow), and the last one is forced only when its type was "0".
		if ((AppApplication.operatorType == OPERATOR_TYPES.OOREDOO)
				|| (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN)
				|| (AppApplication.operatorType == OPERATOR_TYPES.DU)
				|| (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR)
				|| (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA && subscriptionType
						.equalsIgnoreCase("0"))) {
			subscriptionType = "1";
		}
        // For this operator type a "1" becomes "0", so it always takes the direct engine path.
        if(AppApplication.operatorType == OPERATOR_TYPES.MOBILINK && subscriptionType.equalsIgnoreCase("1")) {
            subscriptionType = "0";
        }
		// The web path registers CustomWebViewClient before loading, so redirects go through its
		// marker checks; a null serviceUrl leaves the page blank.
		if ( subscriptionType.equalsIgnoreCase("1")){
			if (inprocess != null) {
				inprocess.setVisibility(View.GONE);
			}
			webView.getSettings().setJavaScriptEnabled(true);
			CustomWebViewClient customWebViewClient = new CustomWebViewClient(
					this);
			webView.setWebViewClient(customWebViewClient);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			if(serviceUrl != null)
			{
				webView.loadUrl(serviceUrl);
			}
		} else {
			if (inprocess != null) {
				inprocess.setVisibility(View.VISIBLE);
			}

			// For this operator type a blocking, non-cancelable progress dialog is shown up front,
			// and the listener below dismisses it when the response arrives.
			if(AppApplication.operatorType == OPERATOR_TYPES.MOBITEL)
			{
				if(progressDialog==null)
				{
					progressDialog = ProgressDialog.show(this, "",
							getResources().getString(R.string.subscriptionprogress), true,
							false);
				}
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			// Ensures progressDialog is non-null and non-cancelable before the engine call;
			// handleSubscriptionResult dismisses it only if it is showing.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(false);
			if (((Object) this) instanceof MainActivity) {
				progressDialog = ProgressDialog
						.show(this,
								"",
								getResources().getString(
										R.string.pleasewaitpackageview), true,
								true);
				progressDialog.show();
			}
			// Set before subscribe so that a back press during the call shows the progress toast
			// instead of finishing with a cancellation.
			subscriptionInProgress = true;

			// The engine call reports through the listener, and every outcome, including a null
			// result, goes to handleSubscriptionResult.
			subscriptionImpl.subscribe(purchaseItemId, purchaseDataId, null,
					null, new AptvSubscriptionListener.SubscriptionListener() {

						@Override
						public void subscriptionResponse(
								AptvSubscriptionEnquiryResult subscribeResult) {
							if(AppApplication.operatorType == OPERATOR_TYPES.MOBITEL)
							{
								if (progressDialog != null)
									progressDialog.dismiss();
							}

							handleSubscriptionResult(subscribeResult);
						}

					});
		}

	}

	/**
	 * Turns the engine result into the activity's outcome. A non-null result with a non-200 HTTP
	 * status shows a network error dialog. A null result shows a subscription problem dialog.
	 * Otherwise statusCode 0 finishes with "Subscribed", and any other code shows its mapped
	 * message and then cancels. The dialog buttons also cancel through onBackPressed.
	 */
	public void handleSubscriptionResult(
			AptvSubscriptionEnquiryResult subscribeResult) {
		// Dismissal errors are swallowed so that the result is still handled if the dialog's
		// window is already gone.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable t) {

		}
		// Must be cleared before any onBackPressed call below; otherwise back would only show the
		// progress toast and the activity would never finish.
		subscriptionInProgress = false;

		if (subscribeResult != null
				&& subscribeResult.httpStatus != HttpURLConnection.HTTP_OK) {
			AlertDialogUtil
					.showDialog(
							SubscriptionWebView.this,
							getResources().getString(R.string.NetworkError),
							getResources().getString(R.string.couldnotconnect),
							"OK",
							new AlertDialogUtil.ButtonDialogListener() {
								@Override
								public void onButtonClicked() {
									onBackPressed();
								}

							});
		} else if (subscribeResult == null) {
			AlertDialogUtil
					.showDialog(
							SubscriptionWebView.this,
							getResources()
									.getString(R.string.Subscription),
							getResources().getString(
									R.string.subscriptionproblem), "OK",
							new AlertDialogUtil.ButtonDialogListener() {
								@Override
								public void onButtonClicked() {
									onBackPressed();
								}
							});
		} else {
			int resultCode = subscribeResult.statusCode;
			if (resultCode == 0) {
				// The success toast is skipped for this one operator type, but the result intent
				// is returned for all of them.
				if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.SuccesfullySubscribed),
							Toast.LENGTH_LONG).show();
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
				returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
				returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
				this.setResult(RESULT_OK, returnIntent);
				this.finish();
			} else {
				// A non-zero status such as a rejected purchase is turned into a user message by
				// Common, and the activity then finishes with the cancelled reply.
				String appMsg = Common.getResponseMessage(this, resultCode);
				Toast.makeText(this, appMsg, Toast.LENGTH_SHORT).show();
				onBackPressed();
			}
		}
		return;
	}

	@Override
	public void onBackPressed() {
		// Blocks leaving while the engine call is pending, because a result arriving after finish
		// would have no screen to report to.
		if (subscriptionInProgress) {
			Toast.makeText(context,
					getResources().getString(R.string.subscriptionprogress),
					Toast.LENGTH_LONG).show();
		} else {
			// Cancellation also returns RESULT_OK, with KEY_REPLY instead of KEY_SUBSCRIPTION, so
			// the caller must inspect the extras.
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_REPLY, "Subscription cancelled");
			returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
			returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
			this.setResult(RESULT_OK, returnIntent);
			this.finish();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button follows the same path as the back key, so it is blocked
		// while a subscription is in progress.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Custom web view client, which is used to handle the web view transactions
	 */
	public class CustomWebViewClient extends WebViewClient {

		public Context context;
		/**
		 * Set by onReceivedError; once true, shouldOverrideUrlLoading skips all operator marker
		 * checks and lets the WebView load every URL itself.
		 */
		public Boolean errorOccurred = false;
		/**
		 * Non-null only between onPageStarted and onPageFinished, so each page load shows at most
		 * one loading dialog.
		 */
		public ProgressDialog loadingDialog;

		public CustomWebViewClient(Context context) {

			this.context = context;
			// The receiver accepts only messages whose originating address contains the digits
			// below. From such a message it takes the code, unregisters itself so the code is used
			// once, writes the code into the page's field named otp and submits the form with id
			// otp. These are two separate script loads, and the second runs after the first.
			SubscriptionWebView.this.smsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						Object[] smsextras = (Object[]) extras.get("pdus");
						SmsMessage[] message = new SmsMessage[smsextras.length];
						for (int i = 0; i < message.length; i++) {
							message[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);
							if (message[i].getOriginatingAddress().contains("92059")) {
								// For example, the body "code 1234." has length 10, so
								// substring(5, 9) gives "1234".
								String msgBody = message[i].getDisplayMessageBody();
								// The verification code is taken from the four characters before the last one of the message body
								String otp = msgBody.substring(msgBody.length()-5, msgBody.length()-1 );
								// Escaped so that the code stays inside the script's string literal
								String escapedOtp = otp.replace("\\", "\\\\").replace("'", "\\'");
								unregisterSmsReceiver();

                                webView.loadUrl("javascript: (function() {" +

                                        "document.getElementsByName('otp')[0].value= '" +
                                        escapedOtp +
                                        "';" +
										 "}" +
                                                ") ();");
                                webView.loadUrl("javascript:(function(){" +

                                        "document.getElementById('otp').submit();" +
                                		 "})()");
							}
						}
					}
				}

			};
		}

		/**
		 * Unregistering a receiver that is not registered throws on Android, so the exception is
		 * caught; this lets every exit path call it without tracking registration.
		 */
		public void unregisterSmsReceiver() {
			try {
				context.unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// For one operator type the SMS receiver is registered after every finished page, so
			// it listens only once the operator page has loaded.
			if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
				try {
					context.registerReceiver(smsReceiver, new IntentFilter(
							"android.provider.Telephony.SMS_RECEIVED"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Hiding and nulling the dialog lets the next onPageStarted show a fresh one for the
			// next redirect.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
				loadingDialog = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.show(context, "", context
						.getResources().getString(R.string.openingwebview),
						true, true);
				loadingDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Clearing the flag before onBackPressed lets the activity finish with the cancelled
			// reply instead of showing the progress toast.
			errorOccurred = true;
			subscriptionInProgress = false;
			if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
				unregisterSmsReceiver();
			}
			onBackPressed();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Handles sms links for one operator type by opening the platform messaging screen and
			// finishing this activity. For example, "sms:555?body=hi%20there" gives the number
			// "555" (the text between the first ":" and the first "?") and the message "hi there"
			// (the text after the first "=", with %20 turned back into spaces).
			if (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA
					&& url.startsWith("sms")) {
				String number = url.substring(url.indexOf(":") + 1,
						url.indexOf("?"));
				String message = url.substring(url.indexOf("=") + 1);
				message = message.replaceAll("%20", " ");
				Intent intent;

				intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra("address", number);
				intent.putExtra("sms_body", message);
				startActivity(intent);
				finish();
				return true;
			}

			// Returning true stops the WebView from loading the URL, and returning false lets it
			// load. Each operator branch returns true only on its own success or failure markers,
			// matched case by case as substrings of the URL.
			if (!errorOccurred) {

				if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONE) {
					if (url.contains("success") || url.contains("Success")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
						returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
						returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
						setResult(RESULT_OK, returnIntent);
						finish();

						return true;

					} else if (url.contains("rejection")
							|| url.contains("Rejection")
							|| url.contains("Failure")) {
						onBackPressed();

						return true;
					}

				}

				else if ((AppApplication.operatorType == OPERATOR_TYPES.DU)
						|| (AppApplication.operatorType == OPERATOR_TYPES.OOREDOO)) {
					if (url.contains("ccgsuccess") || url.contains("CCGSuccess") || url.contains("CCGSUCCESS")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
						returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
						returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
						setResult(RESULT_OK, returnIntent);
						finish();

						return true;

					} else if (url.contains("CCGFAIL") || url.contains("ccgfail") || url.contains("CCGFail")) {
						onBackPressed();

						return true;
					}

				} else if (AppApplication.operatorType == OPERATOR_TYPES.IDEA) {
					// For this operator type, any URL containing "yes" in one of the three listed
					// cases counts as success.
					if (url.contains("Yes") || url.contains("YES")
							|| url.contains("yes")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
						returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
						returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
						setResult(RESULT_OK, returnIntent);
						finish();

						return true;

					} else if (url.contains("rejection")
							|| url.contains("Rejection")
							|| url.contains("Failure")) {
						onBackPressed();
						return true;

					}
				} else if (AppApplication.operatorType == OPERATOR_TYPES.BSNL
						&& url.contains("AppForwardUrl"))
				{
					// Only URLs containing AppForwardUrl reach this branch; if there are no
					// parameters or "msg" is empty, the URL loads normally. Otherwise the message
					// is shown, and "Subscribed" is returned only when the user taps ok.
					HashMap<String,String> urlParams = Util.getUrlParams(url);
					if(urlParams.isEmpty())
					{
						return false ;
					}
					String urlMsg = urlParams.get("msg");

					if(TextUtils.isEmpty(urlMsg))
					{
						return false ;
					}

					AlertDialogUtil.showDialog(SubscriptionWebView.this, null, urlMsg, "ok", new AlertDialogUtil.ButtonDialogListener() {
						@Override
						public void onButtonClicked()
						{
							Intent returnIntent = new Intent();
							returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
							returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
							returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
							setResult(RESULT_OK, returnIntent);
							finish();


						}
					});

					return true ;
				}
				else if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {

					// If the URL has no "?" the split throws before any assignment, so tempSP,
					// tempMP and tempMO all stay null. Otherwise tempMP is the text between the
					// first and second "=", for example "low_balance" in "…?r=low_balance=n".
					String tempSP = null, tempMP = null, tempMO = null;
					try {
						String[] recheck = url.split("\\?");
						String temporaryURL = recheck[0];
						String temporaryURLData = recheck[1];
						String[] urlParts = url.split("=");
						tempSP = urlParts[0];
						tempMP = urlParts[1];
						tempMO = urlParts[2];
					} catch (Exception e) {
						e.printStackTrace();
					}

					// On success, the last 11 characters of the URL become the session msisdn,
					// which is saved with the subscriber id. The flow then goes to the splash
					// screen and also sets a "Subscribed" result.
					if (url.contains("Success") || url.contains("SUCCESS")|| url.contains("success")) {
						String noToCheck = url.substring(url.length() - 11);
						TelephonyManager manager = (TelephonyManager) SubscriptionWebView.this.getSystemService(Context.TELEPHONY_SERVICE);
						HashMap<String, String> values = new HashMap<String, String>();
						sessionData.getInstance().msisdn = noToCheck;
						values.put("IMSI", manager.getSubscriberId());
						values.put("MSISDN", sessionData.getInstance().msisdn);
						engine.saveData("APPLICATIONCONFIGTABLE",values);
						Intent returnIntent = new Intent(SubscriptionWebView.this, SplashActivty.class);
						startActivity(returnIntent);
						finish();

						Intent returnIntent2 = new Intent();
						returnIntent2.putExtra(KEY_SUBSCRIPTION, "Subscribed");
						returnIntent2.putExtra(KEY_ITEM_ID, purchaseItemId);
						returnIntent2.putExtra(KEY_ITEM_NAME, purchaseItemName);
						setResult(RESULT_OK, returnIntent2);
						finish();

						return true;

					} else if (url.contains("Failed") || url.contains("FAILED") || url.contains("failed")) {
							// A low balance value in any of the three spellings saves the msisdn
							// in the same way and cancels. Any other failure opens OTP
							// verification, with pack and purchase details read through
							// NetworkUtil.
							if (tempMP != null && (tempMP.equalsIgnoreCase("low_balance") || tempMP.equalsIgnoreCase("lowbalance")|| tempMP.equalsIgnoreCase("low balance"))) {
								Toast.makeText(SubscriptionWebView.this.context,
										getResources().getString(R.string.RequestResponseMsg134),
										Toast.LENGTH_SHORT).show();
								String noToCheck;
								noToCheck = url.substring(url.length() - 11);

								TelephonyManager manager = (TelephonyManager) SubscriptionWebView.this.getSystemService(Context.TELEPHONY_SERVICE);
								HashMap<String, String> values = new HashMap<String, String>();
								sessionData.getInstance().msisdn = noToCheck;
								values.put("IMSI", manager.getSubscriberId());
								values.put("MSISDN", sessionData.getInstance().msisdn);
								engine.saveData("APPLICATIONCONFIGTABLE",
										values);
								SubscriptionWebView.this.onBackPressed();
							}
							else
							{
								Intent returnIntent = new Intent(SubscriptionWebView.this, OTPVerificationActivity.class);
								returnIntent.putExtra("promotionflag", "false");
								returnIntent.putExtra("packname", NetworkUtil.getString(context,"displayString"));
								returnIntent.putExtra("pricepoint", NetworkUtil.getString(context,"purchaseDataPrice"));
								returnIntent.putExtra("pmsisdnflag", NetworkUtil.getString(context,"numbertocheck"));
								returnIntent.putExtra("pitemflag", NetworkUtil.getString(context,"purchaseItemId"));
								returnIntent.putExtra("pdataflag", NetworkUtil.getString(context,"purchaseDataId"));
								startActivity(returnIntent);
								finish();

							}

							return true;
						}
						else {
						// In this operator branch, URLs with neither marker load normally in the
						// WebView.
						return false;
					}
				}
				else if (AppApplication.operatorType == OPERATOR_TYPES.AIRTEL)
				{
					if(url.contains("success") || url.contains("Success")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra(KEY_SUBSCRIPTION, "Subscribed");
						returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
						returnIntent.putExtra(KEY_ITEM_NAME, purchaseItemName);
						setResult(RESULT_OK, returnIntent);
						finish();
						return true;
					} else if (url.contains("rejection") || url.contains("Rejection") || url.contains("Failure")) {
						onBackPressed();
						return true;
					}
				} else if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
					if (url.contains("HomeAction")
							|| url.contains("homeaction")
							|| url.contains("SUCCESS")) {
						// Coming from OTP verification with an msisdn extra, success saves the
						// subscriber id and the session msisdn and then goes to the splash screen.
						// Otherwise it returns "Subscribed" to the caller. Both paths unregister
						// the SMS receiver first.
						if (msisdn != null
								&& fromView.equalsIgnoreCase("otpverification")) {
							TelephonyManager manager = (TelephonyManager) SubscriptionWebView.this
									.getSystemService(Context.TELEPHONY_SERVICE);
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("IMSI",
									manager.getSubscriberId());
							values.put("MSISDN",
									sessionData.getInstance().msisdn);

							engine.saveData(
									"APPLICATIONCONFIGTABLE",
									values);
							unregisterSmsReceiver();
							Intent intent = new Intent(context,
									SplashActivty.class);
							startActivity(intent);
							finish();
						} else {
							unregisterSmsReceiver();
							Intent returnIntent = new Intent();
							returnIntent.putExtra(KEY_SUBSCRIPTION,
									"Subscribed");
							returnIntent.putExtra(KEY_ITEM_ID, purchaseItemId);
							returnIntent.putExtra(KEY_ITEM_NAME,
									purchaseItemName);
							setResult(RESULT_OK, returnIntent);
							finish();
						}
						return true;
					} else if (url.contains("rejection")
							|| url.contains("Rejection")
							|| url.contains("Failure")
							|| url.contains("FAILED")) {
						unregisterSmsReceiver();
						// On failure the user goes back to OTP verification if they came from
						// there; otherwise the activity finishes with the cancelled reply.
						if (fromView.equalsIgnoreCase("otpverification")) {
							Intent intent = new Intent(SubscriptionWebView.this,
									OTPVerificationActivity.class);
							startActivity(intent);
							finish();
						} else {
							onBackPressed();
						}
						return true;
					}

				}
			}
			// URLs that no branch claims, and all URLs after an error, load normally in the
			// WebView.
			return false;
		}
	};
}
