package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.AppStart;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

import stub.server.StubServer;

/**
 * Sign-in: where the network reports no number, the back end knows no subscriber for the line and
 * the start opens the PIN screen (waiting for the PIN's SMS); the number entered gets a PIN from the
 * stand-in, a wrong PIN is refused, the right one signs the subscriber in and the start goes on to
 * the home screen. The PIN may also come read by the SMS Retriever.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void unknownLineSignsInWithThePinSent() throws Exception {
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "subscribers.txt", "| line |", "|      |")));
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

	@Test
	public void pinReadBySmsRetrieverSignsIn() throws Exception {
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "subscribers.txt", "| line |", "|      |")));
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			OTPVerificationActivity otp = (OTPVerificationActivity) app.start();
			assertFalse(otp.mOTPEditText.isShown() || otp.mNotificationText.isShown()); // no PIN asked for yet
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			assertTrue(otp.mOTPEditText.isShown() && otp.mNotificationText.isShown());
			otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(otp.getPackageName())
					.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
					.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your TV PIN is " + server.pinFor("965599887766")));
			Activity home = app.settle(otp);
			assertTrue(home.getClass().getName(), home instanceof MainActivity);
			assertEquals("965599887766", sessionData.getInstance().msisdn);
		} finally {
			server.stop();
		}
	}
}
