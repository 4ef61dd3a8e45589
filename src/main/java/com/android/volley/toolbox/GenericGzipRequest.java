/*
 * Volley request that asks the server for gzip, turns the body into text and maps that JSON with
 * Jackson into a GenericCardResponseData whose results hold items of the class given to the
 * constructor. Volley calls parseNetworkResponse on a worker thread and then deliverResponse on
 * the main thread, which hands the parsed data to mListener. Parse failures go to the error
 * listener as a ParseError. mStartIndex and mShowLogs are read at parse time, so they have to be
 * set before the request is queued.
 */
package com.android.volley.toolbox;

import app.text.StringHelpers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ellavik.android.data.GenericCardResponseData;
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

public class GenericGzipRequest<T> extends Request<GenericCardResponseData> {

    public final Response.Listener<GenericCardResponseData<T>> mListener;

    /** The class of the items in results: the type variable T is gone at run time. */
    public final Class<T> mItemType;

    /**
     * Shortcut for a GET request.
     */
    public GenericGzipRequest(String url, Class<T> itemType,
                              Response.Listener<GenericCardResponseData<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, itemType, listener, errorListener);
    }

    public GenericGzipRequest(int method, String url, Class<T> itemType,
                              Response.Listener<GenericCardResponseData<T>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mItemType = itemType;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so Accept-Encoding is the only header sent.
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
     * Copied into each successfully parsed result, and starts at 1.
     */
    public int mStartIndex = 1;

    @Override
    public Response<GenericCardResponseData> parseNetworkResponse(NetworkResponse response) {
        if (mShowLogs) {
            if (response != null && response.headers != null) {
                for (String key : response.headers.keySet()) {
                    StringHelpers.buildPair(key, ":").append(response.headers.get(key)).toString();
                }
            }
        }

        String original = "";
        try {
            // Unzips when the response is null, when it has no headers, or when Content-Encoding
            // contains gzip in any letter case. Only a non-empty header map without gzip takes the
            // charset branch, so headers holding just Content-Type: application/json are decoded
            // directly.
            boolean requiresUnzipping = response == null ? true : (response.headers != null && response.headers.size() > 0 ? (response != null && response.headers != null && response.headers.containsKey("Content-Encoding") && response.headers.get("Content-Encoding") != null && response.headers.get("Content-Encoding").toLowerCase().contains("gzip")) : true);

            if (requiresUnzipping) {
                ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
                // read may return fewer bytes than asked, so the inner loop keeps filling until
                // 20480 bytes or end of stream. The chunks are collected and the whole body is
                // decoded as UTF-8 once.
                byte[] buffer = new byte[20480];
                // The constructor reads the gzip header at once, so a body that is not gzip throws
                // a ZipException. That is an IOException, caught below, and the raw bytes are then
                // used as text.
                GZIPInputStream gis = new GZIPInputStream(bis, 20480);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                boolean finished = false;
                while (!finished) {
                    int count = 0;
                    while (true) {
                        // If read returns 8000 and then 12480 bytes, count reaches 20480, that
                        // full chunk is written, and count restarts at 0 for the next chunk.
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
                    // At end of stream this writes the final partial chunk, which may be empty.
                    bos.write(buffer, 0, count);
                }
                gis.close();
                original = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                original = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
        } catch (UnsupportedEncodingException e) {
            // The fallback decodes the raw bytes with the platform default charset.
            original = new String(response.data);
        } catch (IOException e) {
            original = new String(response.data);
        }
        if (mShowLogs) {
            StringHelpers.concatPair("Response :: ", original);
        }
        GenericCardResponseData responseData = null;
        try {
            // constructParametricType builds the full generic type, so Jackson creates the results
            // items as mItemType objects rather than plain maps.
            responseData = Util.objectMapper.readValue(original,
                    Util.objectMapper.getTypeFactory().constructParametricType(GenericCardResponseData.class, mItemType));
            responseData.responseHeaders = response.headers;
            responseData.mStartIndex = mStartIndex;

            // A non-200 code or empty results is still delivered as a success, but with a null
            // cache entry, so Volley does not cache it.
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
        // Only a 200 response with results gets cache metadata from its headers.
        return Response.success(responseData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(GenericCardResponseData response) {
        mListener.onResponse(response);
    }

}
