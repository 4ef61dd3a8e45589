/*
 * Creates Google Analytics trackers on first request and caches them by kind, so later calls for
 * the same kind return the same Tracker.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ooredoo.aptv.R;

import java.util.HashMap;

public class GAAnalytics {
    /**
     * The Google Analytics trackers GAAnalytics keeps, one per kind.
     */
    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER
    }

    /**
     * Filled lazily by getTracker; it holds at most one tracker per TrackerName.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Synchronized so two first calls for the same kind cannot both create and store a tracker.
     */
    public final synchronized Tracker getTracker(TrackerName trackerName, Context context) {
        if(!this.trackers.containsKey(trackerName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            int configResId;
            // Both tracker kinds share the same configuration.
            if(trackerName == TrackerName.APP_TRACKER) {
                configResId = R.xml.tracker;
            }else{
                configResId = R.xml.tracker;
            }
            Tracker tracker = analytics.newTracker(configResId);
            // Sets the dispatch period, in seconds, on the shared GoogleAnalytics instance, each
            // time a new tracker is made.
            analytics.setLocalDispatchPeriod(30);
            this.trackers.put(trackerName, tracker);
        }

        return this.trackers.get(trackerName);
    }
}
