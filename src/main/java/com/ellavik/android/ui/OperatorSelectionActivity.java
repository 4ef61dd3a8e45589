/*
 * Opens SplashActivty with a copy of every extra from the intent that started this screen, then
 * closes itself.
 */
package com.ellavik.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.util.Util;

/**
 * Hands the start over to SplashActivty with the extras this screen was opened with (the MSISDN
 * from WapWebActivitiy, a notification's message and ids).
 */
public class OperatorSelectionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivty.class);
        // The copy carries extras such as the MSISDN and notification data through to the splash
        // screen unchanged.
        Util.copyExtras(getIntent(), intent);
        startActivity(intent);
        // Finishing at once means back from the splash does not return to this empty screen.
        finish();
    }
}
