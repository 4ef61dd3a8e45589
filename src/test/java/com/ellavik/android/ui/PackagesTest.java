package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ellavik.android.AppStart;
import com.ellavik.android.data.PackageViewDataModel;
import com.ellavik.android.util.ManageWifiConnection;
import com.ooredoo.aptv.R;

import org.junit.Test;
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
 * the list. Switching Wi-Fi off reports once, also when its wait ends; a new package model's prices clear.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

	@Test
	public void wifiSwitchReportsOnceWhenItsWaitEnds() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final int[] told = {0};
		new ManageWifiConnection(screen).switchWifiOff(() -> told[0]++); // as before a consent page
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // still Wi-Fi
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, told[0]);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, told[0]);
	}

	@Test
	public void pricesOfANewModelClear() {
		PackageViewDataModel model = new PackageViewDataModel();
		model.initPrices();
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
			assertTrue(shown, shown.contains("Base Pack") && shown.contains("Base Pack for one week") && !shown.contains("Sports Pack"));
			packages.listView.getChildAt(0).findViewById(R.id.unsub_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
			AppStart.idle(20);
			assertEquals("Package Unsubscribed", ShadowToast.getTextOfLatestToast());
			assertEquals(0, packages.adapter.items.size());
		} finally {
			server.stop();
		}
	}
}
