/*
 * Stand-in for the GCM client's GCMRegistrar (com.google.android.gcm). The GCM service is gone, so
 * nothing is registered anywhere remote: register() gives this install a registration id of its
 * own, kept in local preferences, and announces it to the app as the service did, with a
 * "com.google.android.c2dm.intent.REGISTRATION" broadcast to the app's package;
 * getRegistrationId() reads it back ("" before the first register). Whether the app's server
 * knows the id is also a local flag, which nothing sets.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Any device can hold a local registration. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no manifest entries. */
    public static void checkManifest(Context context) {
    }

    /**
     * Unlike the library, an id kept from an older app version is not cleared here.
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** Keeps an id already held; otherwise makes one for this install. Either way the app hears of it. */
    public static void register(Context context, String... senderIds) {
        if (getRegistrationId(context).length() == 0) {
            prefs(context).edit().putString(KEY_REG_ID, UUID.randomUUID().toString()).commit();
        }
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("registration_id", getRegistrationId(context)));
    }

    public static boolean isRegisteredOnServer(Context context) {
        // No expiry is checked here, unlike the library, whose flag lapses after its lifespan.
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
