/*
 * Covers the packages screen and the helpers around it. The screens are reached through AppStart
 * against a StubServer, and some tests start it from edited subscriber data kept in a temporary
 * folder. Unsubscribe follows a fixed order: tap the row's unsub button, confirm with the dialog's
 * left button, then idle while the subscription engine and the back end answer. The Wi-Fi,
 * SMS-link and model tests build their single activity or object directly, with no server.
 */
package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.ellavik.android.AppStart;
import com.ellavik.android.data.PackageViewDataModel;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.ManageWifiConnection;
import com.ooredoo.aptv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import stub.server.StubServer;

/**
 * Packages: after the start, the menu's Packages lists the subscriber's package with its price;
 * Unsubscribe, confirmed, asks the back end through the subscription engine and the package leaves
 * the list (the pack of the row tapped, also in a recycled row; a refusal frees the screen). An
 * unsubscribe page's SMS link prefills its message. A purchase's result with no card chosen tells
 * of the subscription. Switching Wi-Fi off reports once, also when its wait ends; a new
 * package model's prices clear.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
	/**
	 * Holds the edited data files that a test passes to its StubServer. JUnit deletes the folder
	 * after each test.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void wifiSwitchReportsOnceWhenItsWaitEnds() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as connected Wi-Fi, so the switch-off has a connection to
		// wait on.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A one-element array lets the lambda count the reports, since a captured local cannot be
		// reassigned.
		final int[] told = {0};
		new ManageWifiConnection(screen).switchWifiOff(() -> told[0]++); // as before a consent page
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // still Wi-Fi
		// Advances the main looper past the wait, even though the broadcast above still showed
		// Wi-Fi, so the wait ending is what triggers the single report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, told[0]);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// A later change to mobile data does not report again, because the callback has already
		// run once.
		assertEquals(1, told[0]);
	}

	@Test
	public void pricesOfANewModelClear() {
		PackageViewDataModel model = new PackageViewDataModel();
		model.initPrices();
		// After initPrices, a new model's price entries have empty tags, as seen here at index 2.
		assertEquals("", model.priceInfoArray[2].priceTag);
	}

	@Test
	public void subscribedPackageListedThenUnsubscribed() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			MainActivity main = (MainActivity) app.start();
			shadowOf(main).clickMenuItem(R.id.menu_packages);
			PackagesActivity packages = (PackagesActivity) app.settle(main);
			String shown = AppStart.text(packages);
			// The subscriber's Base Pack shows with its one-week description, and no pack the
			// subscriber lacks appears.
			assertTrue(shown, shown.contains("Base Pack") && shown.contains("Base Pack for one week") && !shown.contains("Sports Pack"));
			packages.listView.getChildAt(0).findViewById(R.id.unsub_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
			AppStart.idle(20);
			assertEquals("Package Unsubscribed", ShadowToast.getTextOfLatestToast());
			// The adapter's items shrink to empty, so the package has left the list and not just
			// been hidden.
			assertEquals(0, packages.adapter.items.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void recycledRowUnsubscribesItsOwnPack() throws Exception {
		// The stub's subscriber data lists the line with two packs, PITEM_1 and PITEM_2, so the
		// screen opens with two rows.
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "subscribers.txt", "| line | PITEM_1:PDATA_1_P7D", "| line | PITEM_1:PDATA_1_P7D,PITEM_2:PDATA_2_P7D")));
		try {
			PackagesActivity packages = packagesAfterStart();
			assertEquals(2, packages.adapter.items.size());
			String first = packages.adapter.items.get(0).itemname;
			// The row view built for position 0 is passed back as the convertView for position 1,
			// as a list does while scrolling. The button must then act on position 1's pack, so
			// position 0's item is the one that remains.
			View row = packages.adapter.getView(1, packages.adapter.getView(0, null, packages.listView), packages.listView); // as on scrolling
			row.findViewById(R.id.unsub_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
			AppStart.idle(20);
			assertEquals(1, packages.adapter.items.size());
			assertEquals(first, packages.adapter.items.get(0).itemname);
		} finally {
			server.stop();
		}
	}

	@Test
	public void refusedUnsubscribeFreesTheScreen() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			PackagesActivity packages = packagesAfterStart();
			// Changed after the start, so only the unsubscribe request carries a number the back
			// end refuses.
			sessionData.getInstance().msisdn = "965500000001"; // a number the back end does not know
			packages.listView.getChildAt(0).findViewById(R.id.unsub_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
			AppStart.idle(20);
			// Even on a refusal the processing dialog is dismissed, and the single package stays
			// listed.
			assertFalse(packages.processingDialog.isShowing());
			assertEquals(1, packages.adapter.items.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void smsLinkPrefillsItsMessage() throws Exception {
		// operatorType is a static shared across tests, so finally sets it back.
		AppApplication.operatorType = AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA; // the build whose unsubscribe page offers SMS links
		try {
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "http://127.0.0.1/")).setup().get();
			WebViewClient client = shadowOf(page.webView).getWebViewClient();
			// The body's %20 and %3A must arrive decoded as a space and a colon in sms_body.
			client.shouldOverrideUrlLoading(page.webView, "sms:97814?body=UNSUB%20TV%3A%201");
			Intent sms = shadowOf(page).getNextStartedActivity();
			assertEquals("97814", sms.getStringExtra("address"));
			assertEquals("UNSUB TV: 1", sms.getStringExtra("sms_body"));
			client.shouldOverrideUrlLoading(page.webView, "sms:97814");
			// A link with no body gives an empty sms_body rather than no extra at all.
			assertEquals("", shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"));
		} finally {
			AppApplication.operatorType = AppApplication.OPERATOR_TYPES.OOREDOO;
		}
	}

	@Test
	public void purchaseResultWithNoCardChosenTellsOfIt() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			MainActivity main = (MainActivity) new AppStart(new PrintStream(OutputStream.nullOutputStream())).start();
			// The result is delivered directly to the home screen, with the subscription outcome
			// and the item id as extras and no card chosen.
			main.onActivityResult(1100, Activity.RESULT_OK, new Intent().putExtra(SubscriptionWebView.KEY_SUBSCRIPTION, "Subscribed").putExtra(SubscriptionWebView.KEY_ITEM_ID, "PITEM_1"));
			AppStart.idle(20);
			assertEquals(main.getString(R.string.SuccesfullySubscribed), ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	/**
	 * Starts the app, opens Packages from the menu, and returns the screen that AppStart settles
	 * on.
	 */
	static PackagesActivity packagesAfterStart() throws Exception {
		AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
		MainActivity main = (MainActivity) app.start();
		shadowOf(main).clickMenuItem(R.id.menu_packages);
		return (PackagesActivity) app.settle(main);
	}
}
