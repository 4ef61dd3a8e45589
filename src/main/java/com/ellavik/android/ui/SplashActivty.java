/*
 * Runs the app's start-up screen as a chain of steps. After setting up the layout, it queues a
 * version check against the stored application config. Each asynchronous engine call is handed a
 * listener object that receives the result and leads on to the next step. Steps prefixed alias_
 * can be queued to the main thread by name, as onCreate and alias_doFindMissingPurchaseItem do.
 * Shared state lives in the sessionData singleton (msisdn, header key, timestamp, ad settings) and
 * in fields here such as appConfig and accountResult, which must be set before the steps that read
 * them. The path ends at the main screen, an OTP screen, an upgrade dialog or an error dialog.
 */
package com.ellavik.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvdmimpl.TimeStampRequestThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.ui.views.CustomDialog;
import com.ellavik.android.ui.views.OTPWebView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.PlaybackController;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Start-up screen whose instance and static helpers take the activity through checks and dialogs
 * before it hands over to another screen.
 */
public class SplashActivty extends BaseActivity {
	
	
	/**
	 * Status line shown to the user; connectToDmServer, alias_copyNewDb and showProgress overwrite
	 * it as the start-up advances.
	 */
	public TextView statusText = null;
	String imsi;
	String msisdn;
	/**
	 * Read by alias_doFindMissingPurchaseItem without a null check, so it must be assigned before
	 * that step runs.
	 */
	AptvAccountEnquiryResult accountResult = null;
	static final String TAG=SplashActivty.class.toString();
	/**
	 * Config key/value map read by alias_prepareHomeScreen; it must be filled before that method
	 * is called, or the first get throws.
	 */
	public HashMap<String, String> appConfig =null;
	String msisdnFromResponse = null;
	 public String serverResponse=null;
	/**
	 * Created in onCreate and shown by connectToDmServer, so onCreate must run before any server
	 * step.
	 */
	public ProgressDialog progressIndicator = null;

	/**
	 * Storing null under the key marks the subscribed-services data as not prepared, so later code
	 * sees it as absent.
	 */
	static void resetSubscribedServices() {
		sessionData.getInstance().objectHolder.put("subscribedServicesPrepared", null);
	}

	/**
	 * Copies the incoming intent's extras so launch parameters reach MainActivity, and finishes
	 * the splash so Back does not return to it.
	 */
	static void launchMainActivity(SplashActivty activity) {
		Intent infIntent = new Intent(activity, MainActivity.class);
		Util.copyExtras(activity.getIntent(), infIntent);
		activity.startActivity(infIntent);
		activity.finish();
	}

	/**
	 * A text that is null or at most one character long is replaced with a default note. When
	 * sessionData.mandatory is "Y" (any case), the default note is the forced-upgrade one.
	 */
	static void showUpgradeDialog(SplashActivty activity, String text) {
		String notes = "An updated version of the application is present."
				+ "Do you wish to download ?";
		boolean isMandatory = false;
		if ((sessionData.getInstance().mandatory != null)
				&& sessionData.getInstance().mandatory.equalsIgnoreCase("Y")) {
			isMandatory = true;
			notes = "Your application is getting upgraded to new version.";
		}
		if (text == null || text.length() <= 1) {
			text = notes;
		}

		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setContentView(R.layout.versionupdate);
		Button okBtn = (Button) dialog
				.findViewById(R.id.okButton);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.cancelButton);
		// In a mandatory upgrade the user gets no "later" option; only the OK button is left.
		if (isMandatory) {
			cancelBtn.setVisibility(View.GONE);
		}
		TextView errorText = (TextView) dialog
				.findViewById(R.id.tipText);
		errorText.setText(text);

		okBtn.setOnClickListener(new SplashUpgradeClickListener(activity,dialog));

		cancelBtn
				.setOnClickListener(new SplashUpgradeLaterClickListener(activity,dialog));

		// A normal upgrade dialog cannot be cancelled by Back and must be answered with a button.
		// A mandatory one can be dismissed, and the dismissal is routed to
		// SplashUpgradeDismissListener.
		dialog.setCancelable(false);
		if (isMandatory) {
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new SplashUpgradeDismissListener(activity));
		}
		dialog.show();
	}

	/**
	 * Starts a separate SplashPromoDataLoader thread for the given activity; it does not block the
	 * caller.
	 */
	static void startDataLoader(SplashActivty activity) {
		new SplashPromoDataLoader(activity).start();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		View view=findViewById(R.id.Mainlay);
		View textViewWelcome = findViewById(R.id.textView2);
		
		View textViewReset = findViewById(R.id.textView3);
		View splashscreenimageView1 = findViewById(R.id.splashscreenimageView1);
		// One operator type gets its own background, with the welcome text and splash image hidden
		// and the reset text shown.
		if(AppApplication.operatorType == OPERATOR_TYPES.MOBILINK)
		{
			view.setBackgroundResource(R.drawable.bg1);
			textViewWelcome.setVisibility(View.INVISIBLE);
			splashscreenimageView1.setVisibility(View.GONE);
		}
		if(AppApplication.operatorType == OPERATOR_TYPES.MOBILINK)
			textViewReset.setVisibility(View.VISIBLE);
		    // Any failure while resetting the daily entitlement is ignored so start-up always
		    // continues.
		    try
	        {
	            PlaybackController.getInstance().resetDailyEntitlement(this);
	        }
	        catch(Exception e) { }
		getActionBar().hide();
		 statusText=(TextView)findViewById(R.id.textView1);
		// statusText and progressIndicator are created before the version check is queued, because
		// the later steps use both.
		progressIndicator = new ProgressDialog(this);
		// Queued to the main thread by name rather than called directly, so the version check runs
		// as a separate main-thread task.
		AptvEngineUtils.postToMainThread("alias_doDbUpgradeCheck", this);
		Analytics.getInstance().isEnabled();
		AppApplication.getInstance().clearCache();
	}

	/**
	 * Back exits the whole application rather than only closing the splash, and the key event is
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Common.exitApplication(SplashActivty.this);
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * When the account enquiry returned items, the purchase-item names are queried asynchronously
	 * and the listener gets the new empty list. With no items, the flow goes straight to saving
	 * session data.
	 */
	public void alias_doFindMissingPurchaseItem()
	{
		
		if(accountResult.items!=null && accountResult.items.size()>0)
		{
			ArrayList purchaseItems=new ArrayList();
			List<String> projection = new ArrayList<String>();
			projection.add("PURCHASEITEM_ID_NAME");
			SplashPurchaseItemsCheckListener listener = new SplashPurchaseItemsCheckListener(this, purchaseItems);
			// query the purchase items on the engine's worker thread
			engine.getDetailsAsync("PURCHASE_ITEM", projection, null, null, listener);
		}
		else
			AptvEngineUtils.postToMainThread("alias_saveSessionData", this);
		
	}
	
	/**
	 * Reads the stored version, timestamp, IMSI and MSISDN from the config table.
	 * SplashVersionCheckListener compares them with the installed app version computed here.
	 */
	public void alias_doDbUpgradeCheck() {
		final float appVersion = AptvEngineUtils.getAppVersion(this);

		List<String> projection = new ArrayList<String>();
		projection.add("CURRENT_VERSION");
		projection.add("TIMESTAMP");
		projection.add("IMSI");
		projection.add("MSISDN");
		engine.getDetailAsync("APPLICATIONCONFIGTABLE", null, null,
				projection, new SplashVersionCheckListener(this, appVersion));

	}
	
	/**
	 * Asks the engine to remove expired data using the session timestamp.
	 * SplashSessionSavedListener continues the flow once that finishes.
	 */
	public void alias_saveSessionData()
	{
		// Store current session data
		engine.removeExpiredAsync(sessionData.getInstance().timestamp, new SplashSessionSavedListener(this));
	}
	
	/**
	 * Copies every asset under "files" to the APTV_DB.db database path in 4196-byte chunks. Copy
	 * errors are swallowed, so the steps after it still run.
	 */
	public void alias_copyNewDb()
	{
		statusText.setText("Upgrading data after first installation..");
		try {
			String[] assets = getAssets().list("files");
			for (String filename : assets) {
				InputStream myInput;
				myInput = getAssets().open("files/" + filename);

				String outputFileName = getDatabasePath("APTV_DB.db")
						.toString();

				OutputStream myOutput = new FileOutputStream(outputFileName);
				byte[] buffer = new byte[4196];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
				myOutput.close();
				myInput.close();
			}
		} catch (Exception e) {
		}
		
		// If the stored notification selection is one of the two registration outcome strings, the
		// "Message Alerts" preference is removed.
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		new StringBuilder("copyNewDb>>>>>").append(prefs.getString(getString(R.string.SettingScreenNotificationSelection), null)).append("*");
		String notification=prefs.getString(getString(R.string.SettingScreenNotificationSelection), null);
		boolean delMsgAlert=false;
		if(notification!=null && (notification.equalsIgnoreCase("Registraion is Successful")|| notification.equalsIgnoreCase("DeRegistraion is Successful")))
		{
			delMsgAlert=true;
		}
		if(delMsgAlert){
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("Message Alerts");
			editor.commit();
			new StringBuilder("after removed>>>>>").append(prefs.getString(getString(R.string.SettingScreenNotificationSelection), null)).append("*");

		}
		// IMSI and MSISDN are saved only when msisdn is set and is not "0". The config is then
		// read back and SplashNewDbTimestampListener continues.
		if (msisdn != null && !msisdn.equalsIgnoreCase("0")) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("IMSI",
					imsi);
			values.put("MSISDN",
					msisdn);

			engine.saveData("APPLICATIONCONFIGTABLE", values);
		}
		List<String> projection = new ArrayList<String>();
		projection.add("TIMESTAMP");
		projection.add("IMSI");
		projection.add("MSISDN");
		engine.getDetailAsync("APPLICATIONCONFIGTABLE", null, null,
				projection, new SplashNewDbTimestampListener(this));
	}
	
	
	/**
	 * Only the "wifi" approach looks for a known MSISDN; any other approach goes straight to
	 * connectToDmServer.
	 */
	public void alias_doTimeStampRequest()
	{
		if (getString(R.string.approach).equalsIgnoreCase("wifi")) {
			boolean found = false;
			try {
				List<String> projection = new ArrayList<String>();
				projection.add("MSISDN");
				// Synchronous read on this thread. A stored msisdn of 0 means none was saved; the
				// hardcoded_msisdn resource then decides whether the configured number is used.
				BaseFragment dataFragment = engine
						.getDetail("APPLICATIONCONFIGTABLE", null, null,
								projection);
				if (dataFragment != null) {
					ApplicationSettings applicationSettings = (ApplicationSettings) dataFragment;
					if (applicationSettings.msisdn == 0) {
						boolean status = getResources().getBoolean(
								R.bool.hardcoded_msisdn);
						if (status) {
							found = true;
							sessionData.getInstance().msisdn = getResources()
									.getString(R.string.current_msisdn);
							sessionData.getInstance().msisdnHeaderKey = getString(R.string.msisdnTag);
						} else {
							sessionData.getInstance().msisdnHeaderKey = null;
						}
					} else {
						found = true;
						if (sessionData.getInstance().debugEnabled)
							new StringBuilder("savedMSISDN =  ").append(applicationSettings.msisdn);
						sessionData.getInstance().msisdn = applicationSettings.msisdn + "";
						sessionData.getInstance().msisdnHeaderKey = getString(R.string.msisdnTag);
					}
				}

				if (!found) {
					sessionData.getInstance();
				}
			} catch (Exception e) {
			}

			// No MSISDN found. Network type 1 goes straight to the server. Type 2 either
			// subscribes the user, opens an OTP screen, or (for the excluded operator type) breaks
			// out to connectToDmServer below. Any other type shows the network error dialog.
			if (!found) {
				switch (Common.getNetworkType(this)) {
				case 1:
					connectToDmServer();
					return;
				case 2:

					if (AppApplication.operatorType == OPERATOR_TYPES.DOCOMO) {
						subscribeUser();
						return;
					}
					if (AppApplication.operatorType != OPERATOR_TYPES.ETISALAT) {
						// The otpWebViewShown flag makes the OTP web view open at most once per
						// session; later passes use OTPVerificationActivity instead.
						if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR && !sessionData.getInstance().otpWebViewShown) {
							sessionData.getInstance().otpWebViewShown = true;
							String url = "http://" + context.getString(R.string.otprequest_ip)
									+ "/HE1/MsisdnIdentification?mode=APP_CLIENT&appMsisdn="
									+ sessionData.getInstance().msisdn;
							Intent infIntent = new Intent(context, OTPWebView.class);
							Bundle bundle = new Bundle();
							// add values into bundle
							bundle.putString("title", context.getString(R.string.title_activity_otp_web_view));
							bundle.putString("SERVICE_ID_NAME", url);
							// add the bundle into intent
							infIntent.putExtras(bundle);
							startActivity(infIntent);
							finish();
							return;
						}
						Intent infIntent = new Intent(this,
								OTPVerificationActivity.class);
						Util.copyExtras(getIntent(), infIntent);
						startActivity(infIntent);
						finish();
						return;
					}
					break;
				default:
					showErrorDialog(
							context.getString(R.string.NetworkError),
							context.getString(R.string.couldnotconnect),
							context.getString(R.string.oktest));
					return;
				}
			} else if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR && !sessionData.getInstance().otpWebViewShown) {
				sessionData.getInstance().otpWebViewShown = true;
				String url = "http://" + context.getString(R.string.otprequest_ip)
						+ "/HE1/MsisdnIdentification?mode=APP_CLIENT&appMsisdn="
						+ sessionData.getInstance().msisdn;
				Intent infIntent = new Intent(context, OTPWebView.class);
				Bundle bundle = new Bundle();
				// add values into bundle
				bundle.putString("title", context.getString(R.string.title_activity_otp_web_view));
				bundle.putString("SERVICE_ID_NAME", url);
				// add the bundle into intent
				infIntent.putExtras(bundle);
				startActivity(infIntent);
				finish();
				return;
			}
			connectToDmServer();

		} else {
			connectToDmServer();
		}
	}

	/**
	 * Shows progress, normalises the MSISDN, then starts a TimeStampRequestThread that reports to
	 * SplashTimeStampListener.
	 */
	final void connectToDmServer() {
		statusText.setText("Connecting to the server...");
		progressIndicator.show();
		// The prefix is added only for the "wifi" approach when the number has 10 digits, or 9
		// digits for one operator type. This keeps an already prefixed number from being prefixed
		// again.
		if ((AppApplication.operatorType != OPERATOR_TYPES.ETISALAT) && (getString(R.string.approach).equalsIgnoreCase("wifi")) && sessionData.getInstance().msisdn != null && (sessionData.getInstance().msisdn.length() == 10 || ((sessionData.getInstance().msisdn.length() == 9) && (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA))))
		{
			if(AppApplication.operatorType == OPERATOR_TYPES.OOREDOO || AppApplication.operatorType == OPERATOR_TYPES.MOBITEL)
				sessionData.getInstance().msisdn = "9"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.DU)
				sessionData.getInstance().msisdn = "97"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.MYPLEXQATAR)
				sessionData.getInstance().msisdn =  "9"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.MOBILINK)
				sessionData.getInstance().msisdn =  "92"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.TIGO)
				sessionData.getInstance().msisdn =  "25"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.ETISALAT)
				sessionData.getInstance().msisdn =  "97"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR)
				sessionData.getInstance().msisdn =  "9"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN)
				sessionData.getInstance().msisdn =  "9"+sessionData.getInstance().msisdn;
			else if(AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA)
			{
			  // Example: "012345678" becomes "6012345678", while "123456789" becomes
			  // "60123456789".
			  if(sessionData.getInstance().msisdn.startsWith("0"))
				sessionData.getInstance().msisdn =  "6"+sessionData.getInstance().msisdn;
			  else
				sessionData.getInstance().msisdn =  "60"+sessionData.getInstance().msisdn;
			}
				
			else
				sessionData.getInstance().msisdn =  "91"+sessionData.getInstance().msisdn;
		}

		new StringBuilder("msisdn=").append(sessionData.getInstance().msisdn).append(" msisdntag= ").append(sessionData.getInstance().msisdnHeaderKey);
		AptvDMImpl dmEngine = this.downloadManager;
		SplashTimeStampListener listener = new SplashTimeStampListener(this);
		// start the time stamp request on the DM engine's worker thread
		if (dmEngine.context == null) {
			sessionData.getInstance();
		} else {
			// requestActive is set before the thread starts, and the request is sent only when the
			// DM engine has a context.
			dmEngine.requestActive = true;
			new TimeStampRequestThread(dmEngine, listener).start();
		}
	}
		
	/**
	 * Copies server config values into sessionData, sets the app locale from the language, then
	 * saves the values asynchronously. SplashConfigSavedListener continues after the save.
	 */
	public void alias_prepareHomeScreen()
	{
		if(sessionData.getInstance().debugEnabled)
			new StringBuilder("before saving ad Duration value ").append(sessionData.getInstance().adDuration);
		// A toInt result of -1 is stored as 0. For example, a missing or -1 adDuration becomes 0,
		// while "30" stays 30.
		int value = AptvEngineUtils
				.toInt(appConfig.get("adDuration"));
		if (value == -1)
			value = 0;
		sessionData.getInstance().adDuration = value;

		value = AptvEngineUtils.toInt(appConfig.get(
				"adFlag"));
		if (value == -1)
			value = 0;
		sessionData.getInstance().adFlag = value;

		value = AptvEngineUtils.toInt(appConfig.get(
				"padDuration"));
		if (value == -1)
			value = 0;
		sessionData.getInstance().padDuration = value;

		sessionData.getInstance().language = appConfig.get("lang");
		sessionData.getInstance().mandatory = appConfig.get("mandatory");
		sessionData.getInstance().prKey = appConfig.get("prkey");
		sessionData.getInstance().region = appConfig.get("region");
		sessionData.getInstance().isHttpSupport = appConfig.get("isHttpSupport");
		sessionData.getInstance().upgradeUrl = appConfig.get("url");
		
		
		String timestamp=appConfig.get("timestamp");

		sessionData.getInstance().timestamp = AptvEngineUtils
				.toLong(timestamp);
		
		sessionData.getInstance().objectHolder.put("promoSubsciption",appConfig.get("promoSubsciption"));
		if(sessionData.getInstance().debugEnabled)
		{
			new StringBuilder("sessionData.getInstance().objectHolder.put promoSubsciption: ").append(appConfig.get("promoSubsciption"));
		}
		
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("ADVDURATION", sessionData.getInstance().adDuration
				+ "");
		values.put("ADVFLAG", sessionData.getInstance().adFlag
				+ "");
		values.put("MSISDN",
				sessionData.getInstance().msisdn);
		values.put("PADDURATION",
				sessionData.getInstance().padDuration + "");
		values.put("TIMESTAMP",
				sessionData.getInstance().timestamp + "");
		values.put("CURRENT_VERSION",
				sessionData.getInstance().currentVersion + "");
		LocalLanguageUtil.setAppLocale(this, UiUtils
				.getLocale(sessionData.getInstance().language));
		values.put("APPCONFIG",
				sessionData.getInstance().appConfigData + "");
		if(sessionData.getInstance().debugEnabled)
			new StringBuilder("prepareHomeScreen saving data ").append(values);
		SplashConfigSavedListener listener = new SplashConfigSavedListener(this);
		// save the application config on the engine's worker thread
		engine.saveDataAsync("APPLICATIONCONFIGTABLE", values, listener);
		}

	  /**
	   * A failure to set the server IP from resources is ignored. The MSISDN header key is cleared
	   * before the account enquiry, whose result goes to SplashAccountEnquiryListener.
	   */
	  final void subscribeUser()
		{
			try
			{
				sessionData.getInstance().setServerIp(getString(R.string.sgduip));
			}
			catch(Exception e){}
			
		sessionData.getInstance().msisdnHeaderKey = null;	
		new AptvSubscriptionImpl(context).enquireAccount(null, new SplashAccountEnquiryListener(this));
			
		}
	
	  /**
	   * Same expiry removal as alias_saveSessionData, but the result goes to
	   * SplashStoredDataListener.
	   */
	  public final void loadStoredData() {
			engine.removeExpiredAsync(sessionData.getInstance().timestamp, new SplashStoredDataListener(this));
		}

	/**
	 * Static form of the OTP routing in alias_doTimeStampRequest: the web view opens once per
	 * session for one operator type, otherwise OTPVerificationActivity opens with the original
	 * extras.
	 */
	static void openOtpVerification(SplashActivty activity) {
		if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR && !sessionData.getInstance().otpWebViewShown) {
			sessionData.getInstance().otpWebViewShown = true;
			String url = "http://" + activity.context.getString(R.string.otprequest_ip)
					+ "/HE1/MsisdnIdentification?mode=APP_CLIENT&appMsisdn="
					+ sessionData.getInstance().msisdn;
			Intent infIntent = new Intent(activity.context, OTPWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", activity.context.getString(R.string.title_activity_otp_web_view));
			bundle.putString("SERVICE_ID_NAME", url);
			infIntent.putExtras(bundle);
			activity.startActivity(infIntent);
			activity.finish();
		} else {
			Intent infIntent = new Intent(activity, OTPVerificationActivity.class);
			Util.copyExtras(activity.getIntent(), infIntent);
			activity.startActivity(infIntent);
			activity.finish();
		}
	}

	/**
	 * The error dialog of the start: OK leaves the app.
	 */
	public final void showErrorDialog(String title, String message, String okText) {
		showUpdateDialog(title, message, okText, true);
	}

	/**
	 * Maps progress codes 0 to 4 to status texts; any other code leaves the text unchanged.
	 */
	static void showProgress(SplashActivty activity, int progress) {
		switch (progress) {
		case 0:
			activity.statusText.setText("Connecting to server..");
			break;
		case 1:
			activity.statusText.setText("Connected to server..");
			break;
		case 2:
			activity.statusText.setText("Processing Updates..");
			break;
		case 3:
			activity.statusText.setText("Processing Authentication..");
			break;
		case 4:
			activity.statusText.setText("About to launch..");
			break;
		default:
			break;
		}
	}

}
