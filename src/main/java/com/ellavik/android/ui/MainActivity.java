/*
 * Runs the app's main screen. It builds an action-bar dropdown from the cached navigation menus
 * and rebuilds the ViewPager adapter for each menu selected. It adds detail, favourites,
 * card-stack and search-suggestion fragments over fixed containers, and reacts to bus events by
 * opening details, toggling favourites, playing cards and hiding or showing the action bar.
 * Network work goes through the shared Volley queue. The sign-in flow runs requestMsisdnOtp, then
 * the SMS receiver, then verifyPin, then saveSubscriberAndStartSplash, passing state through the
 * msisdnResponse and pinToken fields. Subscription results from onActivityResult or
 * subscribeService trigger an account enquiry that refreshes the pager and detail view, while a
 * main-looper handler refreshes EPG data on a fixed interval.
 */
package com.ellavik.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.adapter.TabNavigatePagerAdapter;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.debug.DebugActivity;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.CurrentDetailsPageEvent;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.EPGUpdateEvent;
import com.ellavik.android.events.FavoritesToPlayListEvent;
import com.ellavik.android.events.FavouriteEvent;
import com.ellavik.android.events.LanguageSelectedEvent;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.events.ListViewUpScrolledEvent;
import com.ellavik.android.events.MenuClickedEvent;
import com.ellavik.android.events.OrientaionChangeEvent;
import com.ellavik.android.events.ScopedBus;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.CardFavouritesFragment;
import com.ellavik.android.ui.fragment.CardStackFragment;
import com.ellavik.android.ui.fragment.SearchSuggestions;
import com.ellavik.android.ui.views.CustomDialog;
import com.ellavik.android.ui.views.OTPWebView;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.LogUtils;
import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.PlaybackController;
import com.ellavik.android.util.PushNotificationUtil;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Main activity hosting the navigation pager and the card fragments, and handling the user actions on them.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ActionBar.OnNavigationListener {
	/**
	 * Logging Tag.
	 */
	public static String TAG = LogUtils.logTag(MainActivity.class);
	/**
	 * View Pager to the TabNavigatePagerAdapter Styled with Tabs which implements appbar
	 */

	@InjectView(R.id.pager)
	public ViewPager mViewPager;
	/**
	 * Pager Adapter for Tabs (Ordering and Labels)
	 */
	public TabNavigatePagerAdapter mTabNavigatePagerAdapter;

	/**
	 * Action bar in list navigation mode.
	 */
	public ActionBar actionBar;
	/**
	 * Navigation menu items shown in the action bar list.
	 */
	public ArrayList<NavigationOptionsMenu> navigationMenus;

	/**
	 * Custom Search View in the title bar.
	 */
	public SearchView searchView;
	/**
	 * Content container that is moved when the action bar hides or shows.
	 */

	public LinearLayout contentLayout;

	/**
	 * Returns the context field, which is assigned partway through onCreate (and again in
	 * onFavouriteSelected); before that assignment it is null.
	 */
	public static Context getHostContext(MainActivity ma) {
		return ma.context;
	}

	/**
	 * Handle to the search suggestions view.
	 */
	public SearchSuggestions searchSuggestions;
	/**
	 * Instance of DetailView.
	 */
	public CardDetailFragment detailFragment;
	/**
	 * Instance of FavouriteFragment.
	 */
	public CardFavouritesFragment favouritesFragment;

	/**
	 * Shared by showSubscriptionProgress and hideProgress: created lazily once, then only hidden
	 * and reshown, never dismissed, so the same instance and message are reused for every
	 * subscription check.
	 */
	public ProgressDialog progressDialog;

	/**
	 * The dialog is created on the first call only, indeterminate and not cancelable; later calls
	 * just reshow the existing instance, so its message stays the "Checking Subscription Details"
	 * text set at creation.
	 */
	public final void showSubscriptionProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(MainActivity.this, "", "Checking Subscription Details ", true, false);
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Static helper used from the anonymous callbacks below; it only hides a dialog that exists
	 * and is showing, and hide (rather than dismiss) keeps it available for
	 * showSubscriptionProgress to reuse.
	 */
	public static void hideProgress(MainActivity ma) {
		if (ma.progressDialog != null && ma.progressDialog.isShowing()) {
			ma.progressDialog.hide();
		}
	}

	/**
	 * Static entry point so nested listeners can request the Wi-Fi hint without qualifying the
	 * outer instance.
	 */
	public static void showWifiToastIfNeeded(MainActivity ma) {
		ma.showWifiToast();
	}

	/**
	 * Acts only for the three operator types in the condition; every other operator returns
	 * without touching the network state. The hint appears only when a network exists, is
	 * connected and is not Wi-Fi: no active network, a disconnected one, or Wi-Fi all end
	 * silently.
	 */
	public final void showWifiToast() {
		if (AppApplication.operatorType == OPERATOR_TYPES.IDEA || AppApplication.operatorType == OPERATOR_TYPES.VODAFONE || AppApplication.operatorType == OPERATOR_TYPES.AIRTEL) {
			ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
			if (activeNetwork == null) {
				return;
			}
			if (!activeNetwork.isConnected()) {
				return;
			}
			if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI)
				Toast.makeText(MainActivity.this, "You Can Use WIFI for Streaming Channels", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * 15 * 60 * 1000 = 900,000 ms, the delay refreshHandler uses between EPG refresh messages.
	 */
	public long refreshIntervalMs = 15 * 60 * 1000;

	public final ScopedBus eventBus = new ScopedBus();

	/**
	 * Periodically refreshes the EPG data.
	 */
	public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 2 triggers a refresh. onCreate posts the first one with a 1000 ms
			// delay, so the first EPG update runs about one second after launch.
			if (msg.what == 2) {
				if (AptvEngineUtils.getNetworkType(MainActivity.this) == 2) {
					ApplicationInfo ai = null;
					try {
						ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					Bundle bundle = ai.metaData;
				}
				// The EPG update starts whatever network type was reported; the branch above does
				// not change the outcome.
				startEpgUpdate();
			}
			// Every handled message, whatever its code, schedules the next code-2 message after
			// refreshIntervalMs, so once started the refresh loop repeats every 15 minutes for as
			// long as the handler receives messages.
			refreshHandler.sendEmptyMessageDelayed(2, refreshIntervalMs);
		}
	};

	/**
	 * Created in onCreate before the first refresh message is posted; startEpgUpdate dereferences
	 * it, so any earlier refresh would fail.
	 */
	public AptvEpgImpl epgImpl = null;

	/**
	 * Initializes the EPG helper with a listener that ignores the returned rows and only posts an
	 * EPGUpdateEvent, leaving each subscriber to reload what it needs.
	 */
	public void startEpgUpdate() {
		epgImpl.initialize(new AptvEngineListener.ResultListener() {
			@Override
			public void ResultSet(List<HashMap<String, String>> resultSet) {
				// Listening for event update broadcasts
				BusProvider.getInstance().post(new EPGUpdateEvent());
			}
		});
	}

	/**
	 * Last selected action bar navigation position, restored on back press.
	 */
	public int selectedNavIndex = 0;

	/**
	 * Written by promoPackRequest through setCardType: Explorer when a play request carries no
	 * card, Details when it does.
	 */
	public ExplorerCard.CardType cardType;
	/**
	 * Set to this activity in onCreate and onFavouriteSelected; used for resource strings, the SMS
	 * receiver registration and starting activities.
	 */
	public Context context;

	/**
	 * Stores the type on the given activity and returns the same value, so the call can be used
	 * inline.
	 */
	public static ExplorerCard.CardType setCardType(MainActivity ma, ExplorerCard.CardType cardtype) {
		ma.cardType = cardtype;
		return cardtype;
	}

	public static ExplorerCard.CardType getCardType(MainActivity ma) {
		return ma.cardType;
	}

	/**
	 * Reopens the number dialog; the OK handler calls it when the entered number fails validation.
	 */
	public static void promptMobileNumberAgain(MainActivity ma) {
		ma.showMobileNumberDialog();
	}

	/**
	 * Delay in milliseconds (2 s) before the synthetic action-bar tap posted from onCreate.
	 */
	public int touchDelayMs = 2000;

	/**
	 * Per-instance guard only; it resets with each new activity, so repeat prompts across launches
	 * are prevented by the persisted language setting, not by this flag.
	 */
	public boolean languagePrompted = false;
	/**
	 * Raw pack-request reply; promoPackRequest splits it on ';' into the promotion, item, data,
	 * number, pack-name and price fields below.
	 */
	public String promoResponse;
	public String promotionFlag = "false";
	public String msisdnFlag = "";
	public String pitemId, pdataId, packName, pricePoint;
	/**
	 * msisdnResponse and pinToken are filled by requestMsisdnOtp's reply and read later by
	 * verifyPin; pinResponse holds verifyPin's reply.
	 */
	public String msisdnResponse = null, pinResponse = null, pinToken = null;
	public AptvEngineImpl engine = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView;
		// requestFeature throws once content has been added. The overlay feature lets content draw
		// beneath the bar, which is why hide and show move contentLayout themselves.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Injection fills mViewPager from R.id.pager, so it must follow setContentView and precede
		// any use of the pager.
		ButterKnife.inject(this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.custom_titlebar, null);
		actionBar = getActionBar();

		// The title bar view is inflated without a parent and shows only because
		// DISPLAY_SHOW_CUSTOM is set below.
		actionBar.setCustomView(mCustomView);

		// Action bar - list navigation
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_bar_logo);
		// setDisplayOptions(int) replaces the whole option set, so after this call only the home
		// and custom-view flags are set, superseding the two display calls above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		/**** Loading Menu Elements ****/
		loadNavigationMenu();

		// Add respective menu items to action bar
		ArrayList<String> titles = new ArrayList<String>();
		// Only menus with a non-empty title get a dropdown entry, while onNavigationItemSelected
		// indexes navigationMenus by dropdown position; positions line up only while every menu
		// has a title.
		for (NavigationOptionsMenu menu : navigationMenus) {
			if (!TextUtils.isEmpty(menu.title)) {
				titles.add(menu.getLocalTitle());
			}
		}
		// Specify a SpinnerAdapter to populate the dropdown list.
		ArrayAdapter<String> navigationAdapter = new ArrayAdapter<String>(getActionBar().getThemedContext(), R.layout.ab_list_item_header, android.R.id.text1, titles);
		navigationAdapter.setDropDownViewResource(R.layout.ab_list_item);
		// Registers this activity as the navigation listener, so a dropdown selection reaches
		// onNavigationItemSelected with the adapter position.
		actionBar.setListNavigationCallbacks(navigationAdapter, this);
		// select selected tab
		if (AppApplication.operatorType == OPERATOR_TYPES.MOBILINK) {
			// Position 0 makes onNavigationItemSelected add the CardStackFragment; every other
			// operator type starts on position 1, the first menu after it.
			actionBar.setSelectedNavigationItem(0);
		} else {
			actionBar.setSelectedNavigationItem(1);
		}

		contentLayout = (LinearLayout) findViewById(R.id.content_viewpager);

		// Assigned only here, after the action-bar setup, so the code above must not rely on
		// getHostContext or the context field.
		context = this;

		// Navigation Impl ( Tabs )
		mViewPager.setOffscreenPageLimit(3);

		// Logic to show hidden overflow menu button
		try {
			// Reflection sets ViewConfiguration's private static sHasPermanentMenuKey to false, so
			// the overflow button is drawn even on devices with a hardware menu key; any failure,
			// such as the field not existing on a platform build, is swallowed and the default
			// behaviour stays.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}

		// set navigation pager adapter
		mTabNavigatePagerAdapter = new TabNavigatePagerAdapter(getSupportFragmentManager(), navigationMenus.get(0));

		// The first adapter is built from menu 0, whose submenu list loadNavigationMenu set to the
		// single "Trending" entry.
		mViewPager.setAdapter(mTabNavigatePagerAdapter);

		/************* Search View & Handling - Custom Search Box(not the default one) *****/

		searchView = (SearchView) findViewById(R.id.customsearchview);
		// The custom search view is read from the layout (id customsearchview), not from an
		// options-menu action view.
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to standard mode hides the dropdown while searching. A new
				// SearchSuggestions instance replaces content_frame on every search click, and the
				// reference is kept so the close and query listeners can address it.
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				searchSuggestions = new SearchSuggestions();
				UiUtils.replaceFragment(searchSuggestions, getSupportFragmentManager(), R.id.content_frame);

			}
		});

		// Show & Hide Tabs clicking on search button & cross effect
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Acts only while the search view is expanded: it removes the suggestions and
				// restores list navigation. Returning false lets SearchView run its own collapse.
				if (searchView != null && !searchView.isIconified()) {
					if (searchSuggestions != null) {
						UiUtils.removeFragment(searchSuggestions, getSupportFragmentManager());
					}
					actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				}
				return false;
			}
		});

		/** Listen for query text to be populated - New/Change ***/
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Searches only past three characters: "news" (4) queries while "new" (3) does
				// not. The inner length check is then always true. Clearing the text to 0 hides
				// the suggestions, and lengths 1 to 3 leave them as they are.
				if (newText.length() > 3) {
					if (searchSuggestions != null && newText.length() > 0) {
						getSupportFragmentManager().beginTransaction().show(searchSuggestions).commitAllowingStateLoss();
						searchSuggestions.search(newText, null);
					}
				}
				if (newText.length() == 0) {
					UiUtils.hideFragment(searchSuggestions, getSupportFragmentManager());
				}
				return false;
			}
		});

		// Hands this activity to UiUtils before the EPG and notification handling that follows.
		UiUtils.initialize(MainActivity.this);

		// Must exist before the first code-2 message, posted next with a 1000 ms delay, reaches
		// startEpgUpdate.
		epgImpl = new AptvEpgImpl(this);
		// Making Initial Run with EPG
		refreshHandler.sendEmptyMessageDelayed(2, 1000);
		// Session service lists are rebuilt here and on every onNewIntent, before the notification
		// intent may open a detail that reads them.
		refreshServiceCache();
		// Resolve actions based on user's reply for reminder or notification
		handleNotificationIntent(getIntent());


		// Push registration runs on every create with these arguments as they stand.
		PushNotificationUtil.registerForPush(this, false, 1);

		// Simulated tap on the action bar once the pager is laid out
		try
		{
			// After touchDelayMs the runnable sends an ACTION_DOWN and ACTION_UP pair at x = y =
			// action-bar height in pixels; for example, with a 112 px bar the tap lands at (112,
			// 112). It is posted on the pager so it runs on the UI thread after layout.
			Runnable mPostLaunchRunnable = new Runnable() {

				@Override
				public void run() {
					
					dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, actionBar.getHeight(), actionBar.getHeight(), 0));
					dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, actionBar.getHeight(), actionBar.getHeight(), 0));
				}
			};
			mViewPager.postDelayed(mPostLaunchRunnable, touchDelayMs);
		}
		catch(Exception f){
			// Any exception from building or posting the runnable is discarded; the launch
			// continues without the synthetic tap.
			f.getMessage();
		}

		// An empty stored language means first launch. The prompt branch stores "true" under that
		// key, so later launches see a non-empty value and skip SettingsActivity even if no
		// language was chosen.
		String language = NetworkUtil.getString(this, getResources().getString(R.string.key_language_setting));
		// show popup for selecting language
		if (!languagePrompted && AppApplication.operatorType == OPERATOR_TYPES.VODAFONE && TextUtils.isEmpty(language)) {
			// prompt only for the first time to choose language options
			languagePrompted = true;

			// store some inital value to enable this prompting only for first time
			NetworkUtil.putString(MainActivity.this, getResources().getString(R.string.key_language_setting), "true");

			Util.launchActivityWithExtras(SettingsActivity.class, this, null);
		}

		// Defaults to false when unset. Only debug-enabled builds show which player is selected:
		// true names ExoPlayer, false names VideoPlayer.
		boolean videoView_settings = NetworkUtil.getBooleanOrDefault(this, getResources().getString(R.string.videoView_on_off), false);

		if (ApplicationSettings.isDebugEnabled(getApplicationContext())) {
			if (videoView_settings) {
				Toast.makeText(this, "ExoPlayer", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "VideoPlayer", Toast.LENGTH_SHORT).show();
			}
		}
		// Copies the fullScreenEnabled boolean resource into the session singleton for other
		// screens to read.
		sessionData.getInstance().setFullScreenEnabled(getResources().getBoolean(R.bool.fullScreenEnabled));

		// For this operator type, CGENABLED is read and then cleared before use, so the consent
		// page opens at most once per time the flag is set. The page is a SubscriptionWebView
		// built from the subscription_ip resource, the session msisdn and fixed item and data ids.
		if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
			boolean isCgEnabled = NetworkUtil.getBoolean(MainActivity.this, "CGENABLED");
			NetworkUtil.putBoolean(MainActivity.this, "CGENABLED", false);
			if (isCgEnabled) {
				Bundle bundle = new Bundle();
				Intent in = new Intent(context, SubscriptionWebView.class);
				bundle.putString("SERVICE_ID_NAME", "http://" + context.getString(R.string.subscription_ip) + "/CG/consent?msisdn=" + sessionData.getInstance().msisdn + "&purchaseItemID=" + "PITEM_1" + "&purchaseDataID=" + "PDATA_1_P7D" + "&mode=APP_CLIENT");
				bundle.putString("PURCHASEITEM_ID", "PITEM_1");
				bundle.putString("PURCHASEITEM_ID", "PITEM_1");
				bundle.putString("PURCHASEITEM_ID_NAME", "Base Pack");
				bundle.putString("SUBSCRIPTION_TYPE", "1");
				bundle.putString("PURCHASEDATA_ID", "PDATA_1_P7D");
				bundle.putString("msisdn", sessionData.getInstance().msisdn);
				bundle.putString("FromView", "otpverification");
				in.putExtras(bundle);
				startActivity(in);
			}
		}
		// Re-read after the branch above, so for that operator type it is already false. Here, one
		// other operator type handles the flag: an msisdn containing the fixed number literal
		// opens the number dialog, any other msisdn requests an OTP, and the flag is cleared
		// either way.
		boolean isCgEnabled = NetworkUtil.getBoolean(MainActivity.this, "CGENABLED");
		if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT && isCgEnabled) {

			// The session msisdn must be non-null here, since contains is called on it directly.
			if (sessionData.getInstance().msisdn.contains("971000000000")) {
				// if invalid number received, then
				showMobileNumberDialog();
				NetworkUtil.putBoolean(MainActivity.this, "CGENABLED", false);

			} else {
				requestMsisdnOtp();
				NetworkUtil.putBoolean(MainActivity.this, "CGENABLED", false);
			}
		}

		// Runs only with a known msisdn. The reply must contain "SUCCESS" and at least three
		// ';'-separated fields: "SUCCESS; S1 ; Sports" gives serviceId "S1" and serviceName
		// "Sports" after trimming, then subscribeService. A reply with fewer fields throws in the
		// listener, and request errors are ignored.
		if (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXQATAR && sessionData.getInstance().msisdn != null) {

			String url = getString(R.string.ccg_url) + "?msisdn=" + sessionData.getInstance().msisdn;
			StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					responseData = response;
					if (response != null && response.contains("SUCCESS")) {
						String[] regs = response.split(";");
						serviceId = regs[1].trim();
						serviceName = regs[2].trim();
						subscribeService(serviceId, serviceName);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});

			// Adding request to request queue
			MyVolley.getRequestQueue().add(strReq);

		}
	}

	/**
	 * Reads the cached menu list, which must not be empty, since index 0 is written
	 * unconditionally. Menu 0 gets a one-entry "Trending" submenu. From index 1 on, each menu with
	 * a non-null type gets its genres from the cache manager, and untyped menus keep whatever
	 * submenu list they had.
	 */
	public void loadNavigationMenu() {
		navigationMenus = AppApplication.getCacheManager().getNavigationMenuList(getApplicationContext());
		ArrayList<NavigationOptionsMenu> options = new ArrayList<NavigationOptionsMenu>();
		options.add(new NavigationOptionsMenu("Trending"));
		navigationMenus.get(0).subMenuList = options;
		// Go through the menu and extract only genres
		for (int i = 1; i < navigationMenus.size(); i++) {
			if (navigationMenus.get(i).type != null) {
				navigationMenus.get(i).subMenuList = AppApplication.getCacheManager().fetchGenres(navigationMenus.get(i).type, this);
			}
		}
	}

	/**
	 * Set only by the reply handler started in onCreate; serviceId and serviceName are the trimmed
	 * second and third ';' fields.
	 */
	public String responseData;
	public String serviceId;
	public String serviceName;

	/**
	 * Builds the address from the otprequest_ip resource plus an operator-specific path, and for
	 * one operator type adds the msisdn and fixed pack parameters. The reply is stored and
	 * pinToken takes the text after the first '|': "pin_sent|ab12" gives "ab12", and with no '|',
	 * indexOf returns -1, so the whole reply is used. The SMS receiver is then registered to catch
	 * the PIN.
	 */
	public String requestMsisdnOtp() {
		String url = "http://" + context.getString(R.string.otprequest_ip);
		if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
			url += "/AppOtp/AppPinRequest";
		} else if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
			url += "/HE1/GetCode";
		} else {
			url += "/AppMsisdn/GetCode";
		}

		if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
			url += "?msisdn=" + sessionData.getInstance().msisdn + "&packid=PITEM_2&pdata=PDATA_2_P1M";
		}

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				msisdnResponse = response;
				pinToken = msisdnResponse.substring(msisdnResponse.indexOf("|") + 1);
				if (msisdnResponse != null) {
					registerSmsReceiver();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		// Adding request to request queue
		MyVolley.getRequestQueue().add(strReq);

		// The request is asynchronous, so this returns msisdnResponse as it stood when the request
		// was queued: null on the first call, otherwise an earlier reply.
		return msisdnResponse;
	}

	/**
	 * The address is set for two operator types only. The reply is split on ';' as
	 * flag;item;data;number, plus pack name and price for one of them; "true;P1;D1;N1" sets
	 * promotionFlag "true", pitemId "P1", pdataId "D1" and msisdnFlag "N1". A reply with fewer
	 * fields throws inside the listener, and request errors are ignored.
	 */
	@Subscribe
	public void promoPackRequest(ValidateUserInput uiEvent) {
		String url = null;
		if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
			url = "http://" + context.getString(R.string.otprequest_ip) + "/Op_Header/PackRequest";
		}
		if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
			url = "http://" + context.getString(R.string.otprequest_ip) + "/HE1/PackRequest";
		}
		final String cachedUrl = url;
		StringRequest strReq = new StringRequest(Request.Method.GET, cachedUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Drops Volley's cached copy of this reply so the next pack request goes back to
				// the server instead of reusing the old response.
				MyVolley.getRequestQueue().getCache().remove(cachedUrl);
				promoResponse = response;
				String[] regs = promoResponse.split(";");
				promotionFlag = regs[0];
				pitemId = regs[1];
				pdataId = regs[2];
				msisdnFlag = regs[3];
				if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
					packName = regs[4];
					pricePoint = regs[5];
				}
				if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
					// For one operator type the fourth field is persisted under "numbertocheck"
					// for other screens.
					NetworkUtil.putString(getHostContext(MainActivity.this), "numbertocheck", msisdnFlag);
				}
				// A "true" flag (compared ignoring case) collapses and clears the search if
				// suggestions were opened, then hands the parsed fields to OTPVerificationActivity
				// and re-enables the tapped view.
				if (promotionFlag.equalsIgnoreCase("true")) {

					if (searchSuggestions != null) {
						// clear the search query after click the searched item
						searchView.setQuery("", false);
						// close the action-view of search view
						searchView.setIconified(true);
					}
					Intent inotp = new Intent(getApplicationContext(), OTPVerificationActivity.class);
					inotp.putExtra("promotionflag", promotionFlag);
					inotp.putExtra("pmsisdnflag", msisdnFlag);
					inotp.putExtra("pitemflag", pitemId);
					inotp.putExtra("pdataflag", pdataId);
					if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
						inotp.putExtra("packname", packName);
						inotp.putExtra("pricepoint", pricePoint);
					}
					getHostContext(MainActivity.this).startActivity(inotp);
					uiEvent.view.setClickable(true);
				} else if (uiEvent.fromplay) {

					// from Play
					uiEvent.view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));

					// A play request without a card ends here after marking the Explorer type;
					// otherwise the type becomes Details.
					if (uiEvent.mPackCardData == null) {
						setCardType(MainActivity.this, ExplorerCard.CardType.Explorer);
						return; // no card to play
					} else {
						setCardType(MainActivity.this, ExplorerCard.CardType.Details);
					}

					// Because cardType was just set to Details, the Details branch is the one
					// taken, and both branches post the same event. Unsubscribed cards go to the
					// detail page with launchRelatedVideo true; subscribed cards go straight to
					// the play list.
					if (!uiEvent.mPackCardData.getSubscriptionStatus()) {
						if (getCardType(MainActivity.this) == ExplorerCard.CardType.Explorer) {
							// Go to player page
							BusProvider.getInstance().post(new DetailsFragmentEvent(uiEvent.mPackCardData, true));
						} else if (getCardType(MainActivity.this) == ExplorerCard.CardType.Details) {
							// Go to player page
							BusProvider.getInstance().post(new DetailsFragmentEvent(uiEvent.mPackCardData, true));
						}
					} else {
						// Go to player page
						BusProvider.getInstance().post(new AddCardToPlayList(uiEvent.mPackCardData, false));
					}

				} else if (!uiEvent.fromplay) {
					// from Watch More Info

					// avoiding multiple click events for watchmoreinfo
					uiEvent.view.setClickable(false);
					// The view stays unclickable for 2000 ms to absorb repeated taps, then this
					// runnable re-enables it. This branch expects a non-null card, since its title
					// is read next.
					uiEvent.view.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Re-enable user clicks
							uiEvent.view.setClickable(true);
						}
					}, 2000);

					// Records the card title as the current VOD service name. Subscribed cards
					// open a plain detail page, and others open it with launchRelatedVideo true.
					VodServiceName.GetInstance().setServiceName(uiEvent.mPackCardData.title);
					if (uiEvent.mPackCardData.getSubscriptionStatus())
						BusProvider.getInstance().post(new DetailsFragmentEvent(uiEvent.mPackCardData));
					else
						// go to subscribe page
						BusProvider.getInstance().post(new DetailsFragmentEvent(uiEvent.mPackCardData, true));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		// Adding request to request queue
		MyVolley.getRequestQueue().add(strReq);
	}

	@Subscribe
	public void onOrientaionChanged(OrientaionChangeEvent orientationEvent) {
		// A value of 0 from UiUtils locks portrait and shows the action bar, unless the one
		// checked operator type has ignoreOrientationChange set, in which case the flag is
		// consumed once and the bar stays as is. Any other value locks landscape and hides the
		// bar.
		if (UiUtils.getOrientation(MainActivity.this) == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(AppApplication.operatorType == OPERATOR_TYPES.TIGO && sessionData.getInstance().ignoreOrientationChange){
				sessionData.getInstance().ignoreOrientationChange = false;
			}else{
				showActionBar();
			}
			return;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hideActionBar(); // animates the hiding.
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the resume below, so bus delivery follows the visible lifecycle.
		eventBus.paused();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes pager pages on every return, for example after a subscription changed which
		// cards are entitled.
		if (mViewPager != null && mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		eventBus.resumed();
		// Registration happens on every resume, after the bus is marked resumed.
		eventBus.register(MainActivity.this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same order as onCreate: service lists are rebuilt before the new notification extras can
		// open a detail page.
		refreshServiceCache();
		handleNotificationIntent(intent);
	}

	/**
	 * Revert back to previous actionbar navigation selection when in home, otherwise pop the back stack or ask to exit.
	 */
	@Override
	public void onBackPressed() {
		// the player overlay takes it first (full screen back to the mini player)
		if (((com.ellavik.android.ui.fragment.BaseFragment) getSupportFragmentManager().findFragmentById(R.id.card_overlay)).onBackPressed()) {
			// Reached when the fragment in card_overlay consumed the press. That fragment must
			// exist and extend BaseFragment, or the cast or call above throws.
			return;
		}
		// set previous list item
		if (actionBar != null && actionBar.getSelectedNavigationIndex() == 0) {
			// On position 0 (the card stack) back restores the last non-zero position kept in
			// selectedNavIndex. Otherwise, if neither a detail nor a favourites fragment has ever
			// been created, the exit dialog opens; if one has, the back stack is popped when it
			// has entries, else the exit dialog opens. These references are never cleared here, so
			// once set they stay set.
			actionBar.setSelectedNavigationItem(selectedNavIndex);
		} else {
			if (detailFragment == null && favouritesFragment == null) {
				showExitDialog(context);
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					showExitDialog(context);
				}
			}
		}

		// Runs on every path except an overlay-consumed press, including when the exit dialog
		// opens.
		showActionBar();
	}

	/**
	 * Make navigation bar disappear/hide
	 */
	public final void hideActionBar() {
		// Acts only when the bar is showing. The work is posted to a handler on the calling
		// thread's looper. It hides the bar and slides contentLayout up by twice the bar height
		// over 300 ms with deceleration; for a 56 px bar that is translationY -112.
		if (getActionBar().isShowing()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -UiUtils.getActionBarHeight(getApplicationContext()));
					anim.setDuration(500);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							contentLayout.clearAnimation();
							contentLayout.setPadding(0, 0, 0, 0);
						}
					});

					getActionBar().hide();
					contentLayout.animate().translationY(-UiUtils.getActionBarHeight(getApplicationContext()) * 2).alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator());
				}
			});
		}
	}

	/**
	 * Show Action Bar - Reveal layout back after animation
	 */
	public final void showActionBar() {
		// Acts only when the bar is hidden. It shows the bar and slides contentLayout back to
		// translationY 0 over 300 ms, reversing hideActionBar.
		if (!getActionBar().isShowing()) {

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getActionBar().show();
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, UiUtils.getActionBarHeight(getApplicationContext()));
					anim.setDuration(200);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							contentLayout.clearAnimation();
							contentLayout.setPadding(0, UiUtils.getActionBarHeight(getApplicationContext()), 0, 0);
						}
					});

					contentLayout.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
				}
			});
		}
	}

	@Subscribe
	public void onFragmentDetailReached(DetailsFragmentEvent detailsFragEventData) {
		// If Detail View is already started by chance ( like long back after
		// pause)
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
		// A CardDetailFragment already in content_card_detail makes the event a no-op. A
		// CardStackFragment in the same container does not block it. The new detail fragment gets
		// launchRelatedVideo as its from-card-stack flag, the search is collapsed, and suggestions
		// are removed.
		if (fragment != null && fragment instanceof CardDetailFragment) {
			return;
		}

		detailFragment = CardDetailFragment.newInstance(detailsFragEventData.mCardData);
		detailFragment.setFromCardStack(detailsFragEventData.launchRelatedVideo);
		UiUtils.addFragment(detailFragment, getSupportFragmentManager(), R.id.content_card_detail);

		// Reset search view
		searchView.setIconified(true);
		searchView.onActionViewCollapsed();
		if (searchSuggestions != null) {
			UiUtils.removeFragment(searchSuggestions, getSupportFragmentManager());
		}
		showActionBar();
	}

	@Subscribe
	public void onFavoritesVodRelatedVideos(FavoritesToPlayListEvent detailsFragEventData) {
		// If Detail View is already started by chance ( like long back after
		// pause)
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
		// Same duplicate guard and creation as onFragmentDetailReached, but opened from
		// favourites: the search view is collapsed and set to GONE, the favourites fragment is
		// removed, and the action bar is hidden rather than shown.
		if (fragment != null && fragment instanceof CardDetailFragment) {
			return;
		}

		detailFragment = CardDetailFragment.newInstance(detailsFragEventData.mCardData);
		detailFragment.setFromCardStack(detailsFragEventData.lauchRelatedVideo);
		UiUtils.addFragment(detailFragment, getSupportFragmentManager(), R.id.content_card_detail);

		// Reset search view
		searchView.onActionViewCollapsed();
		searchView.setVisibility(View.GONE);
		if (favouritesFragment != null) {
			UiUtils.removeFragment(favouritesFragment, getSupportFragmentManager());
		}
		hideActionBar();
	}

	@Subscribe
	public void onFavouriteSelected(FavouriteEvent favEvent) {
		// Expects the event's view group to contain favourite_image1 with a favourite_button
		// inside, making the former visible. A fresh engine checks the stored state and flips it:
		// a favourite is removed and shows icon_favourite, otherwise it is added and shows
		// icon_favourited. The map only feeds the log line.
		RelativeLayout imageViewofSelectedCard = (RelativeLayout) favEvent.viewGroup.findViewById(R.id.favourite_image1);
		ImageView imageView = (ImageView) imageViewofSelectedCard.findViewById(R.id.favourite_button);

		imageViewofSelectedCard.setVisibility(View.VISIBLE);
		HashMap<String, String> viewedItemHashmap = new HashMap<String, String>();
		viewedItemHashmap.put("SERVICE_ID", favEvent.mCardData.serviceID);
		viewedItemHashmap.put("SERVICE_ID_NAME", favEvent.mCardData.title);
		engine = new AptvEngineImpl(this);
		context = this;
		// Also updates selectedCard, so a later purchase result in onActivityResult acts on this
		// card.
		selectedCard = favEvent.mCardData;
		if (engine.isFavourite(favEvent.mCardData.serviceID)) {
			engine.removeFavourite(favEvent.mCardData.serviceID);
			imageView.setImageResource(R.drawable.icon_favourite);
			Toast.makeText(context, "Favourite Removed", Toast.LENGTH_SHORT).show();
		} else {
			engine.addFavourite(favEvent.mCardData.serviceID);
			imageView.setImageResource(R.drawable.icon_favourited);
			Toast.makeText(context, "Favourite Set", Toast.LENGTH_SHORT).show();
			Log.w("Favourite", "SavedData" + viewedItemHashmap.get("SERVICE_ID_NAME") + " " + viewedItemHashmap.get("SERVICE_ID"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		// The debug item stays only in debug-enabled builds and favourites only for one operator
		// type. Balance enquiry is always removed here, so its case below is not reached through
		// this menu.
		if (!ApplicationSettings.isDebugEnabled(getApplicationContext())) {
			menu.removeItem(R.id.menu_debug);
		}
		if(AppApplication.operatorType != OPERATOR_TYPES.TIGO){
			menu.removeItem(R.id.menu_favourites);
		}
		menu.removeItem(R.id.menu_balanceenquiry);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			UiUtils.showAboutDialog(this);
			return true;
		case R.id.menu_balanceenquiry:
			Util.launchActivityWithExtras(BalanceEnquiryActivity.class, this, null);
			return true;
		case R.id.menu_contactus:
			Util.launchActivityWithExtras(ContactUsActivity.class, this, null);
			return true;
		case R.id.menu_debug:
			Util.launchActivityWithExtras(DebugActivity.class, this, null);
			return true;
		// Each tap creates a new favourites fragment over content_card_favourite and keeps the
		// reference for back handling and later removal.
		case R.id.menu_favourites: {
			CardFavouritesFragment fragment = new CardFavouritesFragment(context);
			fragment.setArguments(new Bundle());
			favouritesFragment = fragment;
			UiUtils.addFragment(favouritesFragment, getSupportFragmentManager(), R.id.content_card_favourite);
			return true;
		}
		case R.id.menu_packages:
			// For one operator type with back-stack entries, one entry is popped first, and if the
			// dropdown was on position 0 it moves to 1. PackagesActivity launches in every case.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0 && AppApplication.operatorType == OPERATOR_TYPES.MOBITEL) {
				getSupportFragmentManager().popBackStack();
				if (actionBar != null && actionBar.getSelectedNavigationIndex() == 0) {
					actionBar.setSelectedNavigationItem(1);
				}
			}
			Util.launchActivityWithExtras(PackagesActivity.class, this, null);
			return true;
		// The host comes from the sgduip resource (subscription_ip for one operator type) plus an
		// operator-specific path, with the privacy_url resource as the fallback. The page opens in
		// OTPWebView.
		case R.id.menu_privacypolicy: {
			String url;
			if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvA/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvB/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA) {
				url = "http://" + context.getString(R.string.sgduip) + "/and4/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.MOBITEL) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvC/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.DU) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvD/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.MYPLEXQATAR) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvE/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOO) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvF/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
				url = "http://" + context.getString(R.string.sgduip) + "/OperatorTvG/pages/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.IDEA) {
				url = "http://" + context.getString(R.string.subscription_ip) + "/privacyPolicy.jsp";
			} else if (AppApplication.operatorType == OPERATOR_TYPES.BSNL) {
				url = "http://" + context.getString(R.string.sgduip) + "/privacyPolicy.jsp";
			} else {
				url = getString(R.string.privacy_url);
			}
			Intent webViewIntent = new Intent(this, OTPWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("SERVICE_ID_NAME", url);
			bundle.putString("title", "Privacy Policy");
			webViewIntent.putExtras(bundle);
			startActivity(webViewIntent);
			return true;
		}
		case R.id.menu_settings:
			Util.launchActivityWithExtras(SettingsActivity.class, this, null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Subscribe
	public void onCurrentDetailsPageChangedEvent(CurrentDetailsPageEvent event) {
		selectedCard = event.mCardData;
	}

	@Subscribe
	public void onMenuChanged(MenuClickedEvent item) {
	}

	@Override
	public boolean onNavigationItemSelected(int pos, long itemId) {

		// Posts the menu title on the scoped bus. Position 0 adds a CardStackFragment over
		// content_card_detail; any other position pops one back-stack entry (an
		// IllegalStateException, such as after state is saved, is ignored) and rebuilds the pager
		// from that menu when it has submenus, starting at page 0. Only non-zero positions are
		// remembered for back handling. Returning false leaves the selection event unconsumed.
		eventBus.post(new MenuClickedEvent(navigationMenus.get(pos).title));
		if (pos == 0) {
			UiUtils.addFragment(new CardStackFragment(), getSupportFragmentManager(), R.id.content_card_detail);
		} else {

			try {
				getSupportFragmentManager().popBackStack();
			} catch (java.lang.IllegalStateException e) {
				// ignored
			}

			if (navigationMenus.get(pos) != null && navigationMenus.get(pos).subMenuList != null && !navigationMenus.get(pos).subMenuList.isEmpty()) {
				mTabNavigatePagerAdapter = new TabNavigatePagerAdapter(getSupportFragmentManager(), navigationMenus.get(pos));
				mViewPager.setAdapter(mTabNavigatePagerAdapter);
				mViewPager.setCurrentItem(0);
			}
			selectedNavIndex = pos;
		}
		if (navigationMenus.get(pos) != null) {
			// Tracks the selected menu title through the analytics trackLogin call for every
			// non-null menu.
			Analytics.getInstance().trackLogin(navigationMenus.get(pos).title);
		}
		return false;
	}

	@Subscribe
	public void onLanguageSelected(LanguageSelectedEvent event) {
	}

	@Subscribe
	public void onListViewDownScroll(ListViewDownScrolledEvent event) {
		hideActionBar();
	}

	@Subscribe
	public void onListViewUpScroll(ListViewUpScrolledEvent event) {
		showActionBar();
	}

	/**
	 * Clears the prepared service lists and reloads the WAP service urls from the database.
	 */
	public final void refreshServiceCache() {
		sessionData.getInstance().cache.put("freeServicesPrepared", null);
		sessionData.getInstance().cache.put("subscribedServicesPrepared", null);
		sessionData.getInstance().cache.put("freeServices", null);
		sessionData.getInstance().cache.put("subscribedServices", null);

		dataStore store = new dataStore(this);
		List<dataStore.CustomCursor> wapServicesData = store.readData("SELECT SERVICE_REFERENCE_ID, ACCESS_SERVICEURL FROM ACCESS where ACCESS_TYPE_ID=\"1\";");

		try {
			Hashtable<String, String> wapServices = new Hashtable<String, String>();
			for (int i = 0; i < wapServicesData.size(); i++) {
				String serviceId = wapServicesData.get(i).values.get(0);
				String serviceUrl = wapServicesData.get(i).values.get(1);
				wapServices.put(serviceId, serviceUrl);
			}

			sessionData.getInstance().cache.put("WAPServices", wapServices);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		dataStore dbStore = new dataStore(this);
		dbStore.prepareFreeServiceList();
		dbStore.prepareSubscribedServiceList();
	}

	/**
	 * Only results carrying this code are handled below; all others go to the superclass.
	 */
	private static final int PURCHASE_REQUEST_CODE = 1100;
	public BaseCardData selectedCard;

	/**
	 * data must be non-null with extras, since both callbacks read them directly. A reply under
	 * KEY_REPLY refreshes the daily entitlement, reports it and may offer a live-TV sample. A
	 * non-empty KEY_SUBSCRIPTION then re-enquires the account to confirm the purchased item.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == PURCHASE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				showSubscriptionProgress();

				final ManageWifiConnection manageWifiConnection = new ManageWifiConnection(this);
				manageWifiConnection.wifiWasEnabled = true;

				// wifiWasEnabled is set before switchWifiOn, and everything else waits for the
				// network-state callback.
				manageWifiConnection.switchWifiOn(new ManageWifiConnection.OnNetworkStateListener() {
					@Override
					public void onNetworkStateChanged() {
						if (!TextUtils.isEmpty(data.getExtras().getString(SubscriptionWebView.KEY_REPLY))) {
							Date date = new Date(System.currentTimeMillis());
							long timeInMillis = date.getTime();
							long timeForUpdateFromSettings = NetworkUtil.getLong(MainActivity.this, getResources().getString(R.string.time_for_update_one_day));
							// 1000 * 60 * 60 * 24 = 86,400,000 ms. With the last reset at time T,
							// a callback at T+25 h resets the entitlement and the timestamp, while
							// one at T+23 h does not. A stored 0 (never set) also resets.
							boolean isTimeToUpdate = timeInMillis > timeForUpdateFromSettings + 1000 * 60 * 60 * 24;
							if (isTimeToUpdate || NetworkUtil.getLong(MainActivity.this, getResources().getString(R.string.time_for_update_one_day)) == 0) {
								// update entitlement fetched from settings
								NetworkUtil.putLong(MainActivity.this, getResources().getString(R.string.key_time_entitlement), Long.valueOf(getResources().getString(R.string.max_entitlement_back_press)));
								NetworkUtil.putLong(MainActivity.this, getResources().getString(R.string.time_for_update_one_day), new Date(System.currentTimeMillis()).getTime());
							}

							// With entitlement, the COM_REPLY text is shown, and for a live-TV
							// selectedCard the dialog's right button ("yes") shows the Wi-Fi hint
							// and posts the card to the play list with true. The left button does
							// nothing.
							boolean canEntitle = PlaybackController.getInstance().hasEntitlement(MainActivity.this);
							if (canEntitle) {
								Toast.makeText(MainActivity.this, data.getExtras().getString("COM_REPLY"), Toast.LENGTH_LONG).show();

								if (selectedCard != null) {
									if (selectedCard.getContentType() == BaseCardData.ContentType.LIVETV) {
										AlertDialogUtil.showNoticeDialog(MainActivity.this, null, "Do You want to Sample this content", "no", "yes", new AlertDialogUtil.NoticeDialogListener() {
											@Override
											public void onRightButtonClicked() {

												showWifiToastIfNeeded(MainActivity.this);

												BusProvider.getInstance().post(new AddCardToPlayList(selectedCard, true));

											}

											@Override
											public void onLeftButtonClicked() {

											}
										});

									}
								}

							} else {
								Toast.makeText(MainActivity.this, getResources().getString(R.string.no_further_entitlement), Toast.LENGTH_SHORT).show();
							}

							// tracking for purchase_success
							Analytics analytics = Analytics.getInstance();
							analytics.trackSubscriptionSuccess();
						}

						// The progress from the top of this method is hidden here before the
						// optional account enquiry, which shows it again.
						MainActivity.hideProgress(MainActivity.this);

						if (!TextUtils.isEmpty(data.getExtras().getString(SubscriptionWebView.KEY_SUBSCRIPTION))) {
							final AptvSubscriptionImpl subscriber = new AptvSubscriptionImpl(MainActivity.this);
							final AptvEngineImpl engine = new AptvEngineImpl(MainActivity.this);

							final String itemId = data.getExtras().getString(SubscriptionWebView.KEY_ITEM_ID);
							Analytics analytics = Analytics.getInstance();
							analytics.trackSubscriptionSuccess();
							showSubscriptionProgress();

							subscriber.enquireAccount(null, new AptvSubscriptionListener.AccountEnquiryListener() {

								@Override
								public void accountEnquiryResponse(final AptvAccountEnquiryResult result) {
									// A null item list counts as failure. Otherwise the prepared
									// subscribed list and engine store are cleared, so later reads
									// rebuild from the fresh account.
									if (result.items == null) {
										Toast.makeText(MainActivity.this, "SUBSCRIPTION FAILED", Toast.LENGTH_LONG).show();
										hideProgress(MainActivity.this);
									} else {
										// Clear prepared services.
										sessionData.getInstance().cache.put("subscribedServicesPrepared", null);
										engine.clearStore();

										// The UI updates below run on the main thread whichever
										// thread delivers the enquiry result.
										final Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {

											@Override
											public void run() {
												if (result.items != null) {
													for (int i = 0; i < result.items.size(); i++) {
														// Matches purchaseItemName against KEY_ITEM_ID
														// ignoring case. Each match refreshes the pager,
														// resets key_time_started to 0 and repopulates an
														// open detail fragment. It also plays the selected
														// card unless it is VOD or MOVIE content.
														if (result.items.get(i).purchaseItemName.equalsIgnoreCase(itemId)) {
															Toast.makeText(MainActivity.this, getResources().getString(R.string.SuccesfullySubscribed), Toast.LENGTH_SHORT).show();
															mViewPager.getAdapter().notifyDataSetChanged();
															NetworkUtil.putInt(MainActivity.this, getResources().getString(R.string.key_time_started), 0);

															showWifiToast();
															if (detailFragment != null) {
																detailFragment.clearListViews();
																detailFragment.populateViews();
															}

															if (selectedCard != null && selectedCard.getContentType() != BaseCardData.ContentType.VOD && (selectedCard.getContentType() != BaseCardData.ContentType.MOVIE)) {
																BusProvider.getInstance().post(new AddCardToPlayList(selectedCard, true));
															}
														}
													}
												}

												hideProgress(MainActivity.this);
											}
										});
									}
								}
							});
						}
					}
				});
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reuses the versionupdate layout and relabels its buttons. "Yes" dismisses, unregisters the
	 * SMS receiver, finishes the given context as an Activity (each step's exception is caught and
	 * printed) and then calls exitApp. "No" only dismisses.
	 */
	public void showExitDialog(final Context context) {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

		okButton.setText("Yes");
		cancelButton.setText("No");
		TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
		titletext.setText("Close");
		TextView tiptext = (TextView) dialog.findViewById(R.id.tipText);
		tiptext.setText("Do you really want to exit app?");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					try {
						unregisterSmsReceiver();
						((Activity) context).finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					AptvEngineUtils.exitApp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Handles an intent opened from a notification: tracks reminder opens and opens the detail screen for the service.
	 * 
	 * @param intent
	 *            The intent that may carry notification extras.
	 */
	public final void handleNotificationIntent(Intent intent) {
		// Acts only when the extras contain the notification_id resource key. NOTIFICATION_ID
		// defaults to "0". An auto_reminder or epg_reminder type is tracked as an open, and a
		// present message key opens the detail flow with the id, message and notification id.
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			String notification_id_key = getResources().getString(R.string.notification_id);
			String service_id_name_key = getResources().getString(R.string.notification_message);
			if (bundle.containsKey(notification_id_key)) {
				String NOTIFICATION_ID = "0";
				if (bundle.containsKey("NOTIFICATION_ID")) {
					NOTIFICATION_ID = bundle.getString("NOTIFICATION_ID");
				}
				// track audience actioning on message
				if (bundle.containsKey(getString(R.string.notification_type))) {
					String trackingCode = bundle.getString(getString(R.string.notification_type));
					if (trackingCode.equalsIgnoreCase("auto_reminder")) {
						Analytics.getInstance().trackNotification(bundle.getString(notification_id_key), "opens-auto-reminder");
					} else if (trackingCode.equalsIgnoreCase("epg_reminder")) {
						Analytics.getInstance().trackNotification(bundle.getString(notification_id_key), "opens-epg-reminder");
					}
				}
				if (bundle.containsKey(service_id_name_key)) {
					String curid = bundle.getString(notification_id_key);
					String servicename = bundle.getString(service_id_name_key);
					openDetailForService(curid, servicename, NOTIFICATION_ID);
				}
			}
		}
	}

	/**
	 * A null id does nothing. A non-empty service name is shown in an OK dialog. The card is then
	 * looked up by service id, and lookup failures are ignored.
	 */
	public void openDetailForService(final String curid, final String servicename, final String notificationId) {
		if (curid == null) {
			return;
		}

		if (servicename != null && !servicename.equalsIgnoreCase("") && servicename != "") {
			AlertDialogUtil.showDialog(MainActivity.this, null, servicename, "Ok", new AlertDialogUtil.ButtonDialogListener() {

				@Override
				public void onButtonClicked() {

				}
			});
		}

		AppApplication.getCacheManager().getExploreCardFromServiceID(MainActivity.this, curid, new CacheManager.OnCacheResultFetchListener_GetCardData() {

			@Override
			public void onCacheResultFetchFailed(String errorResponse) {
			}

			@Override
			public void onCacheResultFetchSuccess_BaseCardData(final BaseCardData toOpenCardData) {
				// Any previous detail fragment is removed before the new one is added, so the
				// container holds only the notified card, marked as from the card stack.
				if (detailFragment != null) {
					UiUtils.removeFragment(detailFragment, getSupportFragmentManager());
				}

				detailFragment = CardDetailFragment.newInstance(toOpenCardData);
				detailFragment.setFromCardStack(true);
				UiUtils.addFragment(detailFragment, getSupportFragmentManager(), R.id.content_card_detail);

				// Reminders are added only for live-TV cards that have both a title and a service
				// id, with the note built from the reminder message resource plus the title.
				if (toOpenCardData.getContentType() == BaseCardData.ContentType.LIVETV && !TextUtils.isEmpty(toOpenCardData.title) && !TextUtils.isEmpty(toOpenCardData.serviceID)) {
					Context reminderContext = MainActivity.this;
					Date date = new Date();
					String title = toOpenCardData.title;
					String note = getString(R.string.reminder_notification_message) + toOpenCardData.title;
					String reminderServiceId = toOpenCardData.serviceID;
					// Schedule a one-time reminder for the same time on the next day
					ReminderUtil.addReminder(reminderContext, date, title, note, reminderServiceId);
				}

				toOpenCardData.getSubscriptionStatus().booleanValue();
				// Subscribed cards are posted to the play list 2000 ms later together with the
				// notification id, after the detail fragment was added above.
				if (toOpenCardData.getSubscriptionStatus()) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							BusProvider.getInstance().post(new AddCardToPlayList(toOpenCardData, false, notificationId));
						}
					}, 2000);
				}
			}
		});
	}

	/**
	 * Without READ_PHONE_STATE this returns before starting the splash, so a successful PIN leaves
	 * the user on this screen. An IMSI refused with a SecurityException is treated as null:
	 * nothing is saved, but the splash still starts. IMSI and MSISDN are saved to
	 * APPLICATIONCONFIGTABLE only when both are present, and then this activity finishes.
	 */
	@SuppressLint("InlinedApi")
	public final void saveSubscriberAndStartSplash() {
		engine = new AptvEngineImpl(this);

		HashMap<String, String> configData = new HashMap<String, String>();
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		String imsi = null;
		try {
			imsi = phoneMgr.getSubscriberId();
		} catch (SecurityException e) {
			// refused to apps from Android 10 on
		}
		if (sessionData.getInstance().msisdn != null) {
			if (imsi != null) {
				configData.put("IMSI", imsi);
				configData.put("MSISDN", sessionData.getInstance().msisdn);
				engine.saveData("APPLICATIONCONFIGTABLE", configData);
			}

		}
		Intent intent = new Intent(context, SplashActivty.class);
		startActivity(intent);
		finish();
	}

	// Displays an alert dialog to get the mobile number when only a placeholder number is known.
	public final void showMobileNumberDialog() {

		// Not cancelable, so the user must enter a number. Numeric input of 12 digits starting
		// with "971" is kept as is. A 9-digit entry gets "971" prepended, so "123456789" becomes
		// "971123456789". Either accepted form sets the session msisdn and requests an OTP, and
		// anything else reopens the dialog with a toast.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Login");
		alert.setMessage("Enter Mobile Number");

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		alert.setCancelable(false);
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if (value != null && value.startsWith("971") && value.length() == 12) {
					sessionData.getInstance().msisdn = value;
					requestMsisdnOtp();
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				} else if (value != null && value.length() == 9) {
					sessionData.getInstance().msisdn = "971" + value;
					requestMsisdnOtp();
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				} else {
					promptMobileNumberAgain(MainActivity.this);
					Toast.makeText(MainActivity.this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
				}

			}

		});
		alert.show();
	}

	/**
	 * Holds the raw SMS body and then the extracted PIN, or "" when none is found.
	 */
	public String smsText;

	/**
	 * Reads the PIN from incoming SMS sent by the operator and verifies it.
	 */
	public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		// Each PDU in the "pdus" extra is parsed, and only senders whose address contains the
		// fixed digit string are used. The first matching message unregisters the receiver whether
		// or not it yields a PIN, and a non-empty PIN goes to verifyPin.
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			SmsMessage[] msgs = null;
			if (bundle == null) {
				return;
			}
			Object[] pdusObjs = (Object[]) bundle.get("pdus");
			if (pdusObjs != null) {
				msgs = new SmsMessage[pdusObjs.length];
				for (int count = 0; count < msgs.length; count++) {
					msgs[count] = SmsMessage.createFromPdu((byte[]) pdusObjs[count]);

					String sender = msgs[count].getOriginatingAddress();

					boolean isMatchSrc = sender.contains("1111");

					if (isMatchSrc) {
						smsText = msgs[count].getDisplayMessageBody();

						// The PIN is the text between "PIN:" and the following "."
						if (smsText.contains("PIN:") && smsText.contains(".")) {
							int indexPin = smsText.indexOf("PIN:");
							// The dot is searched from just after "PIN:". "Your PIN: 4321. Valid"
							// gives " 4321", trimmed to "4321". If the only "." comes before
							// "PIN:", indexOf returns -1, the check below fails, and the result is
							// "".
							int indexDot = smsText.indexOf(".", indexPin + 4);

							if (indexPin + 4 < indexDot) {
								smsText = smsText.substring(indexPin + 4, indexDot).trim();
							} else {
								smsText = "";
							}
						} else {
							smsText = "";
						}
						unregisterSmsReceiver();
						if (smsText != null && !smsText.equals("") && smsText.length() >= 1) {
							verifyPin(smsText);

						}
					}
				}

			}
		}
	};

	/**
	 * Registered on the context field, so it needs onCreate to have run. Only senders holding
	 * BROADCAST_SMS may deliver, and a failed registration is printed and ignored.
	 */
	public void registerSmsReceiver() {
		try {
			context.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Manifest.permission.BROADCAST_SMS, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * caught and printed here; this is why the exit dialog can call it unconditionally.
	 */
	public void unregisterSmsReceiver() {
		try {
			context.unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from the ConsumerApi OTP address. For one operator type, when msisdnResponse starts
	 * with "pin_sent", it adds the msisdn, fixed pack id, PIN and pinToken; msisdnResponse must be
	 * non-null then. A reply containing "Already_Active", "SUCCESS" or the insufficient-balance
	 * text continues to saveSubscriberAndStartSplash, and errors are ignored.
	 */
	public String verifyPin(String pin) {
		String url = ConsumerApi.getOtpRequestUrl(context);

		if (AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
			if (msisdnResponse.startsWith("pin_sent")) {
				url += "?msisdn=" + sessionData.getInstance().msisdn + "&packid=PITEM_2&pin=" + pin + "&token=" + pinToken;
			}

		}

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				pinResponse = response;
				if (pinResponse != null && (pinResponse.contains("Already_Active") || pinResponse.contains("SUCCESS") || pinResponse.contains("You do not have sufficient balance"))) {
					saveSubscriberAndStartSplash();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		// Adding request to request queue
		MyVolley.getRequestQueue().add(strReq);

		// Like requestMsisdnOtp, this returns the reply stored by an earlier request, not this
		// one's, which arrives asynchronously.
		return pinResponse;

	}

	/**
	 * Mirrors the KEY_SUBSCRIPTION branch of onActivityResult: Wi-Fi is switched on first, then
	 * the progress is reshown and the account enquired. Items are matched by purchaseItemName
	 * against serviceId ignoring case, and each match refreshes the pager, resets key_time_started
	 * and repopulates an open detail fragment. Unlike that branch, nothing is posted to the play
	 * list.
	 */
	public void subscribeService(final String serviceId, String serviceName) {

		showSubscriptionProgress();
		final ManageWifiConnection manageWifiConnection = new ManageWifiConnection(this);
		manageWifiConnection.wifiWasEnabled = true;

		manageWifiConnection.switchWifiOn(new ManageWifiConnection.OnNetworkStateListener() {
			@Override
			public void onNetworkStateChanged() {

				MainActivity.hideProgress(MainActivity.this);
				final AptvSubscriptionImpl subscriber = new AptvSubscriptionImpl(MainActivity.this);
				final AptvEngineImpl engine = new AptvEngineImpl(MainActivity.this);

				final String itemId = serviceId;
				// Success is tracked as soon as the network is ready, before the enquiry reports
				// whether the item was found.
				Analytics.getInstance().trackSubscriptionSuccess();
				showSubscriptionProgress();

				subscriber.enquireAccount(null, new AptvSubscriptionListener.AccountEnquiryListener() {

					@Override
					public void accountEnquiryResponse(final AptvAccountEnquiryResult result) {
						if (result.items == null) {
							Toast.makeText(MainActivity.this, "SUBSCRIPTION FAILED", Toast.LENGTH_LONG).show();
							hideProgress(MainActivity.this);
						} else {
							// Clear prepared services.
							sessionData.getInstance().cache.put("subscribedServicesPrepared", null);
							engine.clearStore();

							// Posting to the main looper keeps the view and toast updates on the
							// UI thread whichever thread delivers the enquiry result.
							final Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (result.items != null) {
										for (int i = 0; i < result.items.size(); i++) {
											if (result.items.get(i).purchaseItemName.equalsIgnoreCase(itemId)) {
												Toast.makeText(MainActivity.this, getResources().getString(R.string.SuccesfullySubscribed), Toast.LENGTH_SHORT).show();
												mViewPager.getAdapter().notifyDataSetChanged();
												NetworkUtil.putInt(MainActivity.this, getResources().getString(R.string.key_time_started), 0);
												showWifiToast();
												if (detailFragment != null) {
													detailFragment.clearListViews();
													detailFragment.populateViews();
												}
											}
										}
									}

									hideProgress(MainActivity.this);
								}
							});
						}
					}
				});
			}
		});
	}

}
