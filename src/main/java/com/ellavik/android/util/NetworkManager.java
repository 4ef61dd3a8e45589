/*
 * Wraps ManageWifiConnection's switchWifiOff so callers get an int state through
 * OnWiFiStatusChangeListener. checkNetwork is the entry point: it skips the Wi-Fi switch when the
 * network type is already 1. Otherwise switchOffWifi waits for switchWifiOff's callback and then
 * maps type 1 to state 2 and any other type to 0.
 */
package com.ellavik.android.util;

import android.content.Context;

/**
 * ManageWifiConnection for the callers that want the outcome as a state: 2 once the phone is on a
 * mobile (non-Wi-Fi) connection, 0 when it is not after the wait.
 */
public class NetworkManager extends ManageWifiConnection {

    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * Turns Wi-Fi off and reports the state once mobile data is up, or after the wait.
     */
    public void switchOffWifi(final OnWiFiStatusChangeListener listener) {
        switchWifiOff(new OnNetworkStateListener() {
            @Override
            public void onNetworkStateChanged() {
                // The network type is read again when the callback fires, not when the switch was
                // requested.
                listener.onWiFiStatusChanged(Common.getNetworkType(appContext) == 1 ? 2 : 0);
            }
        });
    }

    /**
     * Reports 2 at once when the phone is already on mobile data, else switches Wi-Fi off first.
     */
    public void checkNetwork(OnWiFiStatusChangeListener listener) {
        if (Common.getNetworkType(appContext) == 1) {
            listener.onWiFiStatusChanged(2);
        } else {
            switchOffWifi(listener);
        }
    }

    public interface OnWiFiStatusChangeListener {
        void onWiFiStatusChanged(int state);
    }
}
