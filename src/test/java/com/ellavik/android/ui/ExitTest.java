/*
 * Runs the full start to the home screen against a stub server, then presses back twice. The first
 * back is answered No and the second Yes on the exit dialog. The shadowed Process records the kill
 * and then throws, so the steps after the kill do not run, as on a device. The test's JVM still
 * goes on.
 */
package com.ellavik.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import com.ellavik.android.AppStart;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.io.PrintStream;

import stub.server.StubServer;

/**
 * Leaving the home screen: back asks whether to exit; No stays, Yes ends the app (its own process;
 * here the kill ends the exit's steps, where a device's process would end, so the test's JVM goes on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExitTest.EndingProcess.class)
public class ExitTest {

	@Implements(Process.class)
	public static class EndingProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// The kill is recorded first, so ShadowProcess.wasKilled still reports it after the
			// throw.
			ShadowProcess.killProcess(pid);
			throw new IllegalStateException("process " + pid + " ended");
		}
	}

	@Test
	public void backOnTheHomeScreenAsksToExit() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			// AppStart's progress output goes to a null stream and is discarded.
			MainActivity home = (MainActivity) new AppStart(new PrintStream(OutputStream.nullOutputStream())).start();
			home.onBackPressed();
			assertTrue(AppStart.text(home), AppStart.text(home).contains("Do you really want to exit app?"));
			Dialog ask = ShadowDialog.getLatestDialog();
			ask.findViewById(R.id.cancelButton).performClick(); // No
			// After No, the dialog is closed, the home screen is not finishing, and no kill was
			// recorded.
			assertFalse(ask.isShowing() || home.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
			home.onBackPressed();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick(); // Yes
			// Yes must both finish the home screen and kill this process's pid.
			assertTrue(home.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			server.stop();
		}
	}
}
