package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.ellavik.android.AppStart;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

import stub.server.StubServer;

/**
 * Packages: after the start, the menu's Packages lists the subscriber's package with its price;
 * Unsubscribe, confirmed, asks the back end through the subscription engine and the package leaves
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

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
