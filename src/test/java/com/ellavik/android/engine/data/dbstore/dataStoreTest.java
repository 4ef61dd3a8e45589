/*
 * Builds gzipped guide bundles in memory, parses them with AptvParserImpl and saves them with
 * dataStore the way the engine does, then reads them back through the app's queries. The bundle
 * helper writes the header and offset table that the parser expects around each fragment's type
 * byte and XML. The service, access, price and account helpers produce that XML, with validity
 * windows measured from NOW. setUp clears the shared session state, because loading a bundle
 * writes to it and several assertions read it.
 */
package com.ellavik.android.engine.data.dbstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A guide bundle parsed by AptvParserImpl and stored by dataStore as the engine does, then read as the app reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class dataStoreTest {
	/**
	 * NOW is the current time in seconds, shifted by a fixed offset onto the scale the validity
	 * attributes use. VALID makes a fragment valid from 0 until one day (86400 s) after NOW.
	 */
	static final long NOW = System.currentTimeMillis() / 1000 + 2208988800L;
	static final String VALID = " validFrom=\"0\" validTo=\"" + (NOW + 86400) + "\"";
	/**
	 * svc1's stream URL. It is Base64-encoded into the access XML and must be read back decoded.
	 */
	static final String URL = "http://127.0.0.1/live/svc1.m3u8";

	Context context;
	dataStore store;

	@Before
	public void setUp() {
		// Clears sessionMap and accessTypes so that an earlier test's load cannot affect this
		// one's reads.
		sessionData.getInstance().sessionMap.clear();
		sessionData.getInstance().accessTypes.clear();
		context = RuntimeEnvironment.getApplication();
		store = new dataStore(context);
	}

	@Test
	public void storesTheGuideAndReadsItBack() throws IOException {
		// The first fragment lists delivery type 1 under Live and type 2 under vod. Access a3 uses
		// type 3, and a9 points to svc9, which is never stored.
		List<BaseFragment> fragments = load(bundle(
				0x1A, "<Acc><Live><Access type=\"1\"/></Live><vod><Access type=\"2\"/></vod></Acc>",
				0x08, "<PreviewData id=\"p1\" version=\"1\"" + VALID + "><Picture><PictureURI>http://127.0.0.1/p1.png</PictureURI><MIMEType>image/png</MIMEType></Picture></PreviewData>",
				0x01, service("svc1", "1", "News One", "News", VALID),
				0x01, service("svc2", "4", "Film Two", "Drama", VALID),
				0x04, access("a1", "svc1", 1, URL),
				0x04, access("a2", "svc2", 2, "http://127.0.0.1/vod/svc2.mp4"),
				0x04, access("a3", "svc2", 3, "http://127.0.0.1/vod/unlisted.mp4"),
				0x04, access("a9", "svc9", 1, "http://127.0.0.1/live/unknown.m3u8"),
				0x05, "<PurchaseItem id=\"pack1\" version=\"1\" globalPurchaseItemID=\"gp1\"" + VALID + " weight=\"1\"><ServiceReference idRef=\"svc1\"/><ServiceReference idRef=\"svc2\"/><Name>Gold</Name><Network>1</Network></PurchaseItem>",
				0x06, price("pd1", "5.5"),
				0x06, price("pd2", "30.5"),
				0x17, "<AccountResponse globalStatusCode=\"0\"><UserID>97450000001</UserID><PurchaseItem globalIDRef=\"pack1\"><PurchaseData idRef=\"pd2\"/><SubscriptionWindow startTime=\"1\" endTime=\"" + (NOW + 86400) + "\"/></PurchaseItem><is3GUser>1</is3GUser></AccountResponse>",
				0x19, "<capabilities><bannerad isenabled=\"true\"/><sertypes><sertype id=\"150\"><akmai key=\"k1\" acl=\"/*\" param=\"hdnts\" window=\"300\" delim=\"~\"/></sertype></sertypes></capabilities>",
				0x15, "<g><Genre type=\"1\" name=\"News\"/><Genre type=\"4\" name=\"Drama\"/></g>",
				0x18, "<c><Service serviceId=\"svc2\" conCount=\"12\"/></c>"));

		// The parser returns the account answer as the last fragment, with the UserID as its
		// msisdn.
		AptvAccountEnquiryResult account = (AptvAccountEnquiryResult) fragments.get(fragments.size() - 1);
		assertEquals("97450000001", account.msisdn);

		// services by type and genre, with their picture
		List<dataStore.CustomCursor> live = store.readData(store.distinctServiceByLangGenreQuery("1", "News", null));
		assertEquals(1, live.size());
		assertEquals(Arrays.asList("News One", "1", "svc1"), live.get(0).values.subList(0, 3));
		assertEquals("http://127.0.0.1/p1.png", live.get(0).values.get(5));
		assertEquals(1, store.readData(store.distinctServiceByLangGenreQuery("4", "Drama", null)).size());

		// access URLs: only delivery types listed for the service's mode, only for stored services
		assertEquals(Arrays.asList("1", URL), urls("svc1").get(0));
		assertEquals(1, urls("svc2").size());
		// svc2 keeps only a2, since a3's type 3 is not listed; svc9 was never stored, so a9 is
		// dropped.
		assertEquals("2", urls("svc2").get(0).get(0));
		assertEquals(0, urls("svc9").size());

		// the package's two prices
		HashSet<String> prices = new HashSet<String>();
		for (dataStore.CustomCursor row : store.readData(store.showSubscriptionOptionsQuery("svc2", null))) {
			// Column 0 is the purchase item and column 6 the price. Each PurchaseData of pack1
			// gives one row, for example "pack1 5.5".
			prices.add(row.values.get(0) + " " + row.values.get(6));
		}
		assertEquals(new HashSet<String>(Arrays.asList("pack1 5.5", "pack1 30.5")), prices);

		// the account's subscription covers both services of the package
		store.prepareSubscribedServiceList();
		Map<String, String> subscribed = (Map<String, String>) sessionData.getInstance().cache.get("subscribedServices");
		assertEquals("pack1", subscribed.get("svc1"));
		assertEquals("pack1", subscribed.get("svc2"));

		// The capabilities fragment fills akamaiConfigs by sertype id and turns on banner ads. The
		// genre fragment sets the type-4 genre order, and the count fragment gives contentcount
		// per service.
		assertEquals("300", sessionData.getInstance().akamaiConfigs.get("150").windowSeconds);
		assertEquals("hdnts", sessionData.getInstance().akamaiConfigs.get("150").tokenName);
		assertTrue(sessionData.getInstance().bannerAdEnabled);
		assertEquals(Arrays.asList("Drama"), sessionData.getInstance().getTypeFourGenreOrder());
		assertEquals("12", ((Map<String, String>) sessionData.getInstance().parsedData.get("contentcount")).get("svc2"));
	}

	@Test
	public void expiredServiceIsLeftOut() throws IOException {
		// Two services of one type: old ended 60 s before NOW, and new is still valid, so only new
		// is stored.
		load(bundle(0x01, service("old", "1", "Old", "News", " validFrom=\"0\" validTo=\"" + (NOW - 60) + "\""),
				0x01, service("new", "1", "New", "News", VALID)));
		List<HashMap<String, String>> rows = store.readCustomData("SERVICES", Arrays.asList("SERVICE_ID_NAME"), "SERVICE_TYPE_ID", "1", false, false);
		assertEquals(1, rows.size());
		assertEquals("new", rows.get(0).get("SERVICE_ID_NAME"));
	}

	@Test
	public void truncatedBundleStoresNothing() throws IOException {
		byte[] whole = bundle(0x01, service("svc1", "1", "News One", "News", VALID));
		// Cutting 12 bytes removes the 8-byte gzip trailer and part of the compressed data. The
		// parse gives null, and saving that result leaves SERVICES empty.
		assertNull(load(Arrays.copyOf(whole, whole.length - 12)));
		assertEquals(0, store.readData("SELECT * FROM SERVICES").size());
	}

	@Test
	public void indentedServiceTextWithEntitiesIsKeptWhole() throws IOException {
		// Indentation between elements and the &amp;, &lt; and &gt; entities must come back as
		// plain text; for example, "News &amp; Weather" is read as "News & Weather".
		load(bundle(0x01, "<Service id=\"svc1\" version=\"1\"" + VALID + ">\n  <ServiceType>1</ServiceType>\n  <Name>News &amp; Weather</Name>\n"
				+ "  <Description>Day &lt;and&gt; night</Description>\n  <Genre type=\"main\">News</Genre>\n</Service>"));
		assertEquals(Arrays.asList("1", "News & Weather", "Day <and> night", "News"),
				store.readData("SELECT SERVICE_TYPE_ID, SERVICE_NAME, DESCRIPTION, GENRE FROM SERVICES").get(0).values);
	}

	@Test
	public void accessReadBeforeItsRenewedServiceKeepsItsUrl() throws IOException {
		// svc1 expires 60 s after NOW, while its access stays valid for a day.
		load(bundle(0x1A, "<Acc><Live><Access type=\"1\"/></Live></Acc>",
				0x01, service("svc1", "1", "News One", "News", " validFrom=\"0\" validTo=\"" + (NOW + 60) + "\""), 0x04, access("a1", "svc1", 1, URL)));
		store.deleteExpiredData(NOW + 120); // the channel lapses, its access does not
		// The reload lists the access before its renewed service. The URL must still come back
		// once and unchanged.
		load(bundle(0x04, access("a1", "svc1", 1, URL), 0x01, service("svc1", "1", "News One", "News", VALID)));
		assertEquals(Arrays.asList(Arrays.asList("1", URL)), urls("svc1"));
	}

	@Test
	public void anAccountAnswerWithoutPacksDropsTheLapsedOne() throws IOException {
		// The purchase maps pack1 to pd2 in subscribedpitemlist, even though its window ended at
		// 2, long before NOW.
		load(bundle(0x17, account("0", "<PurchaseItem globalIDRef=\"pack1\"><PurchaseData idRef=\"pd2\"/><SubscriptionWindow startTime=\"1\" endTime=\"2\"/></PurchaseItem>")));
		assertEquals("pd2", ((Map<String, String>) sessionData.getInstance().cache.get("subscribedpitemlist")).get("pack1"));
		// A 132 answer without purchases replaces the map with an empty one, dropping pack1.
		load(bundle(0x17, account("132", "")));
		assertEquals(new HashMap<String, String>(), sessionData.getInstance().cache.get("subscribedpitemlist"));
	}

	@Test
	public void theParseForMissingPacksKeepsAnAccountAnswer() throws IOException {
		// The synchronous parse must keep the lone account fragment of a 132 answer, together with
		// its status.
		List<BaseFragment> fragments = new AptvParserImpl(context).parseGzipFragmentsSync(new ByteArrayInputStream(bundle(0x17, account("132", ""))));
		assertEquals(1, fragments.size());
		assertEquals(132, ((AptvAccountEnquiryResult) fragments.get(0)).globalStatusCode);
	}

	@Test
	public void aNotificationIsStoredAndReadBackByColumnOrWhole() {
		AptvNotifications notification = new AptvNotifications();
		notification.tableName = "NOTIFICATION_MAINTABLE";
		notification.notificationId = "N1";
		notification.primaryDesc = "Final tonight";
		notification.imageLink = "http://127.0.0.1/n1.png";
		store.saveFragments(new ArrayList<BaseFragment>(Arrays.asList(notification)));
		// loadNotification reads the row back by its id. readEntries with an empty column list
		// returns whole fragments with every field filled.
		assertEquals(notification.imageLink, AptvEngineUtils.loadNotification(context, "N1").imageLink);
		AptvNotifications whole = (AptvNotifications) store.readEntries("NOTIFICATION_MAINTABLE", new ArrayList<String>(), "NOTIFICATION_ID", "N1").get(0);
		assertEquals(Arrays.asList("Final tonight", notification.imageLink), Arrays.asList(whole.primaryDesc, whole.imageLink));
	}

	/**
	 * Builds an AccountResponse with the given status, placing the purchase XML between UserID and
	 * is3GUser.
	 */
	private static String account(String status, String purchases) {
		return "<AccountResponse globalStatusCode=\"" + status + "\"><UserID>97450000001</UserID>" + purchases + "<is3GUser>1</is3GUser></AccountResponse>";
	}

	/**
	 * Parses and saves a bundle as the engine does, and returns the fragments for assertions. A
	 * null parse result is handed to saveFragments as well.
	 */
	private List<BaseFragment> load(byte[] gzip) {
		List<BaseFragment> fragments = new AptvParserImpl(context).parseGzipFragments(new ByteArrayInputStream(gzip));
		store.saveFragments(fragments);
		return fragments;
	}

	/**
	 * Lists the type and URL pairs of a service's ACCESS rows.
	 */
	private List<List<String>> urls(String serviceId) {
		List<List<String>> urls = new ArrayList<List<String>>();
		for (HashMap<String, String> row : store.readCustomData("ACCESS", Arrays.asList("ACCESS_TYPE_ID", "ACCESS_SERVICEURL"), "SERVICE_REFERENCE_ID", serviceId, false, false)) {
			urls.add(Arrays.asList(row.get("ACCESS_TYPE_ID"), row.get("ACCESS_SERVICEURL")));
		}
		return urls;
	}

	/**
	 * A Service with a type name and image, one main genre, and a link to preview p1 with usage 2.
	 */
	private static String service(String id, String type, String name, String genre, String validity) {
		return "<Service id=\"" + id + "\" globalServiceID=\"g" + id + "\" version=\"1\"" + validity + " weight=\"1\">"
				+ "<ServiceType serviceTypeName=\"T" + type + "\" serviceTypeImage=\"http://127.0.0.1/t" + type + ".png\">" + type + "</ServiceType>"
				+ "<Name>" + name + "</Name><Genre type=\"main\">" + genre + "</Genre><PreviewDataReference idRef=\"p1\" usage=\"2\"/></Service>";
	}

	/**
	 * The URL goes into AccessServerURL Base64-encoded without line breaks, and the bandwidth is
	 * fixed at 200.
	 */
	private static String access(String id, String serviceId, int type, String url) {
		return "<Access id=\"" + id + "\" version=\"1\"" + VALID + "><AccessType><UnicastServiceDelivery type=\"" + type + "\"/><AccessServerURL>"
				+ Base64.encodeToString(url.getBytes(), Base64.NO_WRAP) + "</AccessServerURL></AccessType><ServiceReference idRef=\"" + serviceId
				+ "\"/><BandwidthRequirement>200</BandwidthRequirement></Access>";
	}

	/**
	 * A PurchaseData for pack1, priced in QAR for a P1D period, with its id reused as the
	 * description.
	 */
	private static String price(String id, String amount) {
		return "<PurchaseData id=\"" + id + "\" version=\"1\"" + VALID + "><Description>" + id + "</Description><PriceInfo subscriptionType=\"1\">"
				+ "<MonetaryPrice currency=\"QAR\">" + amount + "</MonetaryPrice><SubscriptionPeriod>P1D</SubscriptionPeriod></PriceInfo>"
				+ "<PurchaseItemReference idRef=\"pack1\"/><BillingType>2</BillingType></PurchaseData>";
	}

	/** Header, offset table, then a flag byte, a type byte and the XML of each fragment; gzipped. */
	private static byte[] bundle(Object... typesAndXml) throws IOException {
		// The arguments alternate type byte and XML, so count is half their number.
		int count = typesAndXml.length / 2;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(file);
		// A fixed int and version 1 open the 9-byte header. The count follows as a byte holding
		// its upper bits and then a short holding its low 16 bits; for example, 70000 is written
		// as 1 then 4464.
		head.writeInt(0x53474455);
		head.writeShort(1);
		head.writeByte(count >> 16);
		head.writeShort(count);
		// Each table entry is 12 bytes: the index, a zero int, and the fragment's offset from the
		// file start. That offset is the 9-byte header, plus 12 bytes per entry, plus the body
		// written so far; with two fragments, the first starts at 33.
		for (int i = 0; i < count; i++) {
			head.writeInt(i);
			head.writeInt(0);
			head.writeInt(9 + 12 * count + body.size());
			// Each fragment is a zero flag byte, then its type byte, then its UTF-8 XML with no
			// length field.
			body.write(0);
			body.write((Integer) typesAndXml[2 * i]);
			body.write(((String) typesAndXml[2 * i + 1]).getBytes("UTF-8"));
		}
		// The body follows the table directly, so the offsets hold, and the whole file is then
		// gzipped.
		body.writeTo(file);
		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gzip);
		out.write(file.toByteArray());
		out.close();
		return gzip.toByteArray();
	}
}
