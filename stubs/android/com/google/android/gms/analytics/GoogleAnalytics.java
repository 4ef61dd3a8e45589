/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms.analytics;
 * play-services-analytics is not served here). There is no analytics service: trackers write
 * their hits to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker named by its configuration resource. */
    public Tracker newTracker(int configResId) {
        // The configuration resource is not read, unlike the library, which loads the tracker's
        // settings from it.
        return new Tracker(configResId);
    }

    /** Seconds between dispatches; there is no queue here, as trackers log each hit at once. */
    public void setLocalDispatchPeriod(int seconds) {
    }
}
