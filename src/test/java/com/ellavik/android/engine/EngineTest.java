/*
 * Runs the engine's download, query, subscription, push, guide, feedback and image paths against a
 * local StubServer under Robolectric. Each test starts a fresh server, points every host in the
 * shared sessionData singleton at it, and builds an AptvEngineImpl over a new dataStore. Engine
 * work runs on its own threads and posts its answers to the main looper. So each helper collects
 * answers into a list, and await idles the looper until the list fills. Most tests first call
 * downloadGuide, because the queries, the cache and the player paths read what that download
 * stored.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.data.DebugHelper;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvImageCaching;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCachingMap;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.*;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.MediaUtil;
import com.ellavik.android.util.ServiceAccessListener;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.PushNotificationUtil;
import com.ooredoo.aptv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stub.server.StubServer;

/** The engine against the stand-in back end, as the start screens join them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * SUBSCRIBER holds a purchase on the server from the start, as the enquiry test shows.
	 * UNMARKED stays unpaid until markPaid is called for it.
	 */
	static final String SUBSCRIBER = "965511223344", UNMARKED = "965599887766";
	/**
	 * This is a singleton shared by every engine class, so setUp clears its sessionMap and
	 * rewrites its hosts before each test.
	 */
	final sessionData session = sessionData.getInstance();
	final Context context = RuntimeEnvironment.getApplication();
	StubServer server;
	AptvEngineImpl engine;

	@Before
	public void setUp() throws Exception {
		server = new StubServer();
		// The value start returns is used as the port for every host set below.
		String host = "127.0.0.1:" + server.start(0);
		// Clearing first drops values an earlier test left behind, such as the favourite list that
		// addFavourite writes.
		session.sessionMap.clear();
		session.setSgduIp(host);
		session.setServerIp(host);
		session.setNotificationIp(host);
		session.msisdnHeaderKey = "x-msisdn";
		session.operatorName = "ooredoo";
		// The engine is built directly rather than by the app, so active and store are set by
		// hand. The feedback test writes through engine.store and reads back through
		// engine.queryEntries.
		engine = new AptvEngineImpl(context);
		engine.active = true;
		engine.store = new dataStore(context);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Idles the main looper, where the engine posts its answers, until done. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 15 s. Each round fails the test once the deadline has
		// passed, or else idles the main looper so posted callbacks run. The loop exits as soon as
		// done is true, even on the first check without idling at all.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("no answer", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The account status of the finished guide download for a number. */
	AptvAccountEnquiryResult downloadGuide(String msisdn) throws InterruptedException {
		// The number reaches the download only through the session singleton, so it must be set
		// before requestNewTimeStamp is called.
		session.msisdn = msisdn;
		final List<AptvAccountEnquiryResult> finished = new ArrayList<AptvAccountEnquiryResult>();
		// The listener may be called more than once as the download goes on. Only a call with done
		// true is kept, and the first such account result is returned.
		new AptvDMImpl(context).requestNewTimeStamp((fragments, account, status, headers, progress, done) -> {
			if (done) finished.add(account);
		});
		await(() -> !finished.isEmpty());
		return finished.get(0);
	}

	/** The rows a worker thread of the engine answers. */
	List<HashMap<String, String>> rows(Function<AptvEngineListener.ResultListener, Thread> worker) throws InterruptedException {
		final List<List<HashMap<String, String>>> answers = new ArrayList<List<HashMap<String, String>>>();
		worker.apply(answers::add).start();
		await(() -> !answers.isEmpty());
		return answers.get(0);
	}

	/**
	 * Collects one column's values as a set, so duplicates and row order don't matter. A row
	 * without that column adds null.
	 */
	static HashSet<String> column(List<HashMap<String, String>> rows, String name) {
		HashSet<String> values = new HashSet<String>();
		for (HashMap<String, String> row : rows) values.add(row.get(name));
		return values;
	}

	@Test
	public void guideOfAKnownSubscriberIsStoredAndQueried() throws Exception {
		// Status 0 marks the known subscriber's download. The queries below find rows only because
		// this download stored the guide.
		assertEquals(0, downloadGuide(SUBSCRIBER).globalStatusCode);
		// Type "1" yields four genres, while type "4" yields both languages. The "LANGAUGE" column
		// name is spelled as the engine returns it.
		assertEquals(new HashSet<String>(Arrays.asList("News", "Sports", "Kids", "Music")), column(rows(l -> new DistinctGenresThread(engine, "1", l)), "GENRE"));
		assertEquals(new HashSet<String>(Arrays.asList("Arabic", "English")), column(rows(l -> new DistinctLanguagesThread(engine, "4", l)), "LANGAUGE"));
		// The set's toString prints the single name in brackets, so exactly one Kids service of
		// type 1 is expected.
		assertEquals("[Little Stars]", column(rows(l -> new ServicesThread(engine, "1", "Kids", null, l)), "SERVICE_NAME").toString());
		// The term is set on the engine as well as passed to SearchThread, and the search must
		// match SRV_MOV2 only.
		engine.searchTerm = "Harbour";
		assertEquals("[SRV_MOV2]", column(rows(l -> new SearchThread(engine, "Harbour", l)), "SERVICE_ID_NAME").toString());
		// Reads the listed columns of the ACCESS rows whose SERVICE_REFERENCE_ID is SRV_NEWS. The
		// news channel has three, at bandwidths 50, 200 and 500.
		List<HashMap<String, String>> access = rows(l -> new CustomDataThread(engine, "ACCESS",
				Arrays.asList("ACCESS_TYPE_ID", "ACCESS_SERVICEURL", "BANDWIDTHREQUIREMENT"), "SERVICE_REFERENCE_ID", "SRV_NEWS", l));
		assertEquals(new HashSet<String>(Arrays.asList("50", "200", "500")), column(access, "BANDWIDTHREQUIREMENT"));
		assertTrue(access.get(0).get("ACCESS_SERVICEURL").startsWith(session.updateUrl.replace("/sgdu/update", "/stream/")));
	}

	@Test
	public void languagesOfEveryTypeAndTheColumnsAndFavouritesOfATypesOrderedServices() throws Exception {
		downloadGuide(SUBSCRIBER);
		// A null type asks for languages across all service types, which still gives Arabic and
		// English.
		assertEquals(new HashSet<String>(Arrays.asList("Arabic", "English")), column(rows(l -> new DistinctLanguagesThread(engine, null, l)), "LANGAUGE"));
		// The favourite shows up twice below: as a COUNT of 1 on the ordered row, and as "1" under
		// SRV_KIDS in the session's favouritelist map.
		engine.addFavourite("SRV_KIDS");
		HashMap<String, String> kids = null;
		// Picks the SRV_KIDS row out of type 1's ordered services. If that row is missing, kids
		// stays null and the next line throws.
		for (HashMap<String, String> row : rows(l -> new OrderedServicesThread(engine, "1", l))) if ("SRV_KIDS".equals(row.get("SERVICE_ID_NAME"))) kids = row;
		assertEquals(Arrays.asList("GID_1003", "1"), Arrays.asList(kids.get("PDR_ID2"), kids.get("COUNT")));
		assertEquals("1", ((HashMap<String, String>) session.sessionMap.get("favouritelist")).get("SRV_KIDS"));
		// VALIDFROM must match the same service's row from ServicesThread, so both queries read
		// one stored validity.
		assertEquals(rows(l -> new ServicesThread(engine, "1", "Kids", null, l)).get(0).get("VALIDFROM"), kids.get("VALIDFROM"));
	}

	@Test
	public void anUnknownNumberGetsTheStatusThatAsksForSignIn() throws Exception {
		int status = downloadGuide("96550001111").globalStatusCode;
		// An unknown number must get neither 0, the status a known subscriber gets, nor 132, the
		// status the unsubscribe test sees once the only pack is gone.
		assertTrue(status != 0 && status != 132);
	}

	@Test
	public void aGuideDownloadWithoutTheServerEndsFailed() throws Exception {
		// With the server stopped the download can't connect. Still, the listener must reach done
		// with a status other than 200, or await fails after 15 s.
		server.stop();
		final List<Integer> finished = new ArrayList<Integer>();
		new AptvDMImpl(context).requestNewTimeStamp((fragments, account, status, headers, progress, done) -> {
			if (done) finished.add(status);
		});
		await(() -> !finished.isEmpty());
		assertTrue(finished.get(0) != 200);
	}

	/**
	 * Runs an account enquiry for a number, passed through the session as for downloads, and
	 * returns the first result the listener gets.
	 */
	AptvAccountEnquiryResult enquire(String msisdn) throws InterruptedException {
		session.msisdn = msisdn;
		final List<AptvAccountEnquiryResult> answers = new ArrayList<AptvAccountEnquiryResult>();
		new AptvSubscriptionImpl(context).enquireAccount(null, answers::add);
		await(() -> !answers.isEmpty());
		return answers.get(0);
	}

	/**
	 * Reads PDATA_REF_NAME from the SUBSCRIPTION_DETAILS rows whose PITEM_REF_NAME is the item, so
	 * an empty list means the purchase is not stored.
	 */
	List<HashMap<String, String>> storedPurchase(String pitem) {
		return engine.queryEntries("SUBSCRIPTION_DETAILS", pitem, "PITEM_REF_NAME", Arrays.asList("PDATA_REF_NAME"));
	}

	@Test
	public void accountEnquiryListsAndStoresThePurchases() throws Exception {
		AptvAccountEnquiryResult account = enquire(SUBSCRIBER);
		assertEquals(0, account.globalStatusCode);
		// The enquiry both returns the item and stores it: PITEM_1 is read back from
		// SUBSCRIPTION_DETAILS with its price data PDATA_1_P7D.
		assertEquals("PITEM_1", account.items.get(0).purchaseItemName);
		assertEquals("PDATA_1_P7D", storedPurchase("PITEM_1").get(0).get("PDATA_REF_NAME"));
	}

	/**
	 * Subscribes a number to an item with its price data and returns the first status code the
	 * listener receives.
	 */
	int subscribe(String msisdn, String pitem, String pdata) throws InterruptedException {
		session.msisdn = msisdn;
		final List<Integer> codes = new ArrayList<Integer>();
		new AptvSubscriptionImpl(context).subscribe(pitem, pdata, null, null, r -> codes.add(r.statusCode));
		await(() -> !codes.isEmpty());
		return codes.get(0);
	}

	@Test
	public void subscribingStaysUnpaidUntilTheTestPays() throws Exception {
		// An unpaid subscription answers 134. After markPaid for this number and item, the same
		// call answers 0 and the next enquiry lists the item.
		assertEquals(134, subscribe(UNMARKED, "PITEM_2", "PDATA_2_P7D"));
		server.markPaid(UNMARKED, "PITEM_2");
		assertEquals(0, subscribe(UNMARKED, "PITEM_2", "PDATA_2_P7D"));
		assertEquals("PITEM_2", enquire(UNMARKED).items.get(0).purchaseItemName);
	}

	@Test
	public void debugEnquiryHandsItsItemsOnce() throws Exception {
		// SUBSCRIBER already holds PITEM_1, so paying for and subscribing to PITEM_2 leaves two
		// items.
		server.markPaid(SUBSCRIBER, "PITEM_2");
		subscribe(SUBSCRIBER, "PITEM_2", "PDATA_2_P7D");
		final List<Integer> told = new ArrayList<Integer>();
		new DebugHelper(context).accountEnquiryDebugRequest(null, new DebugHelper.OnDebugResponse() {
			public void onDebugSuccessResponse(List<AptvAccountEnquiryResult.AccountResponseItem> items) {
				told.add(items.size());
			}

			public void onDebugFailedResponse(String error) {
			}
		});
		await(() -> !told.isEmpty());
		// The list gets one entry per success call, so "[2]" means a single call carrying two
		// items. A second call would add a second entry.
		assertEquals("[2]", told.toString());
	}

	@Test
	public void unsubscribeRemovesThePurchase() throws Exception {
		// The enquiry first stores PITEM_1 locally, so the later check shows unsubscribe deleting
		// it.
		enquire(SUBSCRIBER);
		final List<Integer> codes = new ArrayList<Integer>();
		new AptvSubscriptionImpl(context).unsubscribe("PITEM_1", null, null, r -> codes.add(r.statusCode));
		await(() -> !codes.isEmpty());
		assertEquals(0, (int) codes.get(0));
		assertTrue(storedPurchase("PITEM_1").isEmpty());
		// With the only pack gone, a fresh enquiry answers 132 rather than 0.
		assertEquals(132, enquire(SUBSCRIBER).globalStatusCode);
	}

	@Test
	public void pushRegistrationIsAnsweredRegisteredThenAlreadyRegistered() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		session.gcmSenderId = "sender";
		new AptvPushNotificationImpl(activity).registerForPush();
		final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
		final String key = activity.getString(R.string.SettingScreenNotificationSelection);
		for (int i = 0; i < 2; i++) {
			// Removing the key first is what lets await tell this round's answer from the previous
			// one's. Both rounds must end by writing the same success text.
			prefs.edit().remove(key).commit();
			PushNotificationUtil.registerForPush(activity, false, 1);
			await(() -> prefs.contains(key));
			assertEquals("Registraion is Successful", prefs.getString(key, null));
		}
	}

	@Test
	public void cacheManagerReadsTheAskedServiceAndBearsNoRecommendations() throws Exception {
		downloadGuide(SUBSCRIBER);
		// The application's CacheManager reads the same stored guide, and asking for SRV_SPORT
		// must give exactly one ServiceFragment with that id.
		CacheManager cache = AppApplication.getCacheManager();
		List<BaseFragment> details = cache.getServiceDetails(context, "SRV_SPORT");
		assertEquals(1, details.size());
		assertEquals("SRV_SPORT", ((ServiceFragment) details.get(0)).serviceIdName);
		session.contextMap.remove("promoData"); // no recommendations fetched, as the menu allows
		// Runs with promoData absent and must not throw; nothing else is asserted.
		cache.fetchServiceTypes();
	}

	@Test
	public void nowPlayingHoldsTheProgrammeOnAirOfEachChannel() throws Exception {
		downloadGuide(SUBSCRIBER);
		final boolean[] told = {false};
		// The listener fires once initialize is done, and only then is the session's content map
		// filled.
		new AptvEpgImpl(context).initialize(r -> told[0] = true);
		await(() -> told[0]);
		// by the channel's name in the stored guide, as cards look it up; the last channel too, though a schedule ends the answer
		assertEquals(new HashSet<String>(Arrays.asList("GULF NEWS 24", "STADIUM ONE", "LITTLE STARS", "BEAT BOX")), session.getContentMap().keySet());
		// The first ContentFragment stored for a channel must be the programme on air now.
		ContentFragment onAir = session.getContentMap().get("GULF NEWS 24").get(0);
		// The fields are fixed width and run from year down to second, so string order matches
		// time order and compareTo works as a time check.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		assertTrue(onAir.startTime.compareTo(now) <= 0 && now.compareTo(onAir.endTime) < 0);
	}

	@Test
	public void feedbackNotYetSentIsSentAndMarkedSent() throws Exception {
		FeedBackStatus answer = new FeedBackStatus();
		answer.tableName = "FEEDBACKTABLE";
		answer.notificationId = "N1";
		answer.dontRemindStatus = "1";
		answer.ignored = "0";
		// The feedback row is saved straight into FEEDBACKTABLE, with no sent status set by the
		// test.
		engine.store.saveFragments(new ArrayList<BaseFragment>(Arrays.asList(answer)));
		AptvEngineUtils.syncFeedback(context);
		// syncFeedback sends in the background, so the row is polled until its FEEDBACKSENT_STATUS
		// reads 200.
		await(() -> "200".equals(engine.queryEntries("FEEDBACKTABLE", "N1", "N_ID", Arrays.asList("FEEDBACKSENT_STATUS")).get(0).get("FEEDBACKSENT_STATUS")));
		// The server logged exactly one request to /push/feedback, carrying the row's fields as
		// dontRemind, ignored and nid.
		assertEquals("[/push/feedback {dontRemind=1, ignored=0, nid=N1}]", server.feedback().toString());
	}

	@Test
	public void freePreviewOfAnUnboughtChannelGetsOneTrialUrl() throws Exception {
		downloadGuide(SUBSCRIBER);
		LiveCardData card = new LiveCardData();
		card.title = "Stadium One";
		// The card names SRV_SPORT, a channel the test treats as one the subscriber has not
		// bought.
		card.serviceID = "SRV_SPORT";
		final List<String> urls = new ArrayList<String>();
		// Errors go into the same list as URLs. So either answer ends the wait, and any second
		// answer fails the size check.
		MediaUtil.MediaUrlFetchListener player = new MediaUtil.MediaUrlFetchListener() {
			public void onUrlReady(String url) {
				urls.add(url);
			}

			public void onUrlError(String message) {
				urls.add(message);
			}
		};
		// as a card's player asks for its stream
		new CustomDataThread(engine, "ACCESS", Arrays.asList("ACCESS_TYPE_ID", "ACCESS_SERVICEURL", "BANDWIDTHREQUIREMENT"), "SERVICE_REFERENCE_ID", "SRV_SPORT",
				new ServiceAccessListener(new MediaUtil(context, card), "SRV_SPORT", player, NetworkUtil.Connectivity.TYPE_2G, null)).start();
		await(() -> !urls.isEmpty());
		Thread.sleep(1000); // time for a second answer
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one URL reaches the player, even after the extra wait, and it carries the trial
		// purchase item and purchase data parameters.
		assertEquals(1, urls.size());
		assertTrue(urls.get(0), urls.get(0).contains("&pi=trial&pd=trial&"));
	}

	@Test
	public void aPreviewImageIsFetchedAndKept() throws Exception {
		downloadGuide(SUBSCRIBER);
		AptvLazyLoadingData image = new AptvLazyLoadingData();
		// The image URL is the PICTUREURI stored for SRV_NEWS by the download.
		image.url = engine.getService("SRV_NEWS").get(0).get("PICTUREURI");
		image.saveToFile = true;
		AptvLazyLoadingImpl loader = new AptvLazyLoadingImpl(context);
		// A saved image lives under files/LazyLoading, named by the absolute hash of its URL. For
		// example, a URL hashing to -42 is saved as LazyLoading/42.
		File saved = new File(context.getFilesDir(), "LazyLoading/" + Math.abs(image.url.hashCode()));
		server.cutBodiesAfter = 100; // the connection drops partway: nothing is kept
		// A cut body yields null and leaves no file behind, so a partial download is not kept.
		assertNull(loader.loadBitmap(image));
		assertFalse(saved.exists());
		server.cutBodiesAfter = -1;
		assertNotNull(loader.loadBitmap(image));
		// A full body returns a bitmap and writes a file longer than the 100-byte cut.
		assertTrue(saved.length() > 100);
		server.stop();
		// With the server stopped the third load still returns a bitmap, so this one does not come
		// from the network.
		assertNotNull(loader.loadBitmap(image));
	}

	@Test
	public void theImageCacheHoldsBitmapsUpToItsMemoryOnly() {
		new AptvLazyLoadingImpl(context); // not an activity: 2 MB
		// Building the loader above sizes the shared AptvImageCaching singleton's cache, and its
		// lruMap keeps keys from oldest to newest.
		ImageCachingMap<Integer, Bitmap> cache = AptvImageCaching.getInstance().cache;
		for (int i = 0; i < 4; i++) cache.put(i, Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)); // 1 MB each
		// Each 512×512 ARGB_8888 bitmap takes 512·512·4 = 1,048,576 bytes, so a 2 MB cap holds
		// two. Keys 0 and 1 are evicted and 2, 3 remain, oldest first.
		assertEquals(Arrays.asList(2, 3), new ArrayList<Integer>(cache.lruMap.keySet()));
	}
}
