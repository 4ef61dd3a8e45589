/*
 * Thin wrappers that read and write the app's preferences through NetworkUtil, so both classes see
 * the same keys; each call goes straight to the matching NetworkUtil method.
 */
package com.ellavik.android.util;

import android.content.Context;

/**
 * The app's stored preferences, kept in the same store as NetworkUtil's.
 */
public class SharedPrefUtils {

    /**
     * Stores a Boolean through putBoolean; unlike the other setters, it takes the boxed type.
     */
    public static void save(Context context, String key, Boolean value) {
        NetworkUtil.putBoolean(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return NetworkUtil.getLong(context, key);
    }

    public static void putLong(Context context, String key, long value) {
        NetworkUtil.putLong(context, key, value);
    }

    public static String getString(Context context, String key) {
        return NetworkUtil.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        NetworkUtil.putString(context, key, value);
    }
}
