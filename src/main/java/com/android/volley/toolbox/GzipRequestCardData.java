/*
 * Volley request that asks for gzip, decodes the body to text and parses the JSON into a
 * CardDataCardResponseData through Util.parseJson, then passes it to mListener in deliverResponse.
 * Volley runs parseNetworkResponse on a worker thread and deliverResponse on the main thread.
 * Jackson errors become a ParseError for the error listener. mStartIndex and mShowLogs are read
 * during parsing, so setting them after the request is queued may come too late.
 */
package com.android.volley.toolbox;

import app.text.StringHelpers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ellavik.android.data.CardDataCardResponseData;
import com.ellavik.android.util.Util;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GzipRequestCardData extends Request<CardDataCardResponseData> {

    public final Response.Listener<CardDataCardResponseData> mListener;

    /**
     * Defaults to GET.
     */
    public GzipRequestCardData(String url,
                               Response.Listener<CardDataCardResponseData> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public GzipRequestCardData(int method, String url,
                               Response.Listener<CardDataCardResponseData> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only Accept-Encoding is sent. deflate is listed too, but only a Content-Encoding
        // containing gzip is inflated below.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip, deflate");
        return headers;
    }

    public static final String TAG = "GZipRequest";
    public boolean mShowLogs = false;

    /*
     * Pass true for showing logs otherwise default false
     *
     * @param showLogs
     * */
    public void printLogs(boolean showLogs) {
        this.mShowLogs = showLogs;
    }

    /**
     * Copied into the result after a successful parse, and starts at 1.
     */
    public int mStartIndex = 1;

    @Override
    public Response<CardDataCardResponseData> parseNetworkResponse(NetworkResponse response) {
        if (mShowLogs) {
            // The header strings are built only when logging is on, and a null response or header
            // map skips them.
            if (response != null && response.headers != null) {
                for (String key : response.headers.keySet()) {
                    StringHelpers.buildPair(key, ":").append(response.headers.get(key)).toString();
                }
            }
        }

        String original = "";
        try {
            // True for a null response, a null or empty header map, or a Content-Encoding
            // containing gzip in any letter case. For example, Content-Encoding: GZIP unzips,
            // while Content-Encoding: br does not.
            boolean requiresUnzipping = response == null ? true : (response.headers != null && response.headers.size() > 0 ? (response != null && response.headers != null && response.headers.containsKey("Content-Encoding") && response.headers.get("Content-Encoding") != null && response.headers.get("Content-Encoding").toLowerCase().contains("gzip")) : true);

            if (requiresUnzipping) {
                ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
                // Fills the 20480-byte buffer across short reads and collects the chunks, then
                // decodes the whole body as UTF-8, so no character is split at a chunk border.
                byte[] buffer = new byte[20480];
                // Input that is not gzip fails here with a ZipException, caught below as an
                // IOException, and the body is then read as raw-byte text.
                GZIPInputStream gis = new GZIPInputStream(bis, 20480);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                boolean finished = false;
                while (!finished) {
                    int count = 0;
                    while (true) {
                        // Asks only for the space left in the buffer, so with count at 15000 it
                        // reads at most 5480 bytes.
                        int next = gis.read(buffer, count, 20480 - count);
                        if (next == -1) {
                            finished = true;
                            break;
                        } else {
                            count += next;
                            if (count >= 20480)
                                break;
                        }
                    }
                    bos.write(buffer, 0, count);
                }
                gis.close();
                original = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                original = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
        } catch (UnsupportedEncodingException e) {
            // Both failures fall back to the raw bytes in the platform default charset.
            original = new String(response.data);
        } catch (IOException e) {
            original = new String(response.data);
        }
        if (mShowLogs) {
            StringHelpers.concatPair("Response :: ", original);
        }
        CardDataCardResponseData responseData = null;
        try {
            responseData = (CardDataCardResponseData) Util.parseJson(original, CardDataCardResponseData.class);
            // Headers and mStartIndex are set only after a successful parse, so a parse error
            // never returns a partly filled object.
            responseData.responseHeaders = response.headers;
            responseData.mStartIndex = mStartIndex;

            // Unsuccessful or empty results still reach the listener as a success, but with no
            // cache entry.
            if (responseData.code != 200 || responseData.results == null || responseData.results.isEmpty()) {
                return Response.success(responseData, null);
            }

        } catch (JsonMappingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        // Full results are cached using the cache headers of the response.
        return Response.success(responseData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(CardDataCardResponseData response) {
        // Runs on the main thread after parsing succeeds.
        mListener.onResponse(response);
    }

}
