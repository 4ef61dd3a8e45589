/*
 * Resolves the playback url for one card. selectAccessUrl picks the access entry that matches a
 * bandwidth. For access type "150" it first asks a time server through Volley, otherwise it calls
 * fetchMediaUrl. fetchMediaUrl builds a trial url at once for unsubscribed cards; otherwise it
 * looks up the service's purchase info on an AptvEngineImpl and lets MediaUtil$2 finish. Results
 * always leave through deliverUrl to a MediaUrlFetchListener.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.NullResultPoster;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.SubscriptionOptionsThread;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.model.BaseCardData;
import com.ooredoo.aptv.R;

import java.security.SignatureException;
import java.util.List;

public class MediaUtil
{
    private static String TAG = "MediaUtil";

    /**
     * Application specific.
     */

    public Context context;
    /**
     * Supplies the title, service type, serviceID and subscription status used when building urls.
     */
    public BaseCardData cardData;

    /**
     * Engine specific.
     */

    public String mediaUrl;
    public PlaybackController playbackController;
    /**
     * Replaced by MediaUtil$2 whenever a purchase validation request is sent.
     */
    public AptvHttpEngineImpl httpEngine;
    public long startPosition;
    public String lastUrl;

    /**
     * Creates a {@code MediaUtil} object.
     *
     * @param context application context.
     * @param card card data.
     */
    public MediaUtil(Context context, BaseCardData card){
    	httpEngine = null;
    	startPosition =0;
		lastUrl=null;

        cardData = card;
        this.context = context;
        playbackController = PlaybackController.getInstance();
        httpEngine=new AptvHttpEngineImpl(this.context);
    }

    /**
     * Callback to deliver url.
     */
    static void deliverUrl(String url, MediaUtil.MediaUrlFetchListener listener)
    {
        // A null listener drops the result; a null or empty url becomes onUrlError("No Url to
        // play").
        if(listener != null)
        {
            if(TextUtils.isEmpty(url))
            {
                listener.onUrlError("No Url to play");
            }
            else
            {
                listener.onUrlReady(url);
            }
        }
    }

    /**
     * Picks the access entry matching the bandwidth and starts fetching its url.
     * Returns null when no usable entry matches, an empty string otherwise.
     */
    String selectAccessUrl(List<AccessInfoData> lst, String bandwidth, String req, MediaUtil.MediaUrlFetchListener listener, String sessionKey)
    {
        String url = null;
        AccessInfoData data = null;
        // The loop does not stop at a match, so the last entry whose bandwidth equals the
        // requested one, ignoring case, wins.
        for (AccessInfoData element : lst)
        {
            if (element.accessBandwidth != null && element.accessBandwidth.equalsIgnoreCase(bandwidth))
            {
                data = element;
            }
        }

        // With no match or an empty accessUrl the method returns null and the listener is never
        // called.
        if (data != null && !TextUtils.isEmpty(data.accessUrl))
        {
            if (data.accessType != null && data.accessType.equalsIgnoreCase("150"))
            {
                // An empty string tells the caller the fetch has started; the url arrives later
                // through the listener.
                url = "";

                String timeUrl = context.getString(R.string.time_server_url);
                StringRequest stringRequest = new ServerTimeRequest(this, timeUrl,
                        new ServerTimeListener(this, data, req, listener, sessionKey),
                        new ServerTimeErrorListener(this, data, req, listener, sessionKey));

                // 20-second timeout, no retries and no backoff multiplier, so one failed attempt
                // goes straight to the error listener.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0F));
                // Caching is off so each request gets a fresh server time.
                stringRequest.setShouldCache(false);
                MyVolley.getRequestQueue().add(stringRequest);
            }
            else
            {
                // The position passed here is always 0, not the startPosition field.
                fetchMediaUrl(data, req, listener, 0, sessionKey);
                url = "";
            }
        }

        return url;
    }


    void fetchMediaUrl(final AccessInfoData data, final String req, final MediaUtil.MediaUrlFetchListener listener, final long startPosition, final String sessionkey)
    {
        final AptvEngineImpl engine = new AptvEngineImpl(context);
        // An unsubscribed card skips the purchase lookup and gets a trial url at once.
        if(!cardData.getSubscriptionStatus()) {
            String signedUrl = null;
            // Like MediaUtil$2, the value "1" selects the common url and anything else the signed
            // url.
            if(!req.equalsIgnoreCase("1")) {
                try {
                    signedUrl = AptvEngineUtils.buildSignedUrl(context, data.accessUrl, cardData.title, cardData.getServiceTypeId() + "", "trial", "trial", null, data.accessType, startPosition, sessionkey);
                } catch (SignatureException e) {
                    e.printStackTrace();
                }
            }else{
                signedUrl=Common.buildMediaUrl(data.accessUrl, data.serviceId, context, "trial", "trial", sessionkey);
            }
            deliverUrl(signedUrl, listener);
            return;
        }
        // Looks up the purchase info of the service; the url is built once it arrives.
        String serviceID = cardData.serviceID;
        MediaUtil$2 resultListener = new MediaUtil$2(this, req, data, startPosition, sessionkey, listener, engine);
        engine.active = true;
        // With no serviceID a NullResultPoster is posted to the main thread instead of querying
        // subscription options.
        if (serviceID == null)
        {
            new Handler(Looper.getMainLooper()).post(new NullResultPoster(engine, resultListener));
        }
        else
        {
            // The store is created before the lookup thread starts, as that thread is handed the
            // engine.
            if (engine.store == null)
            {
                engine.store = new dataStore(engine.context);
            }
            new SubscriptionOptionsThread(engine, serviceID, null, resultListener).start();
        }
    }

    /**
     * Receives the playable url of a service, or the reason there is none.
     */
    public interface MediaUrlFetchListener {
        void onUrlReady(String url);

        void onUrlError(String message);
    }
}
