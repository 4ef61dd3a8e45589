package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.AppStart;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import stub.server.StubServer;

/**
 * Sign-in: where the network reports no number, the back end knows no subscriber for the line and
 * the start opens the PIN screen (waiting for the PIN's SMS); the number entered gets a PIN from the
 * stand-in, a wrong PIN is refused, the right one signs the subscriber in and the start goes on to
 * the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void unknownLineSignsInWithThePinSent() throws Exception {
		for (File file : new File("stubs/server/data").listFiles()) Files.copy(file.toPath(), new File(data.getRoot(), file.getName()).toPath());
		File subscribers = new File(data.getRoot(), "subscribers.txt");
		Files.writeString(subscribers.toPath(), Files.readString(subscribers.toPath()).replace("| line |", "|      |"));
		StubServer server = AppStart.serve(new StubServer(data.getRoot().getPath()));
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			OTPVerificationActivity otp = (OTPVerificationActivity) app.start();
			assertTrue(shadowOf(otp.getApplication()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			otp.mOTPEditText.setText(server.pinFor("965599887766").equals("0000") ? "1111" : "0000");
			otp.mOTPBUtton.performClick();
			AppStart.idle(20);
			assertEquals("OTP verification failed", ShadowToast.getTextOfLatestToast());
			assertFalse(otp.isFinishing());
			otp.mMobileNoSubmit.performClick(); // a new PIN
			AppStart.idle(20);
			otp.mOTPEditText.setText(server.pinFor("965599887766"));
			otp.mOTPBUtton.performClick();
			Activity home = app.settle(otp);
			assertTrue(home.getClass().getName(), home instanceof MainActivity);
			assertEquals("965599887766", sessionData.getInstance().msisdn);
		} finally {
			server.stop();
		}
	}
}
