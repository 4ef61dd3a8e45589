/*
 * Watches connectivity broadcasts between startMonitoring and stopMonitoring and reacts according
 * to Common.msisdn. With "wifi" it points sessionData at the primary server addresses on a
 * non-Wi-Fi network and at the secondary ones on Wi-Fi. With "nonwifi" it asks the user to turn
 * Wi-Fi off when Wi-Fi appears. Accepting starts a switch-off through NetworkManager, a progress
 * dialog and a 10-second timer. The timer is cancelled when NetworkManager reports state 2;
 * otherwise it shows an error dialog whose only button exits the app. Common.wifiEnabled keeps the
 * prompt from repeating.
 */
package com.ellavik.android.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;
import com.ooredoo.aptv.R;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkMonitor {
    public Context appContext;
    /**
     * Created by startTimeout and null until then, so cancelTimer before any timeout throws inside
     * its try and only prints the error.
     */
    public Timer timeoutTimer = null;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                if (null != activeNetwork) {
                    if (activeNetwork.isConnected()) {
                        // Only connected networks are handled, so a broadcast with no active
                        // network or an unconnected one changes nothing; msisdn values other than
                        // "wifi" and "nonwifi" are ignored.
                        if (Common.msisdn.equalsIgnoreCase("wifi")) {
                            if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.getType() != ConnectivityManager.TYPE_WIMAX) {
                                sessionData.getInstance().setSgduIp(appContext.getString(R.string.sgduip));
                                sessionData.getInstance().setNotificationIp(appContext.getString(R.string.notificationip));
                            } else {
                                sessionData.getInstance().setSgduIp(appContext.getString(R.string.sgduipsecondary));
                                sessionData.getInstance().setNotificationIp(appContext.getString(R.string.notificationipsecondary));
                            }
                        } else if (Common.msisdn.equalsIgnoreCase("nonwifi")) {
                            // Common.wifiEnabled stays true while on Wi-Fi, so repeated Wi-Fi
                            // broadcasts show the dialog once; a later non-Wi-Fi connection clears
                            // it and arms the prompt again.
                            if (!Common.wifiEnabled && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX)) {
                                Common.wifiEnabled = true;
                                showWifiDialog();
                            } else if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.getType() != ConnectivityManager.TYPE_WIMAX) {
                                Common.wifiEnabled = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Only one progress dialog is tracked; a new one is shown only after the previous one is
     * dismissed.
     */
    public ProgressDialog progressDialog = null;

    public NetworkMonitor(Context context) {
        this.appContext = context;
    }

    public final void cancelTimer() {
        try {
            timeoutTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopMonitoring() {
        try {
            appContext.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed.
            e.printStackTrace();
        }
    }

    public void startMonitoring() {
        try {
            appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showWifiDialog() {
        // Reuses the versionupdate layout and overwrites its title, message and button labels; the
        // dialog cannot be cancelled, so the user must choose OK or Exit, which calls
        // AptvEngineUtils.exitApp.
        final CustomDialog dialog = new CustomDialog(appContext);
        dialog.setContentView(R.layout.versionupdate);
        Button ok = (Button) dialog.findViewById(R.id.okButton);
        Button exit = (Button) dialog.findViewById(R.id.cancelButton);
        ok.setText("Ok");
        exit.setText("Exit");
        TextView text = (TextView) dialog.findViewById(R.id.titletext);
        text.setText("Info");
        TextView msg = (TextView) dialog.findViewById(R.id.tipText);
        msg.setText("Application cannot work properly with WiFi connection. Do you want to switch off WiFi and proceed ?");

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    NetworkManager networkManager = new NetworkManager(appContext);
                    // State 2 ends the wait: the timer is cancelled before it can show the error
                    // dialog, and the progress dialog is closed. Other states are ignored.
                    networkManager.switchOffWifi(new NetworkManager.OnWiFiStatusChangeListener() {
                        public void onWiFiStatusChanged(int state) {
                            switch (state) {
                                case 2:
                                    cancelTimer();
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    });
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Non-cancelable; it closes on state 2 and otherwise stays up under the error
                    // dialog when the timer fires.
                    progressDialog = ProgressDialog.show(appContext, "", "Please wait...", true, false);
                    startTimeout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                AptvEngineUtils.exitApp();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    //show network error dialog with OK button
    public final void showNetworkErrorDialog() {
        final CustomDialog dialog = new CustomDialog(appContext);
        dialog.setContentView(R.layout.versionupdate);
        Button ok = (Button) dialog.findViewById(R.id.okButton);
        Button exit = (Button) dialog.findViewById(R.id.cancelButton);
        ok.setText("Ok");
        exit.setText("No");
        // With the second button hidden, OK is the only choice, and it exits the app.
        exit.setVisibility(View.GONE);
        TextView text = (TextView) dialog.findViewById(R.id.titletext);
        text.setText("Info");
        TextView msg = (TextView) dialog.findViewById(R.id.tipText);
        msg.setText("There is a problem with network connection,Please try again!");

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    AptvEngineUtils.exitApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void startTimeout() {
        try {
            timeoutTimer = new Timer();
            // The TimerTask runs on the Timer's own background thread, so the dialog is posted to
            // the main looper; it fires once, 10000 ms after scheduling.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkErrorDialog();
                        }
                    });
                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
