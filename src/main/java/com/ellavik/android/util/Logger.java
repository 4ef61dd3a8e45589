/*
 * Thin wrapper that sends error messages to Log.e under the caller's tag.
 */
package com.ellavik.android.util;

import android.util.Log;

/**
 * Writes the app's messages to the system log.
 */
public class Logger {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
