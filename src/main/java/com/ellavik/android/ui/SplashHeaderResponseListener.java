/*
 * Reads the header request's text reply. A reply containing SUCCESS gives the MSISDN after the
 * first semicolon, subscribes the user and moves on to the purchase-item check. Any other reply,
 * or none, opens OTP verification instead.
 */
package com.ellavik.android.ui;

import android.content.Intent;

import com.android.volley.Response;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.util.Util;

   class SplashHeaderResponseListener
    implements Response.Listener<String>
{
    final SplashActivty activity;

    SplashHeaderResponseListener(SplashActivty activity) {
      this.activity = activity;
    }

    @Override
    public void onResponse(String response)
    {
      // The raw reply is stored on the activity before it is checked, so it stays there even when
      // the path leads to OTP.
      activity.serverResponse = response;
      SplashActivty splash = activity;
      if (splash.serverResponse != null)
      {
       // Takes the text after the first semicolon, so "SUCCESS;12345" yields "12345". With no
       // semicolon, indexOf gives -1 and the whole reply is kept.
       splash.msisdnFromResponse = splash.serverResponse.substring(splash.serverResponse.indexOf(";")+1);

        // A substring match, so SUCCESS anywhere in the reply counts, regardless of the semicolon.
        if (splash.serverResponse.contains("SUCCESS"))
        {
          sessionData.getInstance().msisdn = splash.msisdnFromResponse;
          splash.subscribeUser();
          // Posted to the main thread after subscribeUser has been called. The purchase-item check
          // then reads the MSISDN set just above.
          AptvEngineUtils.postToMainThread("alias_doFindMissingPurchaseItem", splash);
        }
        else
        {
          // Same hand-off as SplashHeaderErrorListener: extras copied, splash finished.
          Intent infIntent = new Intent(splash, OTPVerificationActivity.class);
          Util.copyExtras(splash.getIntent(), infIntent);
          splash.startActivity(infIntent);
          splash.finish();
        }
      }
      else
      {
        Intent infIntent = new Intent(splash, OTPVerificationActivity.class);
        Util.copyExtras(splash.getIntent(), infIntent);
        splash.startActivity(infIntent);
        splash.finish();
      }
    }
   }
