/*
 * Starts the app from subscriber data in which the back end knows no subscriber for the line, so
 * the start lands on OTPVerificationActivity. Each test enters the same number, which makes the
 * stub server issue a PIN that server.pinFor reads back. The PIN is then delivered in one of three
 * ways: typed in, through an SMS Retriever broadcast, or through a raw SMS_RECEIVED broadcast
 * built by smsDeliverPdu and septets. Each test then expects AppStart to settle on MainActivity
 * with the number stored in the session.
 */
package com.ellavik.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import stub.server.StubServer;

/**
 * Sign-in: where the network reports no number, the back end knows no subscriber for the line and
 * the start opens the PIN screen (waiting for the PIN's SMS); the number entered gets a PIN from the
 * stand-in, a wrong PIN is refused, the right one signs the subscriber in and the start goes on to
 * the home screen, also where the phone refuses the app its IMSI (Android 10 on). The PIN may also
 * come read by the SMS Retriever, or in an SMS from the sender ATMOVI.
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
			// The PIN screen has registered for incoming SMS broadcasts while it waits for the
			// PIN.
			assertTrue(shadowOf(otp.getApplication()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			// Picks whichever of 0000 and 1111 differs from the real PIN, so the PIN entered is
			// always wrong.
			otp.mOTPEditText.setText(server.pinFor("965599887766").equals("0000") ? "1111" : "0000");
			otp.mOTPButton.performClick();
			AppStart.idle(20);
			assertEquals("OTP verification failed", ShadowToast.getTextOfLatestToast());
			assertFalse(otp.isFinishing());
			// Submitting the number again asks for a new PIN, and pinFor then returns that newer
			// one.
			otp.mMobileNoSubmit.performClick(); // a new PIN
			AppStart.idle(20);
			otp.mOTPEditText.setText(server.pinFor("965599887766"));
			otp.mOTPButton.performClick();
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
			// Before a number is submitted, neither the PIN field nor its notice is visible.
			assertFalse(otp.mOTPEditText.isShown() || otp.mNotificationText.isShown()); // no PIN asked for yet
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			assertTrue(otp.mOTPEditText.isShown() && otp.mNotificationText.isShown());
			// The broadcast is limited to the app's package and carries a SUCCESS status, with the
			// PIN inside the message text.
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

	@Test
	public void pinSmsFromAtmoviSignsIn() throws Exception {
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "subscribers.txt", "| line |", "|      |")));
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			OTPVerificationActivity otp = (OTPVerificationActivity) app.start();
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			// The pdus extra carries raw PDU byte arrays, as a real SMS_RECEIVED broadcast does,
			// here one message from ATMOVI.
			otp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { smsDeliverPdu("ATMOVI", "PIN:" + server.pinFor("965599887766")) }));
			Activity home = app.settle(otp);
			assertTrue(home.getClass().getName(), home instanceof MainActivity);
			assertEquals("965599887766", sessionData.getInstance().msisdn);
		} finally {
			server.stop();
		}
	}

	@Test
	public void pinAcceptedWhereThePhoneRefusesTheImsi() throws Exception {
		StubServer server = AppStart.serve(new StubServer(AppStart.data(data.getRoot(), "subscribers.txt", "| line |", "|      |")));
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			OTPVerificationActivity otp = (OTPVerificationActivity) app.start();
			// The IMSI is refused only after the start, so the refusal meets the PIN submission
			// and the steps that follow it.
			shadowOf((TelephonyManager) otp.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
			otp.mMobileNoEditText.setText("965599887766");
			otp.mMobileNoSubmit.performClick();
			AppStart.idle(20);
			otp.mOTPEditText.setText(server.pinFor("965599887766"));
			otp.mOTPButton.performClick();
			Activity home = app.settle(otp);
			assertTrue(home.getClass().getName(), home instanceof MainActivity);
		} finally {
			// The permission is restored through the application's TelephonyManager, so later
			// tests in the JVM do not inherit the refusal.
			shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
			server.stop();
		}
	}

	/** A GSM SMS-DELIVER PDU from an alphanumeric sender, its text in the 7-bit alphabet (letters, digits and ':' as in ASCII). */
	static byte[] smsDeliverPdu(String sender, String text) {
		// The PDU is built in order: a header ending with the sender, the packed sender, a fixed
		// block whose last byte is the text length, and then the packed text.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// For ATMOVI, (6 * 7 + 3) / 4 = 45 / 4 = 11.
		pdu.writeBytes(new byte[] { 0x00, 0x04, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0 });
		pdu.writeBytes(septets(sender));
		// The last byte counts characters rather than packed bytes. An 8-character text has 8 here
		// while it packs into 7 bytes.
		pdu.writeBytes(new byte[] { 0x00, 0x00, 0x42, 0x10, 0x21, 0x00, 0x00, 0x00, 0x00, (byte) text.length() });
		pdu.writeBytes(septets(text));
		return pdu.toByteArray();
	}

	static byte[] septets(String s) {
		// The size is 7 bits per character, rounded up to whole bytes. Six characters give 49 / 8
		// = 6 bytes, and eight give 63 / 8 = 7 bytes.
		byte[] packed = new byte[(s.length() * 7 + 7) / 8];
		for (int i = 0, bit = 0; i < s.length(); i++, bit += 7) {
			// Character i starts at bit 7 * i. Its low bits go into byte bit / 8, shifted up by
			// bit % 8, and the byte cast drops whatever rises past 8 bits.
			packed[bit / 8] |= (byte) (s.charAt(i) << (bit % 8));
			// When the offset is 0 or 1, all 7 bits fit in the current byte. At larger offsets the
			// top bits spill into the next byte. For example, at bit 7 one bit stays in byte 0 and
			// the other six go into byte 1.
			if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (s.charAt(i) >> (8 - bit % 8));
		}
		return packed;
	}
}
