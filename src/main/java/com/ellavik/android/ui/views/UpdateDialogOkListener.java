/*
 * Reacts to the OK press on the update dialog in two independent steps. First it turns Wi-Fi back
 * on when the session recorded it as enabled. Then, for the landing page only, it releases the
 * activity's resources and exits the app. Each step has its own catch that prints and swallows the
 * exception, so the click handler never throws.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.util.Common;

/**
 * Click handler of the OK button of the update dialog
 */
public class UpdateDialogOkListener implements View.OnClickListener {
    /**
     * This is set from isLandingPage. When true, a click also releases the activity's resources.
     */
    public final boolean shutdownOnClick;
    /**
     * Supplies the context for the network-type check and the Wi-Fi service, and is the activity
     * released on shutdown.
     */
    public final BaseActivity activity;

    public UpdateDialogOkListener(BaseActivity activity, boolean shutdownOnClick) {
        super();
        this.activity = activity;
        this.shutdownOnClick = shutdownOnClick;
    }

    @Override
    public void onClick(View v) {
        try {
            // Wi-Fi is turned back on only when the session flag is present and true and the
            // network type is not 2. A non-Boolean flag value throws and is caught below.
            if (sessionData
                    .getInstance().sessionMap
                    .get("isWifiEnabled") != null) {
                if (((Boolean) sessionData
                        .getInstance().sessionMap
                        .get("isWifiEnabled"))
                        && (Common.getNetworkType(activity.context) != 2)) {
                    ((WifiManager) activity.context
                            .getSystemService(
                                    Context.WIFI_SERVICE))
                            .setWifiEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a separate try, so a failure in the Wi-Fi step does not skip the release.
        try {
            if (shutdownOnClick) {
                // releaseResources runs before exitApp; if it throws, the exit is skipped and the
                // exception is only printed.
                BaseActivity.releaseResources(activity);
                AptvEngineUtils.exitApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
