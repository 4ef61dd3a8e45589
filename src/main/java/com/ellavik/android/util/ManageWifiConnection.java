/*
 * Turns Wi-Fi off or on and tells a listener, at most once per wait, when the expected kind of
 * network connects or a timeout passes. switchWifiOff and switchWifiOn set connectionMode and
 * register connectivityReceiver. Each broadcast posts a result to resultHandler when the connected
 * network matches the mode, and always re-arms a checkIntervalMs timeout on timeoutHandler, whose
 * expiry posts a result too. resultHandler calls the listener, guarded by callbackPending, and
 * unregisters the receiver. notifyListener drops any pending timeout before posting the callback.
 */
package com.ellavik.android.util;

import app.text.StringHelpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ManageWifiConnection {
    /**
     * Cleared after the first result message, so a later one does not call the listener again;
     * registerConnectivityReceiver sets it back to true for each new wait.
     */
    public boolean callbackPending = true;
    public Context appContext;
    /**
     * 3 means waiting for a non-Wi-Fi connection after switchWifiOff; 4 means waiting for Wi-Fi or
     * WiMAX after switchWifiOn. Any other value makes the receiver post no result.
     */
    public int connectionMode;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                if (null != activeNetwork) {
                    if (activeNetwork.isConnected()) {
                        if (connectionMode == 4 && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX)) {
                            resultHandler.sendEmptyMessage(1);
                        } else if (connectionMode == 3 && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.getType() != ConnectivityManager.TYPE_WIMAX) {
                            resultHandler.sendEmptyMessage(2);
                        }
                    }
                }
                // The timeout is armed only here, so it starts with the first broadcast after
                // registration and restarts on every later one, including broadcasts for a lost
                // connection.
                cancelTimeout();
                timeoutHandler.sendEmptyMessageDelayed(1, checkIntervalMs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * One minute after the last broadcast without a match, the listener is told anyway.
     */
    public long checkIntervalMs = 60000;
    public OnNetworkStateListener listener;
    /**
     * Set by switchWifiOff when Wi-Fi was on at that moment. When it is true, switchWifiOn only
     * notifies the listener. When it is false, including before any switchWifiOff, switchWifiOn
     * enables Wi-Fi and waits.
     */
    public boolean wifiWasEnabled = false;

    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                resultHandler.sendEmptyMessage(1);
            }
        }
    };
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 (Wi-Fi reached, or timeout) and message 2 (non-Wi-Fi reached) are handled
            // alike, so the listener cannot tell them apart. Unregistering an already removed
            // receiver throws, which is caught.
            switch (msg.what) {
                case 1:
                    if (callbackPending) notifyListener();
                    callbackPending = false;
                    try {
                        appContext.unregisterReceiver(connectivityReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (callbackPending) notifyListener();
                    callbackPending = false;
                    try {
                        appContext.unregisterReceiver(connectivityReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public ManageWifiConnection(Context context) {
        this.appContext = context;
    }

    public void switchWifiOff(OnNetworkStateListener listener) {
        if (listener == null) return;
        try {
            this.listener = listener;
            wifiWasEnabled = false;
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled())
                wifiWasEnabled = true;
            wifiManager.setWifiEnabled(false);
            connectionMode = 3;
            registerConnectivityReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            StringHelpers.appendError(e, new StringBuilder().append("changeConnection exceprtion"));
        }
    }

    public void switchWifiOn(OnNetworkStateListener listener) {
        if (listener == null) return;
        this.listener = listener;
        if (!wifiWasEnabled) {
            try {
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                connectionMode = 4;
                registerConnectivityReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyListener();
        }
    }

    public final void cancelTimeout() {
        try {
            timeoutHandler.removeMessages(1);
        } catch (Exception e) {
        }
    }

    public final void notifyListener() {
        try {
            timeoutHandler.removeMessages(1);
        } catch (Exception e) {
        }
        // Posted to the main looper instead of run inline, so the callback runs after the current
        // work, also when switchWifiOn calls this directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onNetworkStateChanged();
            }
        });
    }

    public void registerConnectivityReceiver() {
        // Set before registering, so the new wait can deliver a result even after an earlier wait
        // cleared the flag.
        callbackPending = true;
        try {
            appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnNetworkStateListener {
        public void onNetworkStateChanged();
    }
}
