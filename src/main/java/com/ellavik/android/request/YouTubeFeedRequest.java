/*
 * Volley GET request that turns a JSON search feed into a YouTubeFeedResponse of video cards and
 * hands it to the caller's listener. Volley calls parseNetworkResponse on the raw body. It reads
 * the "items" array and maps each well-formed item to a card with its id, title, publish date and
 * high thumbnail. A success result then reaches deliverResponse. A parse failure is returned as a
 * VolleyError and goes to the error listener instead.
 */
package com.ellavik.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ellavik.android.model.YouTubeCardData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that parses responses from YouTube
 */
public class YouTubeFeedRequest extends Request<YouTubeFeedResponse> {

    /**
     * Receives only successful results; errors go to the error listener passed to the superclass.
     */
    public final Response.Listener<YouTubeFeedResponse> responseListener;


    public YouTubeFeedRequest(String url, Response.Listener<YouTubeFeedResponse> listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        responseListener = listener;

    }

    @Override
    public void deliverResponse(YouTubeFeedResponse youTubeFeedResponse) {
        responseListener.onResponse(youTubeFeedResponse);
    }

    @Override
    public Response<YouTubeFeedResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the response headers.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

            YouTubeFeedResponse youTubeFeedResponse = new YouTubeFeedResponse();

            JSONObject feedObj = new JSONObject(jsonString);
            // A body that is not JSON, or that lacks "items", throws here, and the outer catch
            // turns that into an error response.
            JSONArray itemsArray = feedObj.getJSONArray("items");

            for(int i = 0; i < itemsArray.length();i++){

                // Each item needs id.videoId, snippet.title, snippet.publishedAt and
                // snippet.thumbnails.high.url. If any is missing, only that item is dropped. An
                // item with no "id" object, for example, is skipped and the loop goes on.
                try{

                    JSONObject item = itemsArray.getJSONObject(i);
                    JSONObject videoIdObj = item.getJSONObject("id");
                    JSONObject snippetObj = item.getJSONObject("snippet");
                    JSONObject thumbNailsObj = snippetObj.getJSONObject("thumbnails");
                    JSONObject highThumbNailsObj = thumbNailsObj.getJSONObject("high");

                    YouTubeCardData youTubeCardData = new YouTubeCardData();

                    youTubeCardData._id = videoIdObj.getString("videoId");
                    youTubeCardData.title = snippetObj.getString("title");
                    youTubeCardData.startDate = snippetObj.getString("publishedAt");
                    youTubeCardData.imgUri = highThumbNailsObj.getString("url");

                    youTubeFeedResponse.videoCards.add(youTubeCardData);

                }
                catch (JSONException e)
                {
                    // malformed items are skipped
                }

            }
            // The result can be cached according to the response's HTTP cache headers.
            return Response.success(youTubeFeedResponse, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // The VolleyError carries only the exception message, not the exception itself.
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a new map holding only this one header rather than adding to headers from the
        // superclass.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Accept-Encoding", "epg, deflate");

        return params;
    }

}
