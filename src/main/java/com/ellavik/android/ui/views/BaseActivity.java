package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkMonitor;
import com.ooredoo.aptv.R;

/**
 * This is base activity class for all the activities. This class holds
 * information which are common to all the activities
 */
public class BaseActivity extends Activity {

    public AptvEngineImpl engine = null;
    public AptvDMImpl downloadManager = null;
    public AptvPushNotificationImpl pushNotification = null;
    public AptvParserImpl parser = null;
    public Context context = null;
    public NetworkMonitor networkMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Common attributes are initialised here
        context = this;
        // The helpers are built from this activity before super.onCreate runs, so subclasses can
        // use them as soon as their own onCreate has called this one.
        engine = new AptvEngineImpl(this);
        downloadManager = new AptvDMImpl(this);
        pushNotification = new AptvPushNotificationImpl(this);
        pushNotification.registerForPush();
        parser = new AptvParserImpl(this);
        AptvLazyLoadingImpl lazyLoading = new AptvLazyLoadingImpl(this);
        super.onCreate(savedInstanceState);

        // setting default density
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This is a static shared value, so each activity created overwrites it with the default
        // display's densityDpi.
        Common.defaultDensity = dm.densityDpi;

        // The monitor exists only when the approach string equals "wifi" in any case. Otherwise
        // networkMonitor stays null.
        if (this.getString(R.string.approach).equalsIgnoreCase("wifi")) {
            networkMonitor = new NetworkMonitor(this);
            networkMonitor.startMonitoring();
        }
    }

    @Override
    public void onDestroy() {

        // This check must match the one in onCreate. Otherwise networkMonitor is null here.
        if (this.getString(R.string.approach).equalsIgnoreCase("wifi")) {
            networkMonitor.stopMonitoring();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The null checks let finish run even when onCreate never assigned the helpers. The same
        // two steps are in releaseResources.
        if (engine != null) {
            engine.active = false;
        }
        if (downloadManager != null) {
            downloadManager.cancelRequests();
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Resources are released in finish method
        // which can be reused in sub classes
        finish();
        // finish runs first so that release logic overridden in subclasses happens before the
        // default back handling. The release steps can therefore run more than once.
        super.onBackPressed();
    }

    /**
     * This releases the engine and download requests without finishing the activity, for callers
     * that hold only the activity reference. act must be non-null.
     */
    public static void releaseResources(BaseActivity act) {
        if (act.engine != null) {
            act.engine.active = false;
        }
        if (act.downloadManager != null) {
            act.downloadManager.cancelRequests();
        }
    }

    /**
     * This function is used to show the update dialog
     *
     * @param strTitle      title of the dialog
     * @param strMessage    message of the dialog
     * @param buttonLabel1  label of the OK button
     * @param isLandingPage whether resources are released when OK is pressed
     */
    public void showUpdateDialog(String strTitle,
                                 String strMessage,
                                 String buttonLabel1,
                                 final boolean isLandingPage) {

        // Any failure while building or showing the dialog is printed and swallowed. The caller
        // then gets no dialog and no error.
        try {
            // /* Creating dialog control */
            final CustomDialog selectionDialog = new CustomDialog(this);

            // /* Adding content to dialog */
            selectionDialog.setContentView(R.layout.versionupdate);

            // /* Add controls to dialog */
            final Button okButton = (Button) selectionDialog
                    .findViewById(R.id.okButton);
            final Button cancelButton = (Button) selectionDialog
                    .findViewById(R.id.cancelButton);

            okButton.setText(buttonLabel1);
            // Only the OK button is visible, but the cancel button still gets a dismiss handler.
            cancelButton.setVisibility(View.GONE);

            // /* Create and add tittle */
            TextView dialogUpdateTitle = (TextView) selectionDialog
                    .findViewById(R.id.titletext);
            dialogUpdateTitle.setText(strTitle);

            // /* Create and Add the Message */
            TextView dialogUpdateTip = (TextView) selectionDialog
                    .findViewById(R.id.tipText);
            dialogUpdateTip.setText(strMessage);
            // isLandingPage becomes the handler's shutdownOnClick flag.
            okButton.setOnClickListener(new UpdateDialogOkListener(this, isLandingPage));
            cancelButton.setOnClickListener(new DialogDismissListener(this, selectionDialog));
            // The dialog cannot be cancelled, and the OK handler never dismisses it.
            selectionDialog.setCancelable(false);
            selectionDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
