/*
 * When the header request fails, opens OTP verification with the splash screen's extras and closes
 * the splash screen.
 */
package com.ellavik.android.ui;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavik.android.util.Util;

/**
 * No answer from the header request: the MSISDN is asked for on the OTP screen.
 */
class SplashHeaderErrorListener implements Response.ErrorListener
{
    final SplashActivty activity;

    SplashHeaderErrorListener(SplashActivty activity) {
      this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
      // Copies the extras so data such as a notification's message and ids still reach the screens
      // after OTP.
      Intent infIntent = new Intent(activity, OTPVerificationActivity.class);
      Util.copyExtras(activity.getIntent(), infIntent);
      activity.startActivity(infIntent);
      // Finishing keeps the splash screen out of the back stack, so back from OTP does not restart
      // the start sequence.
      activity.finish();
    }
}
