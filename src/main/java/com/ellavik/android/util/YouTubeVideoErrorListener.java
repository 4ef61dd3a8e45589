/*
 * Turns any Volley failure of the YouTube feed request into one fixed error message for the VOD
 * listener, without passing on the error's details.
 */
package com.ellavik.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Reports a failed YouTube feed request to the VOD listener.
 */
public class YouTubeVideoErrorListener implements Response.ErrorListener {

    public final VideoOnDemandUtil.VODDatafetchListener listener;

    public YouTubeVideoErrorListener(YouTubeVideoUtil util, final VideoOnDemandUtil.VODDatafetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        listener.onError("Failed to Load Related Videos");

    }

}
