/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics): sends each hit
 * (a map of hit fields, as HitBuilders make) to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", "tracker " + configResId + ": " + hit);
    }
}
