/*
 * Robolectric tests of the main screen's cards, run end to end. Each test starts the app through
 * AppStart against its own StubServer and then works it through the action bar, the collection
 * spinner and button clicks. Assertions check the visible text, fragments, toasts, dialogs,
 * scheduled alarms and the feedback the server records. Tests that change static state
 * (AppApplication.operatorType, sessionData flags) put it back in a finally block, so the next
 * test starts from the default Ooredoo setup. The helpers find and channel are static because
 * MainScreenTest and PlaybackTest reuse them.
 */
package com.ellavik.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ellavik.android.AppStart.idle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ellavik.android.AppStart;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stub.server.StubServer;

/**
 * The cards of the main screen against the stand-in: the app is started from its launcher, then
 * used as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets a fresh server.
	 * twoUpcomingCardsKeepTheirOwnReminders replaces it, and stop() stops whichever server is
	 * current at the end.
	 */
	StubServer server = new StubServer();
	MainActivity main;

	public CardsTest() throws Exception {
	}

	@Before
	public void start() throws Exception {
		// The server must be serving before the app starts, because the start already fetches from
		// it. AppStart's printed output goes to a null stream and is thrown away.
		AppStart.serve(server);
		main = (MainActivity) new AppStart(new PrintStream(OutputStream.nullOutputStream())).start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The home card stack, showing the given collection. */
	CardStackFragment home(int collection) throws InterruptedException {
		// Navigation item 0 puts the card stack into content_card_detail, so the cast on the next
		// lookup holds. The spinner index picks the collection: the tests use 0 for the first
		// (news) collection, 1 for Sports and 4 for Movies.
		main.getActionBar().setSelectedNavigationItem(0);
		idle(40);
		CardStackFragment home = (CardStackFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
		home.collectionSpinner.setSelection(collection);
		idle(30);
		return home;
	}

	@Test
	public void homeCardStackFromRecommendationsAndGuide() throws Exception {
		CardStackFragment home = home(0);
		// the first collection's card, its global id matched to the stored guide's service
		BaseCardData card = home.cards.get(0);
		// serviceIds maps a card's global id to the service id taken from the stored guide. This
		// is how the card gets linked to SRV_NEWS.
		assertEquals("SRV_NEWS", home.serviceIds.get(card.globalID));
		// Cards in the stack are tagged with their index in home.cards. Tag 0 is the first card,
		// which every test here reads as the top of the stack.
		View top = home.cardStackLayout.findViewWithTag(0);
		// The IsPlayAction tag on the play button records which action a tap takes. The tests see
		// "play", "reminder" and "subcription", spelled as the code stores it.
		assertEquals("play", top.findViewById(R.id.play_button_image).getTag(R.string.IsPlayAction));
		String shown = AppStart.text(main);
		// The whole screen text is passed as the failure message, so a failing run shows what was
		// actually drawn.
		assertTrue(shown, shown.contains(card.title) && shown.contains("[News]"));
		// trivia pages from the channel's video feed
		assertTrue(shown, shown.contains("Behind the scenes at the studio"));
	}

	@Test
	public void liveChannelCardsShowWhatIsOnAirAndPlay() throws Exception {
		main.getActionBar().setSelectedNavigationItem(0);
		// Choosing item 0 first makes the choice of item 1 a real change, so the Live TV cards are
		// built again instead of being kept from an earlier selection.
		main.getActionBar().setSelectedNavigationItem(1); // the Live TV cards drawn anew, now playing fetched
		idle(40);
		String shown = AppStart.text(main);
		// the programme on air; the music channel's programmes change at noon
		assertTrue(shown, shown.contains("Beat Box\n  Non-Stop Hits\n  12:00 AM-12:00 PM\n") || shown.contains("Beat Box\n  Top Twenty\n  12:00 PM-12:00 AM\n"));
		((View) find(main.getWindow().getDecorView(), "Gulf News 24").getParent().getParent()).findViewById(R.id.play_button).performClick();
		idle(20);
		// The play tap posts feedback for SRV_NEWS with type 1. The server records each request as
		// path plus parameters, and the message shows every recorded entry.
		assertTrue(server.feedback().toString(), server.feedback().contains("/recommendations/v2/feedback {serviceId=SRV_NEWS, type=1}"));
	}

	@Test
	public void playNeedsSubscriptionOrFreePreview() throws Exception {
		CardOverlayFragment overlay = (CardOverlayFragment) main.getSupportFragmentManager().findFragmentById(R.id.card_overlay);
		// A stored free-preview time of 0 ms means an unsubscribed channel has no preview left.
		NetworkUtil.putLong(main, main.getString(R.string.key_time_entitlement), 0);
		// GID_1002 is a channel the subscriber has not bought. Its overlay card is kept so it can
		// be clicked again once preview time is granted.
		View suggestion = new CardViewFactory(main).createOverlayCard(channel("GID_1002"), null);
		suggestion.performClick();
		idle(20);
		// The overlay's pager shows the clicked channel on page 0. With no entitlement, that
		// page's player view never gets a player.
		CardVideoPlayerView player = overlay.pagerAdapter.getPlayerAt(0);
		assertEquals(main.getString(R.string.no_further_entitlement), ShadowToast.getTextOfLatestToast());
		assertNull(player.player);
		// a subscribed channel plays without free preview
		new CardViewFactory(main).createOverlayCard(channel("GID_1001"), null).performClick();
		idle(20);
		assertNotNull(overlay.pagerAdapter.getPlayerAt(0).player);
		// the unsubscribed one plays while free preview is left
		NetworkUtil.putLong(main, main.getString(R.string.key_time_entitlement), 60000);
		suggestion.performClick();
		idle(20);
		assertNotNull(overlay.pagerAdapter.getPlayerAt(0).player);
	}

	@Test
	public void unsubscribedCardOffersItsPacks() throws Exception {
		CardStackFragment home = home(1); // Sports, whose channel the subscriber has not bought
		View subscribe = home.cardStackLayout.findViewWithTag(0).findViewById(R.id.play_button_image);
		// "subcription" marks a card whose channel is not in any package the subscriber holds. Its
		// button opens the card's details with the packs on offer, not a player.
		assertEquals("subcription", subscribe.getTag(R.string.IsPlayAction));
		subscribe.performClick();
		idle(40);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);
		String shown = AppStart.text(main);
		assertTrue(shown, shown.contains("Sports Pack") && shown.contains("1500 fils"));
		// the weekly price asks for consent, charging what the card shows, then opens the operator's consent page for that pack
		((View) find(main.getWindow().getDecorView(), "1500 fils").getParent()).performClick();
		// The consent text repeats the card's price and period, so a mismatch between the two
		// would fail here.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You will be charged 1500 fils every 7 days until you unsubscribe."));
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok").performClick();
		// Confirming the dialog starts SubscriptionWebView for a result. The consent gateway URL
		// arrives in the SERVICE_ID_NAME extra and names purchase item PITEM_2.
		Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SubscriptionWebView.class.getName(), consent.getComponent().getClassName());
		assertTrue(consent.getStringExtra("SERVICE_ID_NAME"), consent.getStringExtra("SERVICE_ID_NAME").contains("ConsentGateway/CGRequest?purchaseItemID=PITEM_2"));
	}

	@Test
	public void packOnWifiAsksForMobileData() throws Exception {
		// The active network is switched to a connected Wi-Fi one before the packs open, so the
		// pack tap sees Wi-Fi instead of mobile data.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		home(1).cardStackLayout.findViewWithTag(0).findViewById(R.id.play_button_image).performClick(); // Sports' packs
		idle(40);
		View weekly = (View) find(main.getWindow().getDecorView(), "1500 fils").getParent();
		weekly.performClick();
		// On Wi-Fi the first tap does not ask for consent. It asks the user to turn on mobile
		// data.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.switchonmobiledata)));
		// the same on VODAFONEQATAR, whose subscription identifies the number by the network
		AppApplication.operatorType = AppApplication.OPERATOR_TYPES.VODAFONEQATAR;
		try {
			// numbertocheck is set to the session's msisdn, so this path gets past the number
			// check. The only thing that stops it is the network type.
			NetworkUtil.putString(main, "numbertocheck", sessionData.getInstance().msisdn);
			weekly.performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(5);
			assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.switchonmobiledata)));
		} finally {
			// The operator type is static, so it is reset even when an assertion fails. Otherwise
			// later tests would run as VODAFONEQATAR.
			AppApplication.operatorType = AppApplication.OPERATOR_TYPES.OOREDOO;
		}
	}

	@Test
	public void videoCardPlaysFromHome() throws Exception {
		CardStackFragment home = home(4); // Movies
		home.cardStackLayout.findViewWithTag(0).findViewById(R.id.play_button_image).performClick();
		idle(40);
		CardOverlayFragment overlay = (CardOverlayFragment) main.getSupportFragmentManager().findFragmentById(R.id.card_overlay);
		// Playing from the home stack fills the overlay's card list starting with the tapped card,
		// so the titles of the two first entries match.
		assertEquals(home.cards.get(0).title, overlay.pagerAdapter.cardList.get(0).title);
		assertNotNull(overlay.pagerAdapter.getPlayerAt(0).player);
	}

	@Test
	public void upcomingCardRemindsAtItsStart() throws Exception {
		CardStackFragment home = home(4); // Movies: the guide's videos, then a premiere it does not hold
		// In Movies the premiere is the last card. Its index doubles as its view tag in the stack.
		int last = home.cards.size() - 1;
		BaseCardData premiere = home.cards.get(last);
		View card = home.cardStackLayout.findViewWithTag(last);
		assertEquals(main.getString(R.string.reminder_channel_status), ((TextView) card.findViewById(R.id.channel_status)).getText().toString());
		View reminder = card.findViewById(R.id.play_button_image);
		assertEquals("reminder", reminder.getTag(R.string.IsPlayAction));
		reminder.performClick();
		idle(20);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The reminder fires exactly at the premiere's startDate, as parsed by Util.parseDate. The
		// next check requires that moment to be in the future, so a past premiere would not be
		// scheduled this way.
		assertEquals(Util.parseDate(premiere.startDate).getTime(), alarm.triggerAtTime);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// Sending the alarm's PendingIntent plays the part of the alarm going off. The
		// notification it posts carries the premiere's title.
		alarm.operation.send();
		idle(5);
		Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Festival Night", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void relatedVideosOfALiveChannelComeFromTheDefaultChannel() throws Exception {
		// GID_1002 has no channel of its own, so its related videos must come from the default
		// channel.
		BaseCardData card = channel("GID_1002"); // no channel of its own
		View related = new CardViewFactory(main).createView(card, CardViewFactory.ViewType.RELATED_LIST_VIEW);
		// The view only loads its list once it is attached, so it is added to the activity the way
		// a card's details would show it.
		main.addContentView(related, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // shown, as in a card's details
		idle(40);
		ListView list = related.findViewById(R.id.list_related);
		assertTrue(list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// After loading the related list, the card still carries its own global id and not the
		// default channel's.
		assertEquals("GID_1002", card.globalID);
	}

	@Test
	public void playAndReminderSendNoEventWithAnalyticsOff() throws Exception {
		// the guide turns analytics on; the app's settings keep it off (Analytics.init at start)
		sessionData.getInstance().analyticsAma = true;
		try {
			CardStackFragment home = home(4); // Movies
			home.cardStackLayout.findViewWithTag(home.cards.size() - 1).findViewById(R.id.play_button_image).performClick(); // reminder
			idle(20);
			home.cardStackLayout.findViewWithTag(0).findViewById(R.id.play_button_image).performClick(); // play
			idle(20);
			// Log lines under the FirebaseAnalytics tag are where analytics events would appear.
			// None may start with "recommendation".
			for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("FirebaseAnalytics")) assertFalse(event.msg, event.msg.startsWith("recommendation"));
		} finally {
			sessionData.getInstance().analyticsAma = false;
		}
	}

	@Test
	public void homeViewMadeAgainListsEachCollectionOnceAndStopsTheOldTimers() throws Exception {
		// Clearing the cached preferences makes the home screen the first code to load them again
		// after the start.
		NetworkUtil.prefs = null; // the home screen is the first to read a preference
		CardStackFragment home = home(0);
		int names = home.collectionSpinner.getAdapter().getCount();
		// Each collection name appears once in the spinner, matching the list of collections.
		assertEquals(home.collections.size(), names);
		FragmentManager fragments = main.getSupportFragmentManager();
		// Detaching destroys the fragment's view but keeps the fragment object, including its
		// collections, handler and runnables.
		fragments.beginTransaction().detach(home).commitNow(); // its view destroyed
		// With the view gone, neither the top-card timer nor the trivia timer may still be queued
		// on the handler.
		assertFalse(home.handler.hasCallbacks(home.moveTopCardRunnable) || home.handler.hasCallbacks(home.moveTriviaRunnable));
		fragments.beginTransaction().attach(home).commitNow(); // and made again
		idle(40);
		// Building the view again must not add the collections a second time. The count stays
		// equal to the first pass, and the selection goes back to the first collection.
		assertEquals(names, home.collectionSpinner.getAdapter().getCount());
		assertEquals(home.collections.get(0).collectionName, home.collectionSpinner.getSelectedItem());
		// The top-card timer is posted again for the new view.
		assertTrue(home.handler.hasCallbacks(home.moveTopCardRunnable));
	}

	@Test
	public void twoUpcomingCardsKeepTheirOwnReminders() throws Exception {
		server.stop(); // the stand-in again, with a second premiere among the films
		// A new server is built over a temporary copy of the data in which premieres.txt also
		// lists Winter Tides. Calling serve on it makes the app start against it, and the field
		// now points to it so stop() ends it.
		server = AppStart.serve(new StubServer(AppStart.data(Files.createTempDirectory("premieres").toFile(), "premieres.txt", "| 21:00 | 110",
				"| 21:00 | 110\nGID_3002 | Winter Tides | Movies | English | A ferry crew's last winter run | 2 | 20:00 | 95")));
		CardStackFragment home = home(4);
		// This clicks the reminder on the last two cards, which are the two premieres. The loop
		// bound is computed again each pass, but the card list does not change between passes.
		for (int last = home.cards.size() - 1; last >= home.cards.size() - 2; last--) {
			home.cardStackLayout.findViewWithTag(last).findViewById(R.id.play_button_image).performClick();
			idle(20);
		}
		Set<String> reminded = new HashSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Each alarm's saved intent carries its premiere's title. Two distinct titles show
			// that the second reminder did not replace the first.
			reminded.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
		}
		assertTrue(reminded.toString(), reminded.containsAll(Arrays.asList("Festival Night", "Winter Tides")));
	}

	/**
	 * This is a depth-first search for the first TextView (including Buttons) whose whole text
	 * equals the given text. It returns null when nothing matches. Non-ViewGroup views end the
	 * loop right away, so a leaf that does not match yields null.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * This is a minimal live card: only its global id is set, and the id is reused as the title.
	 * Every other field keeps its LiveCardData default.
	 */
	static BaseCardData channel(String globalId) {
		BaseCardData card = new LiveCardData();
		card.globalID = globalId;
		card.title = globalId;
		return card;
	}

	@Test
	public void searchSuggestsGuideServices() throws Exception {
		SearchView search = (SearchView) main.findViewById(R.id.customsearchview);
		// The search view is expanded first so that setting the query reaches its listener.
		search.setIconified(false);
		idle(5);
		search.setQuery("Gulf News", false); // the guide matches names without their spaces
		idle(20);
		SearchSuggestions suggestions = main.searchSuggestions;
		// A single suggestion means only Gulf News 24 matches "Gulf News"; other guide services
		// must not match.
		assertEquals(1, suggestions.suggestionList.getAdapter().getCount());
		assertEquals("Gulf News 24", ((BaseCardData) suggestions.suggestionList.getAdapter().getItem(0)).title);
		// cleared, then typed again: the suggestions show again
		search.setQuery("", false);
		search.setQuery("Stadium", false);
		idle(20);
		assertFalse(suggestions.isHidden());
		assertEquals("Stadium One", ((BaseCardData) suggestions.suggestionList.getAdapter().getItem(0)).title);
	}
}
