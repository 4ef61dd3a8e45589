/*
 * Covers the first screens and how the operator is chosen. Some tests start the app through
 * AppStart against a StubServer whose data a test may edit. Others build one activity directly, or
 * an AppApplication with a different package name. Several tests change statics or stored
 * preferences shared across the JVM, such as Common.msisdn and AppApplication.operatorType. Where
 * a test puts such a value back, it does so in finally.
 */
package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ellavik.android.AppStart;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import stub.server.StubServer;

/**
 * The first screens: a newer version reported by the guide asks to upgrade (Cancel goes on to the
 * home screen); a campaign link's values reach analytics and the back end's record; back on the
 * first screen leaves the app, which does not come back; under the non-Wi-Fi approach a Wi-Fi
 * connection asks to switch Wi-Fi off. A subscribed user's service page names the build's operator.
 * The operator comes from the package name, the longest key first.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void newerVersionAsksToUpgrade() throws Exception {
		// The stub's settings report a higher header version, so the guide tells the app that a
		// newer one exists.
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "settings.properties", "header.version=1.0", "header.version=2.0")));
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			Activity splash = app.start();
			assertTrue(AppStart.text(splash), splash instanceof SplashActivty && AppStart.text(splash).contains("A new version of the app is available"));
			// Cancel on the upgrade dialog lets the start go on, and the settled screen is the
			// home screen.
			ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
			Activity home = app.settle(splash);
			assertTrue(home.getClass().getName(), home instanceof MainActivity);
		} finally {
			server.stop();
		}
	}

	@Test
	public void campaignLinkReachesAnalyticsAndTheBackEnd() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			String link = "https://tv.example/promo?utm_source=newsletter&utm_medium=email&utm_campaign=ramadan";
			// The splash screen is opened by a VIEW intent carrying the campaign link, as a tapped
			// link would open it.
			Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
			AppStart.idle(20);
			String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
			// Only the first entry under the FirebaseAnalytics tag is checked. It must be the
			// campaign_details event carrying all three utm values.
			assertTrue(logged, logged.startsWith("campaign_details") && logged.contains("source=newsletter") && logged.contains("medium=email") && logged.contains("campaign=ramadan"));
			// The back end records exactly one campaign entry: the app's name, a space, and the
			// full link.
			assertEquals(List.of(RuntimeEnvironment.getApplication().getString(R.string.app_name) + " " + link), server.campaigns());
		} finally {
			server.stop();
		}
	}

	@Test
	public void wifiUnderTheNonWifiApproachAsksToSwitchItOffThenReportsTheNetwork() throws Exception {
		Common.msisdn = "nonwifi"; // as AppApplication takes it from R.string.approach
		// Wi-Fi starts marked as not enabled, so the connectivity broadcast with Wi-Fi up brings
		// the question.
		Common.wifiEnabled = false;
		try {
			Activity screen = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "http://127.0.0.1/")).setup().get();
			ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AppStart.idle(5);
			assertTrue(AppStart.text(screen), AppStart.text(screen).contains("Do you want to switch off WiFi and proceed ?"));
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
			// Wi-Fi stays on: after the monitor's 10 s the network error shows
			for (long end = System.currentTimeMillis() + 15000; !AppStart.text(screen).contains("There is a problem with network connection"); ) {
				assertTrue(AppStart.text(screen), System.currentTimeMillis() < end);
				AppStart.idle(5);
			}
		} finally {
			// Puts back the approach value that AppApplication reads from resources.
			Common.msisdn = RuntimeEnvironment.getApplication().getString(R.string.approach);
		}
	}

	@Test
	public void backOnTheFirstScreenLeaves() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ooredoo.aptv");
		SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		first.onBackPressed();
		// After a long idle, nothing has started another activity, so the app does not come back.
		AppStart.idle(60);
		assertNull(shadowOf(first.getApplication()).getNextStartedActivity());
	}

	@Test
	public void subscribedUsersServicePageNamesTheOperator() {
		// Storing the already-subscribed code under the status key makes WapWebActivitiy treat the
		// user as subscribed.
		NetworkUtil.putString(RuntimeEnvironment.getApplication(), Common.statusKey, Common.alreadySuccessCode);
		WapWebActivitiy wap = Robolectric.buildActivity(WapWebActivitiy.class).setup().get();
		String url = shadowOf(wap.webView).getLastLoadedUrl();
		// The loaded URL names the operator and the country for this build.
		assertTrue(url, url.contains("&operator=Ooredoo&country=Kuwait"));
	}

	@Test
	public void operatorFromTheLongestKeyOfThePackageName() {
		// The anonymous subclass attaches the real base context in its initializer, so initialize
		// can use it. It overrides only the package name.
		AppApplication uae = new AppApplication() {
			{
				attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
			}

			@Override
			public String getPackageName() {
				return "com.mobiletvetisalatuae.tv";
			}
		};
		uae.initialize();
		// The package name chosen here is expected to yield the longest key, MOBILETVETISALATUAE,
		// over any shorter key that also appears in it.
		assertEquals(AppApplication.OPERATOR_TYPES.MOBILETVETISALATUAE, AppApplication.operatorType);
	}
}
