/*
 * Stand-in for the GCM client's GCMBaseIntentService (com.google.android.gcm): the service the
 * app's GCM broadcast receiver hands its intents to. A "com.google.android.c2dm.intent.RECEIVE"
 * intent is a message; a "com.google.android.c2dm.intent.REGISTRATION" intent reports the id that
 * GCMRegistrar holds locally, or an error when it holds none.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /**
     * Sender ids are dropped.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** Whether the error may be tried again: by default it may. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            // Extras are ignored and onUnregistered never runs; the library's service reads
            // registration_id, error and unregistered from the intent.
            String registrationId = GCMRegistrar.getRegistrationId(this);
            if (registrationId.length() > 0) {
                onRegistered(this, registrationId);
            } else {
                onError(this, "SERVICE_NOT_AVAILABLE");
            }
        }
    }
}
