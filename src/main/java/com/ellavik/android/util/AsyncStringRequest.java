/*
 * The caller builds the request, sets responseListener and calls execute, which returns the task
 * so the calls can be chained. headerFields is written on the worker thread and read in
 * onPostExecute, so the listener gets the headers of this same request. headerFields stays null if
 * the connection fails before they are read.
 */
package com.ellavik.android.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * GETs a page off the main thread and hands its text and response headers to responseListener on
 * the main thread (null text when the request fails).
 */
public class AsyncStringRequest extends AsyncTask<Void, Void, String> {

    public String url;
    public Map<String, List<String>> headerFields;
    public ResponseListener responseListener;

    public AsyncStringRequest(String url) {
        this.url = url;
    }

    /**
     * THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing on AsyncTask's
     * serial default executor.
     */
    public final AsyncStringRequest execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
        return this;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            headerFields = connection.getHeaderFields();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // The loop stops when read returns 0 or -1, and the body is decoded as UTF-8 only
            // after the whole stream is collected.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String resp) {
        // Without a listener the result is dropped.
        if (responseListener != null) {
            responseListener.onResponse(resp, headerFields);
        }
    }

    public interface ResponseListener {
        void onResponse(String resp, Map<String, List<String>> headerFields);
    }
}
