/*
 * Robolectric tests of SettingsActivity's two fragments: the first builds the settings screen
 * alone, the other two start the whole app through AppStart against a StubServer. The first test
 * reads its results back from default shared preferences, NetworkUtil and the static
 * ApplicationSettings. The app tests open settings from MainActivity's menu and pass the current
 * activity to app.settle, whose result is cast to the activity that should come next. apply and
 * answer are the shared steps: apply picks a spinner entry and presses apply, and answer taps the
 * notification switch and clicks a button in the latest dialog. In finally,
 * ApplicationSettings.language goes back to English and the server is stopped, whether or not the
 * asserts pass.
 */
package com.ellavik.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import com.ellavik.android.AppStart;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SettingsActivity;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.NetworkUtil;
import com.google.android.gcm.GCMRegistrar;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;

import stub.server.StubServer;

/**
 * The settings screen's two tabs: languages and notifications. The app language applied restarts
 * the main screen in it; the notifications switch, answered Yes, registers or unregisters the
 * device at the back end, and answered No turns back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentsTest {

	@Test
	public void languageAndAutoplaySettingsAreKept() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The tabs are told apart only by their order in the support fragment manager (0
		// languages, 1 notifications), so a change in how SettingsActivity adds them breaks these
		// casts.
		LanguagesFragment languages = (LanguagesFragment) settings.getSupportFragmentManager().getFragments().get(0);
		NotificationFragment notifications = (NotificationFragment) settings.getSupportFragmentManager().getFragments().get(1);

		// a content language ticked is kept under its name
		ListView rows = (ListView) languages.getView().findViewById(R.id.listView1);
		// Row 0 holds the "All Languages" box, so row 1 is the first single language, and its box
		// text is the suffix of its preference key.
		CheckBox language = (CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox1);
		language.performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		String key = settings.getString(R.string.key_genere_selected_language);
		// A default of false makes a key that was never written fail the check.
		assertTrue(prefs.getBoolean(key + language.getText(), false));
		// "All Languages" sets every language, and unticked clears every one
		CheckBox all = (CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox1);
		all.performClick();
		assertTrue(prefs.getBoolean(key + "Urdu", false));
		all.performClick();
		// A default of true means each key must be present and false: a key that was removed, not
		// just cleared, would fail here too.
		assertFalse(prefs.getBoolean(key + "Urdu", true) || prefs.getBoolean(key + language.getText(), true));

		// autoplay follows its switch
		boolean autoPlay = notifications.autoPlaySwitch.isChecked();
		notifications.autoPlaySwitch.performClick();
		assertEquals(!autoPlay, ApplicationSettings.autoPlay);
		assertEquals(!autoPlay, NetworkUtil.getBoolean(settings, settings.getString(R.string.key_playOrNot)));
	}

	@Test
	public void appLanguageAppliedOnTheMainScreenThenEnglishAgain() throws Exception {
		// The server is kept in a local so that finally can stop it even when an assert fails.
		StubServer server = AppStart.serve(new StubServer());
		try {
			// App output goes to a PrintStream over a null stream, so nothing is printed.
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			MainActivity main = apply(app, (MainActivity) app.start(), 0); // Hindi
			assertEquals("HINDI", NetworkUtil.getString(main, main.getString(R.string.key_selected_language)));
			String shown = AppStart.text(main);
			// The shown text doubles as the failure message, so a failing run prints what the
			// screen held.
			assertTrue(shown, shown.contains("[सीधा प्रसारण]") && !shown.contains("[Live TV]")); // Live TV
			assertTrue(main.mTabNavigatePagerAdapter.titles.toString(), main.mTabNavigatePagerAdapter.titles.contains("समाचार")); // News
			main = apply(app, main, 1); // English
			assertEquals(LocalLanguageUtil.LANGUAGE.ENGLISH, ApplicationSettings.language);
			assertEquals("ENGLISH", NetworkUtil.getString(main, main.getString(R.string.key_selected_language)));
			assertTrue(AppStart.text(main).contains("[Live TV]"));
		} finally {
			ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.ENGLISH;
			server.stop();
		}
	}

	/** Applies the app language at this entry of the settings' spinner and returns the main screen it restarts. */
	static MainActivity apply(AppStart app, MainActivity main, int entry) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = (SettingsActivity) app.settle(main);
		LanguagesFragment languages = (LanguagesFragment) settings.getSupportFragmentManager().getFragments().get(0);
		// Selecting an entry applies nothing by itself; the apply button's click does, and the
		// MainActivity it restarts is what settle(settings) returns.
		languages.languageSpinner.setSelection(entry);
		languages.getView().findViewById(R.id.language_apply).performClick();
		return (MainActivity) app.settle(settings);
	}

	@Test
	public void notificationSwitchRegistersAndUnregistersAtTheStandIn() throws Exception {
		StubServer server = AppStart.serve(new StubServer());
		try {
			AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));
			MainActivity main = (MainActivity) app.start();
			// the id the app registered with Google (the stand-in's local one) is known to the back end
			String id = GCMRegistrar.getRegistrationId(main);
			// Right after start, exactly one id must be known to the back end: the one
			// GCMRegistrar holds.
			assertEquals(Collections.singleton(id), server.registrations());
			shadowOf(main).clickMenuItem(R.id.menu_settings);
			SettingsActivity settings = (SettingsActivity) app.settle(main);
			Switch notifications = ((NotificationFragment) settings.getSupportFragmentManager().getFragments().get(1)).notificationSwitch;
			assertTrue(notifications.isChecked());
			answer(notifications, R.id.dialog_left_btn); // Yes: off
			assertFalse(notifications.isChecked() || server.registrations().contains(id));
			answer(notifications, R.id.dialog_left_btn); // Yes: on
			assertTrue(notifications.isChecked() && server.registrations().contains(id));
			// The right button answers No, so the state must stay as the previous Yes left it.
			answer(notifications, R.id.dialog_right_btn); // No: stays on
			assertTrue(notifications.isChecked() && server.registrations().contains(id));
		} finally {
			server.stop();
		}
	}

	/** Taps the switch and answers its question with this button. */
	static void answer(Switch toggle, int button) throws Exception {
		long now = SystemClock.uptimeMillis();
		// A DOWN and UP pair with one time stamp at point (1,1) sends the tap through the switch's
		// touch handling, as a finger would.
		toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// The short idle lets the dialog show before getLatestDialog reads it; the longer one
		// after the click gives the outcome time to land before the caller's asserts.
		AppStart.idle(2);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppStart.idle(20);
	}
}
