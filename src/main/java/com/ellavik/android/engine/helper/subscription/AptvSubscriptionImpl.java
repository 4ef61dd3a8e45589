/*
 * Runs purchase, unsubscription and account enquiry requests against a server, each on its own
 * background thread, and hands the outcome to a listener on the main thread. Each request follows
 * the same path: build an XML body (or take the caller's), set headers from the sessionData
 * singleton, POST it through a fresh AptvHttpEngineImpl, parse the XML reply, update the local
 * store, then post a result object to the main Looper. All requests on one instance share the
 * active flag. Each request method sets it to true, cancel clears it, and the worker threads check
 * it between steps so that a cancel stops any further work or callback.
 */
package com.ellavik.android.engine.helper.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvSubscription;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the Android context that every request needs and the active flag shared by all requests
 * started on the same instance.
 */
public class AptvSubscriptionImpl implements AptvSubscription {
	/**
	 * Must be non-null for any request to run; with a null context, subscribe, unsubscribe and
	 * enquireAccount start no thread and never call their listener.
	 */
	public Context context = null;

	/**
	 * Written by the caller's thread and read by the worker threads; true means results may still
	 * be delivered, and false, set by cancel, makes the workers stop at their next check.
	 */
	public boolean active = false;

	public AptvSubscriptionImpl(Context ctx) {
		context = ctx;
	}

	/**
	 * Sends a purchase request for the given item and purchase data on a background thread and passes the result to the
	 * listener on the main thread. A null body builds the default request; a null or empty url uses the session's
	 * purchase URL.
	 * 
	 * @param itemId
	 *            the global id of the purchase item.
	 * @param purchaseDataRef
	 *            the id of the purchase data to buy.
	 * @param url
	 *            the request URL, or null for the default one.
	 * @param body
	 *            the request body, or null for the default one.
	 * @param listener
	 *            receives the purchase result.
	 * */
	public void subscribe(final String itemId, final String purchaseDataRef, final String url, final String body, final AptvSubscriptionListener.SubscriptionListener listener) {
		boolean bDebugMode = sessionData.getInstance().debugEnabled; 
		
		// Set on the caller's thread before the worker starts, so a cancel issued right after
		// subscribe returns is already visible to the worker's later checks.
		active = true;
		// If the context or listener is null, nothing happens and no callback is delivered.
		if (context != null && listener != null) {
			Thread sub = new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					// A missing item or purchase-data id still reaches the listener, but as a null
					// result, so listeners must handle null as well as a result object.
					if (itemId == null || purchaseDataRef == null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								listener.subscriptionResponse(null);
							}
						});

						return;
					}

					// A caller-supplied body is sent unchanged; otherwise the default body is
					// built from the session msisdn and the two ids.
					String requestData = body;
					if (requestData == null) {
						StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceRequest requestID=\"10\">")
								.append("<UserID type=\"4\">").append(sessionData.getInstance().msisdn).append("</UserID>")
								.append("<DeviceID type=\"1\">").append("00000000000000").append("</DeviceID>")
								.append("<PurchaseItem globalIDRef=\"").append(itemId).append("\">")
								.append("<PurchaseDataReference idRef=\"").append(purchaseDataRef).append("\"></PurchaseDataReference>")
								.append("<UserConsentAnswer id=\"Test\">").append("True").append("</UserConsentAnswer>")
								.append("</PurchaseItem>").append("</ServiceRequest>");
						requestData = sb.toString();
					}

					// Each request gets its own engine, so body, headers and response code are
					// never shared between concurrent requests.
					AptvHttpEngineImpl urlService = new AptvHttpEngineImpl(context);

					HashMap<String, String> headers = new HashMap<String, String>();

					// The operator header is only added when no URL was passed; an explicit URL,
					// even an empty one, means the request carries no operator header.
					if (url == null) {
						headers.put("operator", sessionData.getInstance().operator);
					}
					headers.put("Content-Type", "text/xml");

					// The msisdn header is only sent when its key is longer than one character;
					// for example, a key of "X" is skipped and "X-MSISDN" is used.
					if (sessionData.getInstance().msisdnHeaderKey != null && sessionData.getInstance().msisdnHeaderKey.length() > 1) {
						headers.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
					}

					urlService.setBody(requestData);
					// Any headers the engine set up by itself are cleared and replaced by this
					// map, so only the headers built here are sent.
					HashMap<String, String> reqHeaders = urlService.requestHeaders;
					if (reqHeaders != null)
						reqHeaders.clear();
					urlService.requestHeaders = headers;

					// The timeout is assigned in seconds to the engine's timeoutSeconds field
					// before the post.
					int PURCHASE_RESPO_TIMEOUT = (int) 90;

					if (bDebugMode) {
						new StringBuilder().append("setTimeout = ").append(PURCHASE_RESPO_TIMEOUT).toString();
					}
					urlService.timeoutSeconds = PURCHASE_RESPO_TIMEOUT;

					// Cancelled before the network call: the thread ends with no post and no
					// callback.
					if (active) {
						InputStream responseIn = null;
						String purchaseUrl = url;

						// A null or empty URL is replaced by the session purchase URL with a fixed
						// mode; for example, purchaseUrl "P" becomes "P?mode=APP_CLIENT".
						if (purchaseUrl == null || purchaseUrl.length() <= 0) {
							StringBuilder sb = new StringBuilder();
							sb.append(sessionData.getInstance().purchaseUrl);
							sb.append("?mode=");
							sb.append("APP_CLIENT");
							purchaseUrl = sb.toString();
						}

						responseIn = urlService.doPost(purchaseUrl);

						AptvSubscriptionEnquiryResult purchaseResult = null;
						// Checked again after the blocking post, so a cancel issued while waiting
						// for the server suppresses parsing and the callback.
						if (active) {
							if (responseIn != null) {
								ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

								int code = -1;
								boolean bDebug = sessionData.getInstance().debugEnabled;
								XmlPullParser parser;
								try {
									XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
									parser = factory.newPullParser();
									parser.setInput(responseIn, null);
									// The result is created before the loop, so a parse exception
									// partway through still leaves a result holding whatever
									// status was read.
									purchaseResult = new AptvSubscriptionEnquiryResult();
									int eventType = XmlPullParser.START_DOCUMENT;

									// Reads events until the end of the document or the closing
									// ServiceResponse tag, whichever comes first.
									while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
										if ((eventType == XmlPullParser.START_TAG)
												&& "ServiceResponse"
														.equalsIgnoreCase(parser.getName())) {
											String statCode = parser
													.getAttributeValue(null, "globalStatusCode");

											// A missing or non-numeric globalStatusCode leaves the
											// status at -1; for example, "151" gives 151 and "abc"
											// gives -1.
											code = -1;
											try {
												if (statCode != null)
													code = Integer.parseInt(statCode);
											} catch (Exception e) {
												e.printStackTrace();
											}
											purchaseResult.statusCode = code;

										} else if ((eventType == XmlPullParser.START_TAG)
												&& "PurchaseItem"
														.equalsIgnoreCase(parser.getName())) {
											String temp = parser.getAttributeValue(null,
													"globalIDRef");

											if (temp != null)
												temp.trim();

										} else if ((eventType == XmlPullParser.START_TAG)
												&& "PurchaseData"
														.equalsIgnoreCase(parser.getName())) {
											String temp = parser.getAttributeValue(null,
													"id");
											if (temp != null)
												temp.trim();

										} else if ((eventType == XmlPullParser.START_TAG)
												&& "SubscriptionWindow"
														.equalsIgnoreCase(parser.getName())) {

											// The window times are parsed as longs; a bad number
											// only prints a stack trace and does not stop the
											// parse.
											String validStartTime = parser.getAttributeValue(null,
													"startTime");
											long sTime;
											try {
												if (validStartTime != null)
													sTime = Long.parseLong(validStartTime);
											} catch (Exception e) {
												e.printStackTrace();
											}

											String validEndTime = parser.getAttributeValue(null,
													"endTime");
											long eTime;
											try {
												if (validEndTime != null)
													eTime = Long.parseLong(validEndTime);
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else if ((eventType == XmlPullParser.END_TAG)
												&& "ServiceResponse"
														.equalsIgnoreCase(parser.getName())) {
											// Stops at the closing ServiceResponse tag, so
											// anything after it in the stream is not read.
											break;
										}
									}

								} catch (Exception e) {

									// Any parser or stream exception ends the parse early and is
									// caught here.
									if (bDebug) {
										new StringBuilder("SubscriptionParser Exception ").append(e).toString();
									}
								}

								if (purchaseResult != null) {
									new StringBuilder("response code from server : ").append(purchaseResult.statusCode).toString();

									// For status 151, the PURCHASE_DATA rows whose
									// PURCHASEDATA_ID_NAME equals the requested purchaseDataRef
									// are deleted from the local store.
									if (purchaseResult.statusCode == 151) {
										AptvEngineImpl aptvEngineImpl = new AptvEngineImpl(context);
										aptvEngineImpl.deleteEntries("PURCHASE_DATA", "PURCHASEDATA_ID_NAME",
												purchaseDataRef);
									}
								}
							}

							// Once the post has been made, the listener always gets a result
							// object; with a null stream, only httpStatus carries information.
							if (purchaseResult == null) {
								purchaseResult = new AptvSubscriptionEnquiryResult();
							}

							// The HTTP status is taken from the engine whether or not the body
							// could be parsed.
							purchaseResult.httpStatus = urlService.responseCode;

							// A final check, so a cancel during parsing or local-store updates
							// still suppresses the callback.
							if (active) {
								final AptvSubscriptionEnquiryResult result = purchaseResult;
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.subscriptionResponse(result);
									}
								});
							}
						}
					}
				}
			};
			// The thread is started, and the method returns at once, before any network work is
			// done.
			sub.start();
		}
	}

	/**
	 * Sends an unsubscription request for the given purchase item on a background thread and passes the result to the
	 * listener on the main thread. On success the item is removed from the cached subscription data.
	 * 
	 * @param itemId
	 *            the purchase item id to unsubscribe from.
	 * @param url
	 *            the request URL, or null for the default one.
	 * @param body
	 *            the request body, or null for the default one.
	 * @param listener
	 *            the callback to which the unsubscription result will be passed.
	 * */
	public void unsubscribe(final String itemId, final String url,
			final String body, final AptvSubscriptionListener.UnsubcriptionListener listener) {
		boolean bDebugMode = sessionData.getInstance().debugEnabled;

		// Set on the caller's thread, with the same meaning as in subscribe.
		active = true;

		if (context != null && listener != null) {
			Thread sub = new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {

					// A null item id is reported to the listener as a null result on the main
					// thread, with no request sent.
					if (itemId == null) {

						(new Handler(Looper.getMainLooper())).post(new Runnable() {
							public void run() {
								listener.unsubscriptionResponse(null);
							}
						});

						return;
					}

					String requestData = body;

					if (requestData == null) {
						// The default body sends the msisdn as UserID type 1 and asks not to keep
						// the subscription; a caller-supplied body replaces all of it.
						StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UnsubscribeRequest requestID=\"10\" keepSubscription=\"false\">")
								.append("<UserID type=\"1\">")
								.append(sessionData.getInstance().msisdn).append("</UserID>")
								.append("<DeviceID type=\"1\">")
								.append("00000000000000")
								.append("</DeviceID>")
								.append("<PurchaseItem globalIDRef=\"")
								.append(itemId).append("\"").append(" ")
								.append("/>").append("</UnsubscribeRequest>");
						requestData = sb.toString();
					}

					AptvHttpEngineImpl urlService = new AptvHttpEngineImpl(
							context);

					HashMap<String, String> headers = new HashMap<String, String>();

					// Same header rules as subscribe: operator only when no URL is given, and the
					// msisdn header only for a key longer than one character.
					if (url == null) {
						headers.put("operator", sessionData.getInstance().operator);
					}

					headers.put("Content-Type", "text/xml");

					if ((sessionData.getInstance().msisdnHeaderKey != null)
							&& (sessionData.getInstance().msisdnHeaderKey.length() > 1)) {
						headers.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
					}

					urlService.setBody(requestData);

					HashMap<String, String> reqHeaders = urlService.requestHeaders;
					if (reqHeaders != null)
						reqHeaders.clear();
					urlService.requestHeaders = headers;

					// Cancelled before the post: the thread returns with no request and no
					// callback.
					if (!active)
						return;

					InputStream responseIn = null;

					String  unSubUrl = url;					

					// The default URL uses the session's requestMode rather than a fixed mode; for
					// example, unsubscribeUrl "U" and requestMode "M" give "U?mode=M".
					if ((unSubUrl != null) && (unSubUrl.length() > 0)) {
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(sessionData.getInstance().unsubscribeUrl);
						sb.append("?mode=");
						sb.append(sessionData.getInstance().requestMode);
						unSubUrl = sb.toString();
					}

					responseIn = urlService.doPost(unSubUrl);

					// Cancelled during the post: the response is not parsed and the listener is
					// not called.
					if (!active)
						return;

					AptvUnsubscriptionEnquiryResult unsubscribeResult = null;

					if (responseIn != null) {

						ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

						int code = -1;

						boolean bDebug = sessionData.getInstance().debugEnabled;

						XmlPullParser parser;
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							parser = factory.newPullParser();
							parser.setInput(responseIn, null);

							unsubscribeResult = new AptvUnsubscriptionEnquiryResult();

							String statCode = null;

							int eventType = parser.START_DOCUMENT;
							while ((eventType = parser.next()) != parser.END_DOCUMENT) {
								if ((eventType == parser.START_TAG)
										&& "UnsubscribeResponse"
												.equalsIgnoreCase(parser
														.getName())) {

									statCode = null;
									statCode = parser
											.getAttributeValue(
													null,
													"globalStatusCode");
									// A missing or non-numeric globalStatusCode leaves the status
									// at -1.
									code = -1;
									try {
										if (statCode != null)
											code = Integer.parseInt(statCode);
									} catch (Exception e) {
										e.printStackTrace();
									}
									unsubscribeResult.statusCode = code;

								} else if ((eventType == parser.START_TAG)
										&& "PurchaseItem"
												.equalsIgnoreCase(parser
														.getName())) {
									String temp = parser
											.getAttributeValue(
													null,
													"globalIDRef");
									if (temp != null)
										temp = temp.trim();

									// The id comes from the response, not from the request; if
									// several PurchaseItem tags appear, the last one wins.
									unsubscribeResult.purchaseItemId = temp;

								} else if ((eventType == parser.END_TAG)
										&& "UnsubscribeResponse"
												.equalsIgnoreCase(parser
														.getName())) {
									break;
								}
							}

						} catch (Exception e) {

							if (bDebug) {
								new StringBuilder("UnSubscriptionParser Exception ").append(e).toString();
							}
						}

						if (unsubscribeResult != null) {
							// Status 0 or 131 updates the local copies: the item is mapped to null
							// in the cached subscribed-item map, and its SUBSCRIPTION_DETAILS rows
							// are deleted.
							if ((unsubscribeResult.statusCode == 0)
									| (unsubscribeResult.statusCode == 131)) {

								HashMap<String, Object> hashMap = (HashMap<String, Object>) sessionData
										.getInstance().cachedData
										.get("subscribedpitemlist");

								// The cache entry may not exist yet; a new map is created and then
								// stored back, so later readers find it.
								if (hashMap == null)
									hashMap = new HashMap<String, Object>();

								hashMap.put(unsubscribeResult.purchaseItemId, null);
								sessionData.getInstance().cachedData
										.put("subscribedpitemlist",
												hashMap);

								AptvEngineImpl aptvEngineImpl = new AptvEngineImpl(
										context);
								// Rows are matched on the item id returned in the response, which
								// may be null if the reply had no PurchaseItem tag.
								aptvEngineImpl.deleteEntries(
										"SUBSCRIPTION_DETAILS",
										"PITEM_REF_NAME", unsubscribeResult.purchaseItemId);

								// For request ids starting with MV_, the PURCHASE_ITEM row is also
								// removed, matched on the id the caller passed in.
								if (itemId.startsWith("MV_")){
									aptvEngineImpl.deleteEntries("PURCHASE_ITEM", "PURCHASEITEM_ID_NAME", itemId);
								}
							}
						}

					}

					// After a post, the listener always gets an object; with a null stream only
					// httpStatus is meaningful.
					if (unsubscribeResult == null) {
						unsubscribeResult = new AptvUnsubscriptionEnquiryResult();
					}

					unsubscribeResult.httpStatus = urlService.responseCode;

					// A last cancel check before delivery, so a cancel during the local-store
					// updates still suppresses the callback.
					if (active) {
						final AptvUnsubscriptionEnquiryResult unSubResult = unsubscribeResult;
						(new Handler(Looper.getMainLooper()))
								.post(new Runnable() {
									@Override
									public void run() {
										listener.unsubscriptionResponse(unSubResult);
									}
								});
					}
				}
			};
			sub.start();
		}
	}

	/**
	 * Sends an account enquiry request on a background thread, stores the returned subscription details and passes the
	 * result to the listener on the main thread.
	 * 
	 * @param url
	 *            the request URL, or null or empty for the default one.
	 * @param listener
	 *            receives the enquiry result.
	 */
	public void enquireAccount(final String url,
			final AptvSubscriptionListener.AccountEnquiryListener listener) {

		boolean bDebugMode = sessionData.getInstance().debugEnabled;
		
		// Set on the caller's thread, with the same meaning as in the other request methods.
		active = true;
		if (context != null && listener != null) {
			Thread sub = new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {

					// The enquiry body is always built here from the session msisdn and deviceId;
					// unlike the other requests, no custom body can be passed.
					StringBuilder strBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AccountRequest requestID=\"10\">");
					strBuilder.append("<UserID type=\"4\">")
							.append(sessionData.getInstance().msisdn).append("</UserID>")
							.append("<DeviceID type=\"1\">")
							.append(sessionData.getInstance().deviceId)
							.append("</DeviceID>")
							.append("<AccountInquiry>")
							.append("4")
							.append("</AccountInquiry>")
							.append("</AccountRequest>");

					String requestData = strBuilder.toString();

					AptvHttpEngineImpl urlService = new AptvHttpEngineImpl(
							context);

					HashMap<String, String> headers = new HashMap<String, String>();
					// No operator header is sent for the account enquiry, whatever URL is used.
					if ((sessionData.getInstance().msisdnHeaderKey != null)
							&& (sessionData.getInstance().msisdnHeaderKey.length() > 1)) {
						headers.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
					}
					headers.put("Content-Type", "text/xml");

					HashMap<String, String> reqHeaders = urlService.requestHeaders;
					if (reqHeaders != null)
						reqHeaders.clear();
					urlService.requestHeaders = headers;

					urlService.setBody(requestData);

					// Cancelled before the post: the thread returns with no request and no
					// callback.
					if (!active)
						return;

					String subscriptionEnquiryApiUrl = url;

					// A null or empty URL becomes accountEnquiryUrl plus "?mode=" and the session
					// requestMode.
					if ((url != null) && (url.length() > 0)) {
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(sessionData.getInstance().accountEnquiryUrl);
						sb.append("?mode=");
						sb.append(sessionData.getInstance().requestMode);
						subscriptionEnquiryApiUrl = sb.toString();
					}
					if (sessionData.getInstance().debugEnabled) {
						new StringBuilder("AptvSubscriptionImpl url").append(subscriptionEnquiryApiUrl).toString();
					}

					InputStream responseIn = urlService.doPost(subscriptionEnquiryApiUrl);

					// Cancelled during the post: the response headers and body are ignored and no
					// callback is made.
					if (!active)
						return;

					HashMap<String, String> respHeaders = urlService.responseHeaders;
					if (respHeaders != null) {

						// The header is looked up under the exact key "promoSubsciption"; a
						// case-insensitive "Enabled" sets the session flag to 1, and this method
						// never sets it back.
						String prmoSub = respHeaders
								.get("promoSubsciption");
						if (prmoSub != null
								&& prmoSub
										.equalsIgnoreCase("Enabled")) {
							sessionData.getInstance().promoSubscription = 1;
						}
					}

					// The result is created before parsing, so a null response stream still
					// reaches the listener carrying only the HTTP status.
					final AptvAccountEnquiryResult result = new AptvAccountEnquiryResult();
					result.httpStatus = urlService.responseCode;

					AptvAccountEnquiryResult enquiryResult;
					if (responseIn != null) {
						AptvParserImpl aptvParserImpl = new AptvParserImpl(
								context);

						enquiryResult = aptvParserImpl
								.parseAccountEnquiry(responseIn);

						// Status 0 or 132 replaces the stored subscriptions: the table is emptied
						// first, so a reply with null items leaves it empty.
						if ((enquiryResult.globalStatusCode == 0)
								| (enquiryResult.globalStatusCode == 132)) {
							dataStore dbStore = new dataStore(context);
							dbStore.clearTable("SUBSCRIPTION_DETAILS");

							if ((enquiryResult.items != null)) {
								List<BaseFragment> baseFragmentList = new ArrayList<BaseFragment>();
								baseFragmentList.add(enquiryResult);
								// The whole enquiry result is saved as one fragment, and dataStore
								// writes its items.
								dbStore.saveFragments(baseFragmentList);
							}
						}

						// The status and items are copied for every status code, not only the ones
						// that refresh the table.
						result.globalStatusCode = enquiryResult.globalStatusCode;
						result.items = enquiryResult.items;
					}

					if (active) {
						(new Handler(Looper.getMainLooper()))
								.post(new Runnable() {
									@Override
									public void run() {
										listener.accountEnquiryResponse(result);
									}
								});
					}
				}
			};
			// The thread is started, and the method returns at once.
			sub.start();
		}
	}

	/**
	 * Clears the shared flag, so every running request on this instance skips its remaining steps
	 * and callback at its next check; a network call already in progress is not interrupted.
	 */
	public void cancel() {
		boolean bDebugMode = sessionData.getInstance().debugEnabled;
		active = false;
	}
}
