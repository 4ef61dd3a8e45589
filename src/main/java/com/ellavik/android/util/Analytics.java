/*
 * Holds one shared object that sends app events to Google Analytics and Firebase Analytics. init
 * records the enabled and logging flags; only when enabled does it create the Google Analytics
 * tracker and store a distinct id once. Each track method first checks Util.isSessionFlagEnabled
 * and drops empty ids. Methods that record an event call logEvent, which also requires enabled and
 * turns category, label and value into a Firebase event. trackEvent uses the tracker instead, so
 * init with enabled true must run before it.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class Analytics {

	public static final String SESSION_CATEGORY = "session";
	public static final String SESSION_ACTION = "start";
	public static final String SESSION_LABEL = "app";
	public static final String CATEGORY_PLAYBACK_FAILED = "playback";
	public static final String ACTION_PLAYBACK_FAILED = "failed";
	public static final String CATEGORY_MOU = "mou";
	public static final String ACTION_MOU = "seconds played";
	public static final String CATEGORY_PLAYER = "player";
	public static final String ACTION_BROWSED = "browsed";

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	public static Analytics instance = null;
	/**
	 * Read by logEvent; it must be set before any event passes the enabled and session checks
	 * there.
	 */
	public static FirebaseAnalytics firebaseAnalytics;
	public boolean enabled = false;
	public boolean loggingEnabled = true;
	public boolean remoteEnabled = true;
	public Context context = null;
	/**
	 * The Google Analytics tracker, set by init when analytics is enabled.
	 */
	public Tracker tracker;
	
	public static Analytics getInstance() {
		if(instance == null) {
			 instance = new Analytics();
		}
		return instance;
	}
	
	public void init(Context context, boolean enabled, boolean logEvents) {
		this.enabled = enabled;
		loggingEnabled = logEvents;
		this.context = context;
		// When disabled, no tracker is created and no id is stored, and later events stop at the
		// check in logEvent.
		if (!this.enabled) return;
		tracker = new GAAnalytics().getTracker(GAAnalytics.TrackerName.APP_TRACKER, context);
		// The id is written only when none is stored, so later init calls keep the first value.
		if (NetworkUtil.getString(context, "Mixpanel Example $distinctid") == null) {
			String distinctId = Util.getOrCreateUuid(this.context);
			// Fall back to a random value if no id is available.
			if (distinctId == null) {
				final Random r = new Random();
				byte[] randomBytes = new byte[32];
				r.nextBytes(randomBytes);
				// 32 random bytes encode to 43 characters: NO_PADDING drops the trailing '=' and
				// NO_WRAP keeps the value on one line.
				distinctId = Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
			}
			NetworkUtil.putString(context, "Mixpanel Example $distinctid", distinctId);
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sends one event hit through the Google Analytics tracker.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		// Category, action, label and value go on one hit; withCustomDimensions passes the builder
		// through prepareEvent before build.
		tracker.send(withCustomDimensions(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).setValue(value)).build());
	}

	/**
	 * The hit fields every event carries; none are added in this build.
	 */
	public static HitBuilders.EventBuilder prepareEvent(HitBuilders.EventBuilder builder) {
		return builder;
	}

	public static HitBuilders.EventBuilder withCustomDimensions(HitBuilders.EventBuilder builder) {
		return prepareEvent(builder);
	}

	public void trackSessionStart() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}
	
	public void trackSessionEnd() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}

	public void trackScreenView() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}
	
	public void trackPlay(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		// A null or empty id records nothing.
		if (TextUtils.isEmpty(eventId)) return;
		logEvent("recommendation", "play", eventId, 1L);
	}

	public void trackReminder(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
		logEvent("recommendation", "reminder", eventId, 1L);
	}

	public void trackSearch(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackChannel(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackMovie(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackDetail(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackShare(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackLogin(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
	}
	
	public void trackPurchase() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}

	public void trackSubscriptionSuccess() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		logEvent("subscription", "success", "purchase_success", 1L);
	}

	public void trackVideoFeed(String eventId) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(eventId)) return;
		logEvent("recommendation", "video feed", eventId, 1L);
	}

	public void trackScrollPosition(int position) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		// The position becomes the label text, so position 12 is sent as "12".
		logEvent("explorer", "scroll", String.valueOf(position), 1L);
	}

	public void trackLanguageSelection(String language, boolean fromSettings) {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(language)) return;
		// For example, ("hi", true) becomes the Firebase event "language" with item_category
		// "language", content_type "hi" and value 1.
		logEvent("language", fromSettings ? "settings" : "explorer", language, 1L);
	}

	public void trackSubscribe() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}
	
	public void trackCustomEvent(String category, String act, String label) {
	}
	
	public void trackUpdatesFetched() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}

		logEvent("updates", "fetched updates", "recommendation", 1L);
	}
	
	public void trackRefresh() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}

	public void trackLaunch() {
		if(!Util.isSessionFlagEnabled()){
			return;
		}
	}

	public void stop() {
	}

	/**
	 * The category becomes the Firebase event name and the action is not sent.
	 */
	public final void logEvent(String category, String action, String label, long value) {
        // Both the init flag and the session flag must be on; if either is off, the event is
        // dropped.
        if(!enabled || !Util.isSessionFlagEnabled()){
            return;
        }
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
		bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
		firebaseAnalytics.logEvent(category, bundle);
	}

    public void trackPageView(String moengagePayload) {
        if(!Util.isSessionFlagEnabled()){
				return;
		}
		if (TextUtils.isEmpty(moengagePayload)) return;
    }
	public void trackNotification(String moengagePayload, String message){
		if(!Util.isSessionFlagEnabled()){
			return;
		}
		if (TextUtils.isEmpty(moengagePayload)) return;
        // Firebase receives the event "notification", with the payload as content_type and value
        // 1.
        logEvent("notification", message, moengagePayload, 1L);
	}
}
