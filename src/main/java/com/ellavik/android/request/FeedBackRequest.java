/*
 * Sends one form-encoded POST per feedback entry to the recommendation server, whose host comes
 * from a string resource. Each request carries the entry's keys and values plus the feedback type,
 * is not cached and goes on the shared Volley queue; responses and errors are dropped.
 */
package com.ellavik.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.MyVolley;
import com.ooredoo.aptv.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the recommendation server what the user did with a service (for now, that it was
 * played), so later recommendations can follow it. Entries without a value and failures are
 * ignored.
 */
public class FeedBackRequest {

    public static final String KEY_SERVICE_ID = "serviceId";
    public static final int TYPE_PLAY = 1;

    /**
     * Returns right after queueing; nothing reports back to the caller.
     */
    public static void send(List<HashMap<String, String>> entries, final int type) {
        String url = "http://" + AppApplication.getInstance().getString(R.string.recommendation_ip)
                + "/recommendations/v2/feedback";
        for (final HashMap<String, String> entry : entries) {
            // Example: {serviceId=null} is skipped, while {serviceId=42} with TYPE_PLAY posts
            // serviceId=42 and type=1.
            if (entry.containsValue(null)) {
                continue;
            }
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the body, so the entry is read at send
                    // time; copying it leaves the caller's map without the type key, and a type
                    // key already in the entry is overwritten.
                    Map<String, String> params = new HashMap<String, String>(entry);
                    params.put("type", String.valueOf(type));
                    return params;
                }
            };
            // Each feedback has to reach the server, so no cached response may answer it.
            request.setShouldCache(false);
            MyVolley.getRequestQueue().add(request);
        }
    }
}
