/*
 * Lets a CardResponseData listener receive what GzipRequestCardData delivers: the constructor
 * wraps it in a CardDataCardResponseData listener and passes that to super with the URL and error
 * listener.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.ellavik.android.data.CardDataCardResponseData;
import com.ellavik.android.data.CardResponseData;

/**
 * The recommendation request: GzipRequestCardData delivering to a CardResponseData listener.
 */
public class GZipRequest extends GzipRequestCardData {

    public GZipRequest(String url, final Response.Listener<CardResponseData> listener,
                       Response.ErrorListener errorListener) {
        super(url, new Response.Listener<CardDataCardResponseData>() {
            @Override
            public void onResponse(CardDataCardResponseData response) {
                // No conversion is needed, because CardDataCardResponseData extends
                // CardResponseData.
                listener.onResponse(response);
            }
        }, errorListener);
    }
}
