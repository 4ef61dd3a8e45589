/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics). There is no crash-report service
 * here: a reported exception goes to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Reported exception", throwable);
    }
}
