/*
 * Registers the device for push notifications, unless a saved setting shows an earlier
 * registration or deregistration succeeded. Passing force bypasses that check. With a stored GCM
 * registration id it starts PushRegistrationThread; without one it posts RegisterWithGoogleNotice
 * to the main thread. Both report back through PushRegistrationListener.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.engine.net.PushRegistrationThread;
import com.ellavik.android.engine.net.RegisterWithGoogleNotice;
import com.google.android.gcm.GCMRegistrar;
import com.ooredoo.aptv.R;

public class PushNotificationUtil {
    public static void registerForPush(Context activity, boolean force, int requestType) {
        // The preferences file is named after the app's package.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        AptvPushNotificationImpl pushImpl = new AptvPushNotificationImpl(activity);

        boolean alreadyDone = false;
        String selection = null;
        selection = prefs.getString(activity.getString(R.string.SettingScreenNotificationSelection), selection);
        if(selection != null) {
            // The saved text is compared ignoring case; any other value, or none, counts as not
            // yet done.
            alreadyDone = selection.equalsIgnoreCase("Registraion is Successful") || selection.equalsIgnoreCase("DeRegistraion is Successful");
        }

        // Register only when no earlier attempt succeeded, unless forced.
        if(!alreadyDone || force) {
            PushRegistrationListener notificationListener = new PushRegistrationListener(activity);
            sessionData.getInstance();
            String registrationId = GCMRegistrar.getRegistrationId(pushImpl.context);
            sessionData.getInstance();
            // An id longer than one character counts as registered with GCM; a shorter one needs a
            // new registration first.
            if(registrationId != null && registrationId.length() > 1) {
                (new PushRegistrationThread(pushImpl, requestType, notificationListener, registrationId, force)).start();
            } else {
                (new Handler(Looper.getMainLooper())).post(new RegisterWithGoogleNotice(pushImpl, notificationListener));
            }

        }
    }

}
