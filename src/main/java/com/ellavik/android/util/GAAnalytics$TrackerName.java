package com.ellavik.android.util;

/**
 * The Google Analytics trackers GAAnalytics keeps, one per kind.
 */
public enum GAAnalytics$TrackerName {
    APP_TRACKER, GLOBAL_TRACKER
}
