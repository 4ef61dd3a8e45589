/*
 * Holds settings in static fields, so every reader in the process sees the last value written, and
 * reports whether the installed build is debuggable.
 */
package com.ellavik.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ellavik.android.util.LocalLanguageUtil;

/**
 * Settings of the running app, read at start-up from the stored preferences.
 */
public class ApplicationSettings {

    /** The language the user selected; Hindi titles are translated when it is HINDI. */
    public static LocalLanguageUtil.LANGUAGE language = LocalLanguageUtil.LANGUAGE.ENGLISH;

    /** Whether the next card plays by itself (stored under key_playOrNot). */
    public static boolean autoPlay;

    /**
     * Both flags start false; nothing in this class ever sets them.
     */
    public static boolean analyticsLogging;
    public static boolean analyticsRemote;

    /** True for a debuggable build of the app. */
    public static boolean isDebugEnabled(Context context) {
        // Tests only the FLAG_DEBUGGABLE bit of the application's flags and ignores all other
        // bits.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
