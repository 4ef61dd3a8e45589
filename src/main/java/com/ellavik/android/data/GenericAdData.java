/*
 * Holds one ad's text, media URL, duration, click info, skip time and counts, plus its impression
 * URLs and two maps of tracking entries. Static helpers fire tracking requests: sendImpressions
 * and sendTracker each start one asynchronous HTTP request per URL. The listener ignores payload
 * and headers, and it only looks at the status when session debugging is on. Neither helper
 * returns a result to its caller, so callers cannot learn whether a request arrived.
 */
package com.ellavik.android.data;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * Ad info instances..
 */
public class GenericAdData {


    public String adText;
    public String adUrl;
    public String adDuration;
    public String clickInfoText;
    public String clickInfoUrl;
    public String skipTime;
    public String impressionsCount;
    public String trackingEventsCount;
    public String mediaType;
    /**
     * Null until assigned; sendImpressions returns at once for a null or empty list.
     */
    public List<String> impressions = null;
    public HashMap<String, Tracking> trackingevents = new HashMap<>();
    public HashMap<String, Tracking> secondaryTrackingevents = new HashMap<>();


    /**
     * Tracking is an inner, non-static class, so each instance needs an enclosing GenericAdData,
     * as in ad.new Tracking().
     */
    public class Tracking {

        public String trackWhen;
        public String trackEvent;
        public String trackUrl;
        public String trackWeight;
        /**
         * Starts false, and nothing in this class changes it.
         */
        public boolean send = false;

    }


    /**
     * Each URL gets its own engine and request, so a list of three URLs starts three independent
     * requests whose callbacks come later. An exception while starting one request jumps to the
     * catch and leaves the later URLs unsent.
     */
    public static void sendImpressions(final List<String> impressions, final Context context) {
        if (impressions == null) {
            return;
        }
        try {

            if (impressions.size() == 0) {
                return;
            }

            for (final String url : impressions) {
                AptvHttpEngineImpl networkEngine = new AptvHttpEngineImpl(context);
                networkEngine.startAsyncRequest(url, new AptvHttpEngineListener() {

                    @Override
                    public void PayLoad(InputStream payload) {

                    }

                    @Override
                    public void Header(HashMap<String, String> rspHttpHeaders) {

                    }

                    @Override
                    public void connectionResponse(int statusCode) {

                        // url is the loop variable captured per iteration, so each callback refers
                        // to its own URL.
                        if (statusCode == 200 && sessionData.getInstance().debugEnabled) {
                            new StringBuilder("Ad impressions sent for the url ").append(url).toString();
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (sessionData.getInstance().debugEnabled) {
                new StringBuilder("Error while send ad impression ").append(e).toString();
            }
            e.printStackTrace();
        }
    }

    /**
     * A null url is ignored. Otherwise one asynchronous request is started, and any exception
     * while starting it is caught and printed rather than thrown.
     */
    public static void sendTracker(final String url, final Context context) {
        if (url == null) {
            return;
        }

        try {
            AptvHttpEngineImpl networkEngine = new AptvHttpEngineImpl(context);
            networkEngine.startAsyncRequest(url, new AptvHttpEngineListener() {

                @Override
                public void PayLoad(InputStream payload) {

                }

                @Override
                public void Header(HashMap<String, String> rspHttpHeaders) {

                }

                @Override
                public void connectionResponse(int statusCode) {

                    if (statusCode == 200 && sessionData.getInstance().debugEnabled) {
                        new StringBuilder("Tracker sent for the url ").append(url).toString();
                    }
                }
            });
        } catch (Exception e) {
            if (sessionData.getInstance().debugEnabled) {
                new StringBuilder("Error while send ad tracker ").append(e).toString();
            }
            e.printStackTrace();
        }
    }
}
