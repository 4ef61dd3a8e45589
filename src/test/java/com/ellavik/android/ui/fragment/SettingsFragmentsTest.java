package com.ellavik.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SettingsActivity;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The settings screen's two tabs: languages and notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentsTest {

	@Test
	public void languageAndAutoplaySettingsAreKept() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		LanguagesFragment languages = (LanguagesFragment) settings.getSupportFragmentManager().getFragments().get(0);
		NotificationFragment notifications = (NotificationFragment) settings.getSupportFragmentManager().getFragments().get(1);

		// a content language ticked is kept under its name
		ListView rows = (ListView) languages.getView().findViewById(R.id.listView1);
		CheckBox language = (CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox1);
		language.performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		String key = settings.getString(R.string.key_genere_selected_language);
		assertTrue(prefs.getBoolean(key + language.getText(), false));
		// "All Languages" sets every language, and unticked clears every one
		CheckBox all = (CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox1);
		all.performClick();
		assertTrue(prefs.getBoolean(key + "Urdu", false));
		all.performClick();
		assertFalse(prefs.getBoolean(key + "Urdu", true) || prefs.getBoolean(key + language.getText(), true));

		// the app language applied is kept and the main screen restarts in it
		languages.languageSpinner.setSelection(0);
		languages.getView().findViewById(R.id.language_apply).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LocalLanguageUtil.LANGUAGE.HINDI, ApplicationSettings.language);
		assertEquals("HINDI", NetworkUtil.getString(settings, settings.getString(R.string.key_selected_language)));
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// autoplay follows its switch
		boolean autoPlay = notifications.autoPlaySwitch.isChecked();
		notifications.autoPlaySwitch.performClick();
		assertEquals(!autoPlay, ApplicationSettings.autoPlay);
		assertEquals(!autoPlay, NetworkUtil.getBoolean(settings, settings.getString(R.string.key_playOrNot)));
	}
}
