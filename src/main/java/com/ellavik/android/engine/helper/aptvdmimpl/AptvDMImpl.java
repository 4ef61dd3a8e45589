/*
 * Sends two kinds of HTTP requests and reports their results: a fetch of items by id, and a
 * time-stamp update request. fetchPitems hands its request to an AptvHttpEngineImpl's
 * startAsyncRequest. requestNewTimeStamp sets requestActive and starts a TimeStampRequestThread,
 * which calls runTimeStampRequest. That method posts a body built by buildProvisionRequest, parses
 * the reply into fragments, stores them and reports progress through postResult. The engines list
 * and the requestActive flag are shared by these paths; cancelRequests clears the flag, after
 * which postResult delivers nothing more.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import app.text.StringHelpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.utils.AptvEngineUtils;

import com.ellavik.android.engine.aidl.AptvDM;
import com.ellavik.android.engine.aidl.AptvDMListener.newTimeStampListener;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AptvDMImpl implements AptvDM {

    /**
     * Engines created by both request paths are kept here so that cancelRequests can reach those
     * still in progress; idle ones are pruned whenever a new request starts.
     */
    public List<AptvHttpEngineImpl> engines = new ArrayList<>();

    public Context context;

    /**
     * Set true only by requestNewTimeStamp and false only by cancelRequests; runTimeStampRequest
     * and postResult both check it and stop when it is false.
     */
    public boolean requestActive = false;

    /**
     * With a null context, fetchPitems and requestNewTimeStamp both do nothing.
     */
    public AptvDMImpl(Context context) {
        this.context = context;
    }

    @Override
    public void fetchPitems(List<String> pitemIds, AptvHttpEngineListener listener) {

        if (sessionData.getInstance().debugEnabled) {
        }

        // A null or empty id list, a null listener or a null context skips the request without
        // calling the listener at all.
        if (context != null && listener != null && pitemIds != null && pitemIds.size() != 0) {

            // Idle engines are pruned before the new engine is added, so the new engine is never
            // removed by this pass.
            for (int engineNo = 0; engineNo < engines.size(); engineNo++) {
                if (!engines.get(engineNo).requestInProgress) {
                    engines.remove(engineNo);
                }
            }

            AptvHttpEngineImpl engine = new AptvHttpEngineImpl(context);

            engines.add(engine);

            String pitemIdString = null;

            // Joins the ids with commas, so {"12","34"} becomes "12,34".
            for (int i = 0; i < pitemIds.size(); i++) {

                // The comma is added only once the string is non-empty, so if the first id is ""
                // the second id follows with no comma.
                if (pitemIdString != null && pitemIdString.length() > 0) {
                    pitemIdString = StringHelpers.concatStrings(pitemIdString, ",");
                }

                if (pitemIdString == null) {
                    pitemIdString = pitemIds.get(i);
                } else {
                    pitemIdString = StringHelpers.startBuilder(pitemIdString).append(pitemIds.get(i)).toString();
                }
            }

            HashMap<String, String> params = new HashMap<String, String>();

            String urlString = "?pitemId=";

            urlString = StringHelpers.joinStrings("", urlString, pitemIdString);

            // A key of one character or less is treated as absent and no msisdn header is sent;
            // the same rule holds in runTimeStampRequest.
            if (null != sessionData.getInstance().msisdnHeaderKey && sessionData.getInstance().msisdnHeaderKey.length() > 1) {
                params.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
            }

            //If headers are there in previous path they get removed
            if (engine.requestHeaders != null) {
                engine.requestHeaders.clear();
            }

            engine.requestHeaders = params;

            if (sessionData.getInstance().debugEnabled) {
            }

            // Only spaces are encoded; other characters in the ids pass into the URL unchanged.
            urlString = urlString.replace(" ", "%20");

            // The query is appended to the session's pitemUrl, so that URL must be set before this
            // call.
            engine.startAsyncRequest(sessionData.getInstance().pitemUrl + urlString, listener);

            if (sessionData.getInstance().debugEnabled) {
            }

        } else {
            if (sessionData.getInstance().debugEnabled) {
            }
        }
    }

    /**
     * Builds the provision XML by string concatenation from session values. Each appendToSession
     * call adds one value and then the text that closes its element and opens the next one. The
     * accountId and msisdn elements are always empty, deviceID repeats the IMEI, and nid comes
     * from the "notificationid" entry of the session dataMap.
     */
    public String buildProvisionRequest() {

        StringBuilder updateRequest = StringHelpers.startBuilder("<provisonserver_request><request><mnc>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().mnc, "</mnc><mcc>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().mcc, "</mcc><lac>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().lac, "</lac><cid>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().cid, "</cid><accountId></accountId><appName>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().appName, "</appName><version>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().version, "</version><osVersion>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().osVersion, "</osVersion><deviceModel>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().deviceModel, "</deviceModel><os>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().os, "</os><imsi>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().imsi, "</imsi><imei>");
        StringHelpers.appendToSession(updateRequest, sessionData.getInstance().imei, "</imei><deviceID>");
        updateRequest.append(sessionData.getInstance().imei).append("</deviceID><network>");
        updateRequest.append(AptvEngineUtils.getNetworkType(context)).append("</network><nid>").append(sessionData.getInstance().dataMap.get("notificationid"))
                .append("</nid><msisdn></msisdn></request></provisonserver_request>");

        return updateRequest.toString();
    }

    @Override
    public void cancelRequests() {
        if (sessionData.getInstance().debugEnabled) {
        }

        // Clearing the flag makes any later postResult call return without notifying the listener.
        this.requestActive = false;

        for (int engineNo = 0; engineNo < engines.size(); engineNo++) {

            // Only engines still marked requestInProgress have asyncPending cleared; idle ones are
            // left as they are.
            if (engines.get(engineNo).requestInProgress) {
                engines.get(engineNo).asyncPending = false;
            }

        }
        if (sessionData.getInstance().debugEnabled) {
        }

    }

    @Override
    public void requestNewTimeStamp(final newTimeStampListener timeStampListener) {
        if (sessionData.getInstance().debugEnabled) {
        }

        // The flag is set before the thread starts, so the thread's first check in
        // runTimeStampRequest passes unless cancelRequests runs first.
        if (context != null && timeStampListener != null) {

            this.requestActive = true;

            new TimeStampRequestThread(this, timeStampListener).start();
        } else {
            if (sessionData.getInstance().debugEnabled) {
            }
        }

    }

    /** The time-stamp request; runs on a TimeStampRequestThread. */
    public void runTimeStampRequest(final newTimeStampListener timeStampListener) {

                    // Returns at once if cancelRequests ran before the thread reached this point.
                    if (!requestActive) {
                        return;
                    }

                    try {

                        for (int engineNo = 0; engineNo < engines.size(); engineNo++) {
                            if (!engines.get(engineNo).requestInProgress) {
                                engines.remove(engineNo);
                            }
                        }

                        AptvHttpEngineImpl engine = new AptvHttpEngineImpl(context);

                        engines.add(engine);

                        HashMap<String, String> params = new HashMap<String, String>();

                        params.put("IMEI", sessionData.getInstance().imei);

                        if (null != sessionData.getInstance().msisdnHeaderKey && sessionData.getInstance().msisdnHeaderKey.length() > 1) {
                            params.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
                        }

                        // The IMEI is sent both as a header and as a query parameter, next to the
                        // session's sgid.
                        String urlString = "?" + "Content-Type=" + "text/plain&characterEncoding=ISO_8859_1&platformversion=ANDROID4&type=t&reqType" + "="
                                + "ReqForAllXMLs" + "&" + "IMEI" + "=" + sessionData.getInstance().imei + "&sgid=" + sessionData.getInstance().sgid;

                        // The body has two lines, "modified_since=<value>" and then
                        // "updateRequest=<provision XML>".
                        String body = "modified_since=" + sessionData.getInstance().modifiedSince + "\n";
                        String provisionRequest = buildProvisionRequest();
                        body = body + "updateRequest=" + provisionRequest;

                        engine.setBody(body);

                        if (engine.requestHeaders != null) {
                            engine.requestHeaders.clear();
                        }

                        engine.requestHeaders = params;

                        if (sessionData.getInstance().debugEnabled) {
                        }

                        // State 0 is reported before the post, with no headers and the engine's
                        // current response code.
                        postResult(timeStampListener, null, null, engine.responseCode, null, 0, false);
                        // The request runs on this background thread, and the stream it returns is
                        // read here as well.
                        InputStream is = engine.doPost(sessionData.getInstance().updateUrl + urlString);

                        if (null == is) {
                            // A null stream ends the run at state 1 with finished set to true,
                            // carrying whatever code and headers the engine recorded.
                            postResult(timeStampListener, null, null, engine.responseCode, engine.responseHeaders, 1, true);
                            return;
                        }

                        postResult(timeStampListener, null, null, engine.responseCode, engine.responseHeaders, 1, false);

                        AptvParserImpl baseParser = new AptvParserImpl(context);
                        // Every parsed fragment is saved, both before and apart from the account
                        // handling below.
                        List<BaseFragment> pitems = baseParser.parseGzipFragments(is);

                        if (null != pitems) {
                            new dataStore(context).saveFragments(pitems);
                        }

                        List<BaseFragment> recommended = new ArrayList<BaseFragment>();
                        int size = null != pitems ? pitems.size() : 0;

                        AptvAccountEnquiryResult accountResult = null;
                        // If more than one fragment carries the SUBSCRIPTION_DETAILS table name,
                        // the last one becomes the account result. Fragments not marked cachable
                        // are collected separately for the final callback.
                        for (int pest = 0; pest < size; pest++) {
                            if (pitems.get(pest).tableName == "SUBSCRIPTION_DETAILS") {
                                accountResult = (AptvAccountEnquiryResult) pitems.get(pest);
                            }
                            if (!pitems.get(pest).isCachable) {
                                recommended.add(pitems.get(pest));
                            }
                        }

                        // State 2 reports the account result, which may be null, before the stored
                        // table is touched.
                        postResult(timeStampListener, null, accountResult, engine.responseCode, engine.responseHeaders, 2, false);
                        if (sessionData.getInstance().debugEnabled) {
                            String message = "newTimeStampRequest accountEnquiry result" + accountResult;
                        }

                        // The stored table is cleared only for status 0 or 132. It is refilled
                        // only when the result also has items, so a matching status with null
                        // items leaves the table empty.
                        if (null != accountResult && (accountResult.globalStatusCode == 0 || accountResult.globalStatusCode == 132)) {
                            dataStore parser = new dataStore(context);
                            parser.clearTable("SUBSCRIPTION_DETAILS");

                            if (null != accountResult.items) {
                                if (sessionData.getInstance().debugEnabled) {
                                }

                                List<BaseFragment> pitemz = new ArrayList<BaseFragment>();
                                pitemz.add(accountResult);
                                // State 3 is posted before the save, so the listener may run
                                // before the new row is written.
                                postResult(timeStampListener, null, accountResult, engine.responseCode, engine.responseHeaders, 3, false);
                                parser.saveFragments(pitemz);
                                if (sessionData.getInstance().debugEnabled) {
                                }
                            }
                        }

                        // State 4 is the normal end and carries the non-cachable fragments
                        // together with the account result.
                        postResult(timeStampListener, recommended, accountResult, engine.responseCode, engine.responseHeaders, 4, true);

                    } catch (Exception e) {
                        if (sessionData.getInstance().debugEnabled) {
                        }
                        e.printStackTrace();
                        // Finished as failed, with the HTTP engine's status for a failed request.
                        postResult(timeStampListener, null, null, 504, null, 1, true);
                    }

    }

    /**
     * Each call posts a new Runnable to the main looper, so the listener always runs on the main
     * thread and in the order the calls were made. requestActive is checked when the call is made
     * and not when the Runnable runs, so a cancel made after posting does not stop that callback.
     */
    public void postResult(final newTimeStampListener listener, final List<BaseFragment> result, final AptvAccountEnquiryResult accountEnquiryResult, final int responseCode,
                    final HashMap<String, String> headers, final int state, final boolean finished) {

        if (!requestActive) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                listener.onTimeStampResponse(result, accountEnquiryResult, responseCode, headers, state, finished);
            }
        });

    }

}
