/*
 * Shows a splash layout, reads any pending Firebase dynamic link for campaign parameters, and
 * after five seconds moves on to the next screen. processDynamicLink registers success and failure
 * listeners that run later on this activity. When the link carries utm_source and utm_campaign,
 * they are logged as two analytics events and the full link is sent to a campaign server through
 * AptvHttpEngineImpl. The delayed runnable picks the next activity from
 * AppApplication.operatorType and finishes this one, unless the activity is already finishing or
 * destroyed.
 */
package com.ellavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ooredoo.aptv.R;

import java.io.InputStream;
import java.util.HashMap;

public class SplashScreenActivity extends Activity {

    /**
     * Campaign values parsed from the dynamic link's query and filled in by the success listener;
     * each is null when its parameter is absent.
     */
    public String utmSource;
    public String utmCampaign;
    public String utmMedium;
    /**
     * Set to false only when the lookup reports no link; no shown code sets it to true.
     */
    public boolean linkFound;
    /**
     * Must be set in onCreate before processDynamicLink runs, as the success listener logs through
     * it.
     */
    public FirebaseAnalytics firebaseAnalytics;


    /**
     * The listeners are tied to this activity, so the value returned here is the field as it
     * stands when this method returns, before either listener has run.
     */
    public boolean processDynamicLink() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // Null data means the intent held no dynamic link.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();

                            Uri uri = Uri.parse(deepLink.toString());
                            String newDeeplink = uri.toString();

                            utmSource = uri.getQueryParameter("utm_source");
                            utmCampaign = uri.getQueryParameter("utm_campaign");
                            utmMedium = uri.getQueryParameter("utm_medium");

                            // The medium may still be null here; only source and campaign are
                            // required before logging.
                            if (utmSource != null && utmCampaign != null) {
                                Bundle FAparams = new Bundle();

                                FAparams.putString("source", utmSource);
                                FAparams.putString("medium", utmMedium);
                                FAparams.putString("campaign", utmCampaign);

                                firebaseAnalytics.logEvent("campaign_details", FAparams);
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, FAparams);

                                // Report the campaign parameters to the campaign server
                                Context context = getApplicationContext();

                                try {
                                    // Uri.encode keeps the link's own ? and & characters inside
                                    // the deepLinkUrl value instead of splitting the outer query;
                                    // a link ending in ?utm_source=a&utm_campaign=b is sent as one
                                    // encoded parameter.
                                    String campaignUrl = "http://" + context.getString(R.string.CampaignParameterUrl)
                                            + "/AppCampaign/StoreRecord.action?OP=" + context.getString(R.string.app_name)
                                            + "&deepLinkUrl=" + Uri.encode(newDeeplink);

                                    AptvHttpEngineImpl aptvNetwork = new AptvHttpEngineImpl(context);

                                    // The response body and headers are ignored; only the status
                                    // code is looked at.
                                    aptvNetwork.startAsyncRequest(campaignUrl, new AptvHttpEngineListener() {
                                        @Override
                                        public void PayLoad(InputStream in) {

                                        }

                                        @Override
                                        public void Header(HashMap<String, String> headers) {

                                        }

                                        @Override
                                        public void connectionResponse(int statuscode) {
                                            if (statuscode == 200) {
                                                if (sessionData.getInstance().debugEnabled) {

                                                }
                                            }
                                        }
                                    });

                                } catch (final Exception e) {

                                    // Any failure while building or starting the request is
                                    // printed and otherwise swallowed, so link handling never
                                    // stops the splash flow.
                                    if (sessionData.getInstance().debugEnabled) {

                                    }
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            linkFound = false;
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });

        return linkFound;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        processDynamicLink();

        // Runs on the main thread 5000 ms after onCreate, whether or not the dynamic-link lookup
        // has finished.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Stops a new screen from starting if the user has left or the activity was torn
                // down during the delay.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // One operator type goes straight to the web subscription screen; every other type
                // goes to operator selection.
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
                    startActivity(new Intent(SplashScreenActivity.this, WapWebActivitiy.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, OperatorSelectionActivity.class));
                    finish();
                }
            }
        }, 5000);

    }

}
