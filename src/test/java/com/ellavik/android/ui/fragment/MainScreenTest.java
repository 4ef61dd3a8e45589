/*
 * Robolectric tests of the main screen's own controls. Each test starts the app through
 * start(stub), so it can choose the server, including one built over changed data, before launch.
 * details opens a channel's card by tapping it, and coming finds a bookable programme in the
 * guide. Tests that switch AppApplication.operatorType to TIGO set it back to OOREDOO in a finally
 * block, because the value is static and outlives the test.
 */
package com.ellavik.android.ui.fragment;

import static com.ellavik.android.AppStart.idle;
import static com.ellavik.android.ui.fragment.CardsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.ellavik.android.AppStart;
import com.ellavik.android.adapter.EpgAdapter;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.OTPWebView;
import com.ooredoo.aptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Date;

import stub.server.StubServer;

/**
 * The main screen's own controls against the stand-in, after a start from the launcher: the genre
 * tabs, the details' programme guide, favourites (TIGO), a channel's WAP page, the privacy page, About.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * start() assigns this field, and stop() relies on that. Every test here calls start before
	 * anything else.
	 */
	StubServer server;
	/**
	 * There is one AppStart per test instance. privacyPolicyPageServed also uses it to settle on
	 * whatever activity the menu opened.
	 */
	AppStart app = new AppStart(new PrintStream(OutputStream.nullOutputStream()));

	MainActivity start(StubServer stub) throws Exception {
		// The server is serving before the activity starts, so the start's first requests reach
		// it.
		server = AppStart.serve(stub);
		return (MainActivity) app.start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** A tap on a channel's card in the tab shown, and the details it opens. */
	static CardDetailFragment details(MainActivity main, String channel) throws InterruptedException {
		((View) find(main.getWindow().getDecorView(), channel).getParent().getParent().getParent()).performClick();
		// The channel name's third ancestor is the card's clickable view. After the tap, the
		// details replace the card stack in content_card_detail.
		idle(40);
		return (CardDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
	}

	@Test
	@Config(qualifiers = "420dpi") // where the post-launch tap's point (the action bar's height) fell on the first language chip
	public void genreTabsLabelledAndStartLeavesLanguageChoices() throws Exception {
		MainActivity main = start(new StubServer());
		PagerTabStrip tabs = (PagerTabStrip) main.findViewById(R.id.indicator);
		// PagerTabStrip keeps the previous, current and next labels as children 0, 1 and 2. Child
		// 1 is the shown tab's label, and a tap on child 2 moves the pager one page on.
		assertEquals("News", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(2).performClick(); // the next tab's label
		assertEquals(1, main.mViewPager.getCurrentItem());
		// The default of true makes this pass unless English was stored as false. In other words,
		// the tap right after launch must not have turned the first language off.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.key_language_selected) + "English", true));
	}

	@Test
	public void guideSetsAReminderForAComingProgramme() throws Exception {
		MainActivity main = start(new StubServer());
		View guide = details(main, "Gulf News 24").getView();
		ListView programmes = (ListView) guide.findViewById(R.id.programmList);
		// If today has no programme still to come, the right button moves the guide to tomorrow
		// before searching again.
		if (coming(programmes) < 0) guide.findViewById(R.id.right_button).performClick(); // today's are over: tomorrow's
		idle(5);
		int coming = coming(programmes);
		programmes.getChildAt(coming).findViewById(R.id.reminder).performClick();
		// The first reminder has just been set, so it is the alarm at the head of the schedule.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		EpgContent programme = (EpgContent) programmes.getItemAtPosition(coming);
		// The alarm time is StartTime read as local "yyyy-MM-dd HH:mm:ss". The note in the intent
		// names the programme.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(programme.StartTime).getTime(), alarm.triggerAtTime);
		assertEquals("Starting now: " + programme.Name, shadowOf(alarm.operation).getSavedIntent().getStringExtra("note"));
		// The last laid-out row is taken as a second, later programme. If it is the same row as
		// the first, the next day's first coming programme is used instead.
		int later = programmes.getChildCount() - 1; // a second programme keeps the first one's reminder
		if (later == coming) {
			guide.findViewById(R.id.right_button).performClick();
			idle(5);
			later = coming(programmes);
		}
		programmes.getChildAt(later).findViewById(R.id.reminder).performClick();
		Set<Long> times = new HashSet<Long>();
		for (ShadowAlarmManager.ScheduledAlarm set : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Only alarms whose intent has a "note" extra count as guide reminders. Two distinct
			// trigger times show that both reminders are kept.
			if (shadowOf(set.operation).getSavedIntent().hasExtra("note")) times.add(set.triggerAtTime);
		}
		assertEquals(2, times.size());
	}

	/** The row of the first programme of the day shown that is not yet on air, or -1. */
	static int coming(ListView programmes) {
		// Only rows that are laid out are scanned. A child index equals the adapter position only
		// while the list is at its top, as it is right after the guide opens.
		for (int i = 0; i < programmes.getChildCount(); i++) {
			if ("Reminder".equals(programmes.getChildAt(i).findViewById(R.id.reminder).getTag(R.string.reminder_image_tag))) return i;
		}
		return -1;
	}

	@Test
	public void guideRowOfAProgrammeOverSinceShown() throws Exception {
		MainActivity main = start(new StubServer());
		ListView programmes = (ListView) details(main, "Gulf News 24").getView().findViewById(R.id.programmList);
		EpgAdapter guide = (EpgAdapter) programmes.getAdapter();
		// The row is bound directly from the adapter, so the test does not depend on how the list
		// lays it out.
		View row = guide.getView(0, null, programmes);
		assertEquals("Playable", row.findViewById(R.id.reminder).getTag(R.string.reminder_image_tag)); // on air
		// it ends while the guide is open, and its row is bound again: no recording, so no play icon, and a tap does nothing
		guide.contents.get(0).EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000));
		guide.getView(0, row, programmes);
		assertTrue(row.findViewById(R.id.reminder).getVisibility() != View.VISIBLE);
		int toasts = ShadowToast.shownToastCount();
		row.findViewById(R.id.reminder).performClick();
		// An unchanged toast count shows the tap did nothing visible.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void unsubscribedVideoDetailsWithoutPreviewOnTigo() throws Exception {
		MainActivity main = start(new StubServer());
		AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO;
		try {
			// previewEnabled is turned off in the session, so the details may not offer a preview
			// page.
			sessionData.getInstance().previewEnabled = false;
			main.getActionBar().setSelectedNavigationItem(2); // Movies
			idle(40);
			ListView cards = (ListView) main.findViewById(R.id.mylist);
			// Scrolling to the last card lays out the unsubscribed ones, so find can reach Night
			// Patrol.
			cards.setSelection(cards.getCount() - 1); // the unsubscribed come last
			idle(5);
			ViewPager pager = (ViewPager) details(main, "Night Patrol").getView().findViewById(R.id.pager); // in no package the subscriber has
			assertEquals(main.getString(R.string.string_subscription_title), pager.getAdapter().getPageTitle(0));
			// The pager holds a single page, the subscription page, with no preview beside it.
			assertEquals(1, pager.getAdapter().getCount());
		} finally {
			AppApplication.operatorType = AppApplication.OPERATOR_TYPES.OOREDOO;
		}
	}

	@Test
	public void favouritesListWhatIsLeft() throws Exception {
		MainActivity main = start(new StubServer());
		AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO; // the TIGO build, whose cards and menu have favourites
		try {
			main.getActionBar().setSelectedNavigationItem(0);
			main.getActionBar().setSelectedNavigationItem(1); // the Live TV cards drawn anew, with their favourite buttons
			idle(40);
			// Gulf News 24 is tapped twice, so its favourite is turned on and then off. That
			// leaves Stadium One and Little Stars, in the order they were added.
			for (String channel : new String[] {"Gulf News 24", "Stadium One", "Gulf News 24", "Little Stars"}) {
				((View) find(main.getWindow().getDecorView(), channel).getParent().getParent()).findViewById(R.id.favourite_image1).performClick();
			}
			shadowOf(main).clickMenuItem(R.id.menu_favourites);
			idle(20);
			CardFavouritesFragment favourites = (CardFavouritesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_card_favourite);
			assertEquals(2, favourites.adapter.getCount());
			assertEquals("Stadium One", favourites.adapter.items.get(0).get("SERVICE_NAME"));
			// the first row reused for the second, as a scrolled list does
			View row = favourites.adapter.getView(1, favourites.adapter.getView(0, null, null), null);
			assertEquals("Little Stars", ((TextView) row.findViewById(R.id.favourite_name_listview)).getText().toString());
			FragmentManager fragments = main.getSupportFragmentManager(); // its view made again
			fragments.beginTransaction().detach(favourites).commitNow();
			fragments.beginTransaction().attach(favourites).commitNow();
			idle(20);
			// After its view is rebuilt, the fragment's list shows the same two favourites.
			assertEquals(2, favourites.favouritesListView.getAdapter().getCount());
			// an activity made again (as on rotation) makes its fragments with their empty constructors
			assertTrue(fragments.getFragmentFactory().instantiate(main.getClassLoader(), CardFavouritesFragment.class.getName()) instanceof CardFavouritesFragment);
		} finally {
			AppApplication.operatorType = AppApplication.OPERATOR_TYPES.OOREDOO;
		}
	}

	@Test
	public void channelWithAWapAddressShowsItsPage() throws Exception {
		File data = Files.createTempDirectory("wap").toFile();
		for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		// The leading newline keeps accessType=1 on a line of its own even when the copied file
		// does not end with one.
		Files.write(new File(data, "settings.properties").toPath(), "\naccessType=1\n".getBytes(), StandardOpenOption.APPEND); // WAP access
		MainActivity main = start(new StubServer(data.getPath()));
		WebView page = (WebView) details(main, "Stadium One").getView().findViewById(R.id.webView1);
		String url = shadowOf(page).getLastLoadedUrl();
		// In WAP access mode the details load the channel's stream page: http on the sgduip host,
		// the SRV_SPORT stream path, ending in .m3u8.
		assertTrue(url, url.startsWith("http://" + main.getString(R.string.sgduip) + "/stream/SRV_SPORT/") && url.endsWith(".m3u8"));
	}

	@Test
	public void privacyPolicyPageServed() throws Exception {
		MainActivity main = start(new StubServer());
		shadowOf(main).clickMenuItem(R.id.menu_privacypolicy);
		// settle returns the activity the menu item opened, which here is the OTPWebView screen.
		OTPWebView page = (OTPWebView) app.settle(main);
		// This makes a real HTTP request to the URL the page loaded, so the check covers what the
		// server returns and not just the address.
		HttpURLConnection policy = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
		assertEquals(200, policy.getResponseCode());
		assertTrue(new String(policy.getInputStream().readAllBytes()).contains("Privacy Policy"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = start(new StubServer());
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		// "Version 1.0" is the exact message the About dialog shows, matched in full.
		assertEquals("Version 1.0", shadowOf(about).getMessage().toString());
	}
}
