/*
 * Launches the app under Robolectric through AppStart and checks where it lands. The launch must
 * end on a MainActivity, with the session's msisdn filled in. The home screen's text must show the
 * Home and Live TV tabs and a channel name.
 */
package com.ellavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as a user starts the app (README's start command): the launcher intent reaches the
 * home screen of the subscriber the stand-in's network reports.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheHomeScreen() throws Exception {
		Activity home = AppStart.run(System.out);
		assertTrue(home.getClass().getSimpleName(), home instanceof MainActivity);
		// The number is read from the sessionData singleton, so the launch must have stored it
		// before run returned.
		assertEquals("965511223344", sessionData.getInstance().msisdn);
		String shown = AppStart.text(home);
		assertTrue(shown, shown.contains("[Home]") && shown.contains("[Live TV]") && shown.contains("Gulf News 24"));
	}
}
