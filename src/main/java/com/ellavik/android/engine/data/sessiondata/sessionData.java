/*
 * Keeps all session state in one lazily created instance of public fields that are read and
 * written from anywhere. One synchronized map is exposed under many aliases; capability and access
 * maps hold the guide's configuration; genre lists and now-playing data sit behind setters whose
 * several getters return the same objects; and the host setters turn a host string into full
 * server URLs. Fields start null, false or 0, except networkType and maxLogSizeKb.
 */
package com.ellavik.android.engine.data.sessiondata;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's state, shared by the engine and the screens: who the user is, the device, the
 * server addresses and what the service guide configured.
 */
public class sessionData {

	private static sessionData instance;

	/**
	 * Synchronized so that two threads calling it first at the same moment still get one instance;
	 * later calls just return it.
	 */
	public static synchronized sessionData getInstance() {
		if (instance == null) {
			instance = new sessionData();
		}
		return instance;
	}

	/** The one debug switch. */
	public boolean debugEnabled;

	/** One map of cached objects; its callers know it under several names. */
	public final Map<String, Object> sessionMap = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * All these names refer to the one map declared above, so a value put through cache is read
	 * back through dataMap; iterating any of them needs a synchronized block on that map, because
	 * the wrapper locks only single calls.
	 */
	public final Map<String, Object> cache = sessionMap, cachedData = sessionMap, dataMap = sessionMap,
			objectHolder = sessionMap, contextMap = sessionMap, serviceMap = sessionMap, dataModel = sessionMap,
			parsedData = sessionMap;

	// identity and device
	public String msisdn, msisdnHeaderKey, operator, operatorName, imei, imsi, mcc, mnc, lac, cid;
	public String appName, version, appVersion, os, osName, osVersion, deviceModel, deviceId, simType;
	public String countryName, countryCode, tagName, headerName, headerValue;
	/**
	 * Starts at -1, not 0, until assigned.
	 */
	public int networkType = -1;
	public long sessionId, sessionStartTime, sessionEventId;

	// push and requests
	public String gcmSenderId, sgid, modifiedSince, requestMode, signKey, msd, quality;
	public Object pendingOtpRequest;

	// server addresses, built from the host settings
	public String updateUrl, pitemUrl, nowPlayingUrl, purchaseUrl, unsubscribeUrl, accountEnquiryUrl, registerUrl, unregisterUrl, feedbackUrl;

	// configuration from the guide and the application config table
	public String orientationSupport, regionLanguages, enableExo, billingType, analyticsGa, analyticsPga, logFileName;
	public String language, languages, preferredLanguages, region, prKey, isHttpSupport, upgradeUrl, mandatory, serviceType;
	public String appConfigData, enabledFlag;
	public float currentVersion;
	public long timestamp;
	/**
	 * maxLogSizeKb starts at 512; the other ints here start at 0.
	 */
	public int adDuration, adFlag, padDuration, promoSubscription, bandwidthLevel, maxLogSizeKb = 512;
	public boolean bannerAdEnabled, analyticsAma, otpRequested, otpWebViewShown, notSubscribed, subscriptionPending,
			previewEnabled, playClicked, trackPlayClick, isAirtelContext, isLandscapeLocked, isFullScreenMode,
			ignoreOrientationChange, fullScreenEnabled;

	/**
	 * These maps are not final and are plain HashMaps, so they can be replaced whole and need
	 * outside locking for concurrent use.
	 */
	public Map<String, DevCapbilities.Ad> adConfigs = new HashMap<String, DevCapbilities.Ad>();
	public Map<String, DevCapbilities.Akamai> akamaiConfigs = new HashMap<String, DevCapbilities.Akamai>();
	public Map<String, DevCapbilities.PlayOrder> playOrders = new HashMap<String, DevCapbilities.PlayOrder>();
	public Map<String, DevCapbilities.Snap> snapConfigs = new HashMap<String, DevCapbilities.Snap>();
	/** Access delivery types per mode ("live", "vod"), from the guide's access-type config. */
	public final Map<String, List<String>> accessTypes = new HashMap<String, List<String>>();
	/**
	 * An alias of accessTypes, not a second map: writes through either name show up in both.
	 */
	public final Map<String, List<String>> accessTypeIds = accessTypes;
	/** Bit-rate levels per service type, then per content type. */
	public final Map<String, HashMap<String, HashMap<String, String>>> bitrateLevels = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	public final Map<String, Object> defaultHeaders = new HashMap<String, Object>();

	private List<String> mainGenres, secondaryGenres;
	private HashMap<String, List<ContentFragment>> nowPlayingData = new HashMap<String, List<ContentFragment>>();

	/**
	 * Looks up two levels and returns null if either key is missing; an unknown service type
	 * returns null without reaching the inner map.
	 */
	public HashMap<String, String> getBitrateLevels(String serviceType, String contentType) {
		HashMap<String, HashMap<String, String>> levels = bitrateLevels.get(serviceType);
		return levels == null ? null : levels.get(contentType);
	}

	/** Genre order of live TV (service type 1). */
	public void setMainGenres(List<String> genres) {
		mainGenres = genres;
	}

	/** Genre order of videos (service type 4). */
	public void setSecondaryGenres(List<String> genres) {
		secondaryGenres = genres;
	}

	/**
	 * This getter and getTvGenreOrder return the same list setMainGenres stored, not a copy, and
	 * null before that setter is called.
	 */
	public List<String> getTypeOneGenreOrder() {
		return mainGenres;
	}

	public List<String> getTvGenreOrder() {
		return mainGenres;
	}

	/**
	 * This getter and getVideoGenreOrder both return the list setSecondaryGenres stored, or null
	 * before it is called.
	 */
	public List<String> getTypeFourGenreOrder() {
		return secondaryGenres;
	}

	public List<String> getVideoGenreOrder() {
		return secondaryGenres;
	}

	/** Now-playing programmes by upper-cased channel category. */
	public void setNowPlayingData(HashMap<String, List<ContentFragment>> data) {
		// Replaces the map reference without copying, so maps handed out earlier by the getters
		// below keep the old data.
		nowPlayingData = data;
	}

	/**
	 * All three getters return the same map, which starts empty rather than null until it is
	 * replaced.
	 */
	public HashMap<String, List<ContentFragment>> getContentMap() {
		return nowPlayingData;
	}

	public HashMap<String, List<ContentFragment>> getRelatedContentMap() {
		return nowPlayingData;
	}

	public HashMap<String, List<ContentFragment>> getEpgMap() {
		return nowPlayingData;
	}

	public String getEnabledFlag() {
		return enabledFlag;
	}

	/**
	 * Stores the value into serviceType, because there is no field named serviceTypeId.
	 */
	public void setServiceTypeId(String serviceTypeId) {
		serviceType = serviceTypeId;
	}

	public void setFullScreenEnabled(boolean enabled) {
		fullScreenEnabled = enabled;
	}

	/** The service-guide host ("host:port", as the settings hold it): guide download, purchase items and now playing; the subscription host too. */
	public void setSgduIp(String host) {
		// Calls setServerIp first, so the subscription URLs use this host too; a later setServerIp
		// call with another host overrides them.
		setServerIp(host);
		updateUrl = "http://" + host + "/sgdu/update";
		pitemUrl = "http://" + host + "/sgdu/pitems";
		nowPlayingUrl = "http://" + host + "/recording/epg/nowplaying.action";
	}

	/** The subscription host: account enquiry, subscribe and unsubscribe. */
	public void setServerIp(String host) {
		accountEnquiryUrl = "http://" + host + "/subscription/account";
		purchaseUrl = "http://" + host + "/subscription/purchase";
		unsubscribeUrl = "http://" + host + "/subscription/unsubscribe";
	}

	/** The push-notification host. */
	public void setNotificationIp(String host) {
		// Independent of the other host setters, so the push URLs may point at a different host.
		registerUrl = "http://" + host + "/push/register";
		unregisterUrl = "http://" + host + "/push/unregister";
		feedbackUrl = "http://" + host + "/push/feedback";
	}
}
