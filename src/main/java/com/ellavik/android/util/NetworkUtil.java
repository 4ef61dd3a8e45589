/*
 * Answers questions about the current network: whether one is available, whether mobile data is
 * on, and a coarse Wi-Fi/2G/3G/4G class. It also wraps a private SharedPreferences file in typed
 * get and put helpers, all sharing the static prefs field, which the first helper called opens
 * with that call's context. getConnectivityStatus combines isNetworkAvailable with
 * getConnectivity, and handleNoNetwork opens the system wireless settings.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetworkUtil {
    /** Sent inside the app with extra "CONNECTIVITY" when the connection type changes. */
    public static final String NETWORK_CHANGED_ACTION = "com.ellavik.android.NETWORK_CHANGED";
    /**
     * Set lazily to context.getSharedPreferences(null, MODE_PRIVATE), then reused by every get and
     * put, whatever context later calls pass.
     */
    public static SharedPreferences prefs;

    public static boolean isMobileDataEnabled(Context context) {
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            // Calls the hidden getMobileDataEnabled through reflection on the manager's runtime
            // class; any Throwable, such as a missing method or a refused call, leaves the result
            // false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Throwable e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isAvailable is checked instead of isConnected, so a network that can connect but is not
        // yet connected counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static long getLong(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // Missing keys read as 0 here and in getInt, null in getString and false in getBoolean;
        // getBooleanOrDefault uses the caller's default.
        return prefs.getLong(key, 0);
    }

    public static int getInt(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }


    public static void putString(Context context, String key, String value) {
        if (TextUtils.isEmpty(key))
            return;
        if (prefs == null) {
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        //If value is "" we store it as null
        editor.putString(key, value.equalsIgnoreCase("") ? null : value);
        // commit() writes synchronously on the calling thread, as in every put helper; an empty
        // key returns before the preferences are opened.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (TextUtils.isEmpty(key))
            return;
        if (prefs == null) {
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        if (TextUtils.isEmpty(key))
            return;
        if (prefs == null) {
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (TextUtils.isEmpty(key))
            return;
        if (prefs == null) {
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static Connectivity getConnectivity(Context context) {
        // A null active network returns this 2G default rather than TYPE_NONE.
        Connectivity connectivity = Connectivity.TYPE_2G;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            return connectivity;
        // WiMAX is not matched as Wi-Fi here, unlike in the connectivity receivers, so it falls to
        // 2G.
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                connectivity = Connectivity.TYPE_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Any mobile subtype above EDGE counts as 3G unless listed below
                if (activeNetwork.getSubtype() > TelephonyManager.NETWORK_TYPE_EDGE) {
                    connectivity = Connectivity.TYPE_3G;
                }
                // For example, UMTS is above EDGE and stays 3G; LTE is first set to 3G by the
                // threshold and then replaced by 4G here; GPRS and EDGE are at or below the
                // threshold and get 2G explicitly.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        connectivity = Connectivity.TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectivity = Connectivity.TYPE_4G;
                        break;
                }
                break;
        }
        // Other connection types fall back to 2G
        return connectivity;
    }

    /**
     * As getConnectivity, but TYPE_NONE when no network is available.
     */
    public static Connectivity getConnectivityStatus(Context context) {
        if (!isNetworkAvailable(context))
            return Connectivity.TYPE_NONE;
        return getConnectivity(context);
    }

    /**
     * Takes the user to the system's network settings to turn a network on.
     */
    public static void handleNoNetwork(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any context, such as an
        // application context, not only from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * TYPE_NONE comes only from getConnectivityStatus; getConnectivity never returns it.
     */
    public enum Connectivity {
        TYPE_WIFI, TYPE_3G, TYPE_2G, TYPE_4G, TYPE_NONE
    }
}
