/*
 * Checks a YouTube feed response and hands its video cards back through the VOD listener. It reads
 * the card, group id and context held by the shared YouTubeVideoUtil. On success it stores the
 * cards in util.relatedVideos before reporting them. A missing channel, a null list or an empty
 * list each end in the same no-related-video error instead.
 */
package com.ellavik.android.util;

import com.android.volley.Response;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.request.YouTubeFeedResponse;
import com.ooredoo.aptv.R;

import java.util.List;

/**
 * Hands the videos of a YouTube feed response to the VOD listener.
 */
public class YouTubeVideoResponseListener implements Response.Listener<YouTubeFeedResponse> {
    public final VideoOnDemandUtil.VODDatafetchListener listener;
    public final YouTubeVideoUtil util;

    public YouTubeVideoResponseListener(final YouTubeVideoUtil util, final VideoOnDemandUtil.VODDatafetchListener listener) {

        super();
        this.util = util;
        this.listener = listener;
    }

    @Override
    public void onResponse(final YouTubeFeedResponse res) {
        try {
            res.toString();
            // A card with no channel of its own was sent to the default channel under the group id.
            if (!YouTubeVideoUtil.channelIdsByKey.containsKey(util.cardData.globalID) && !util.cardData.globalID.equals(util.currentGroupId)) {
                listener.onError(util.context.getResources().getString(R.string.no_related_video));
                return;
            }

            List<VideoCardData> videoCards = res.videoCards;
            // Null and empty lists get the same error, and relatedVideos keeps whatever it held
            // before.
            if (videoCards == null) {

                listener.onError(util.context.getResources().getString(R.string.no_related_video));
                return;
            }
            if (videoCards.size() == 0) {
                listener.onError(util.context.getResources().getString(R.string.no_related_video));
                return;
            }

            util.relatedVideos = res.videoCards;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a successful store or after a caught exception; after an exception the
        // listener gets the earlier relatedVideos, which starts as the empty list made in the
        // util's constructor.
        listener.onVideosLoaded(util.relatedVideos);
    }
}
