/*
 * Fetches a YouTube channel's newest videos for a card and reports them to a VOD listener.
 * fetchVodData looks up a channel id in the static channelIdsByKey map by the card's globalID. If
 * there is none, it falls back to an operator-specific default channel and group id. It then
 * builds a search URL, tracks the card id with Analytics and queues an uncached Volley request.
 * The response and error listeners get this instance and read its context, cardData,
 * currentGroupId and relatedVideos.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.android.volley.Request;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.request.YouTubeFeedRequest;
import com.ellavik.android.request.YouTubeFeedResponse;
import com.ellavik.android.ui.AppApplication;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouTubeVideoUtil implements IVideoUtil {

    public static final String TAG = YouTubeVideoUtil.class.getClass().getName();
    public Context context;
    public BaseCardData cardData;
    /**
     * Group id used when the card has no channel of its own; the response listener accepts a card
     * without a channel only if its globalID equals this value.
     */
    public String currentGroupId = "GID_1040";

    /**
     * Video list
     */
    public List<VideoCardData> relatedVideos;
    /**
     * Static, so when fetchVodData overwrites the "default" entry for an operator type, every
     * instance sees the change.
     */
    public static HashMap<String, String> channelIdsByKey = new HashMap<>();

    static {
        channelIdsByKey.put("default", "UCt4t-jeY85JegMlZ-E5UWtA");
    }

    public YouTubeVideoUtil(BaseCardData videoCardData, Context context) {

        this.context = context;
        this.cardData = videoCardData;
        relatedVideos = new ArrayList<>();
    }

    @Override
    public void fetchVodData(String partnerId, String entryId, final VideoOnDemandUtil.VODDatafetchListener listener) {

        String channelId;
        if (channelIdsByKey.containsKey(cardData.globalID)) {
            channelId = channelIdsByKey.get(cardData.globalID);
        } else {
            // otherwise fall back to the operator's default channel
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
                currentGroupId = "GID_1181";
                channelIdsByKey.put("default", "UCcspHoBTj_aLhnJLwkMpWHQ");

            }
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
                currentGroupId = "GID_1040";
                channelIdsByKey.put("default", "UC_vt34wimdCzdkrzVejwX9g");

            }
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
                currentGroupId = "GID_1040";
                channelIdsByKey.put("default", "UCNye-wNBqNL5ZzHSJj3l8Bg");

            }

            // If the operator matches none of the three types, this uses the "default" value set
            // by the static block or by an earlier call.
            channelId = channelIdsByKey.get("default");

            // The group id goes on a card of this util's own, so the tracking call below and the
            // response listener see it while the caller's card keeps its globalID.
            cardData = new BaseCardData();
            cardData.globalID = currentGroupId;
        }

        // The query asks for up to 25 videos from the chosen channel, newest first.
        String url = context.getString(R.string.youtube_api_url) +
                "search?part=snippet&maxResults=25&channelId=" +
                channelId + "&" +
                "order=date&type=video&key=" +
                "YOUR_YOUTUBE_API_KEY";

        Analytics.getInstance().trackDetail(cardData.globalID);


        Request<YouTubeFeedResponse> request = new YouTubeFeedRequest(url, new YouTubeVideoResponseListener(this, listener),
                new YouTubeVideoErrorListener(this, listener));

        // With caching off, each call goes to the network rather than reusing an earlier response.
        request.setShouldCache(false);
        MyVolley.getRequestQueue().add(request);

    }
}
