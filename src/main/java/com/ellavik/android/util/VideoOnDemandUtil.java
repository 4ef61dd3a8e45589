/*
 * Asks the cache manager for the stored services of one type and keeps the video cards among them,
 * leaving out the card's own service. The answer comes back asynchronously through
 * VODDatafetchListener. It is onVideosLoaded with the list, or onError with the no_related_video
 * text, both when nothing matches and when the cache fetch fails.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the videos related to a video card: the other video services of the stored guide, reported
 * through the VOD listener.
 */
public class VideoOnDemandUtil implements IVideoUtil {

    /**
     * Used for the cache call and to read the error text.
     */
    public Context context;
    public BaseCardData cardData;

    /**
     * Video list
     */
    public List<VideoCardData> relatedVideos;

    /**
     * Receives the related videos, or a message when there are none.
     */
    public interface VODDatafetchListener {
        void onVideosLoaded(List<VideoCardData> videos);

        void onError(String error);
    }

    public VideoOnDemandUtil(BaseCardData videoCardData, Context context) {
        this.context = context;
        this.cardData = videoCardData;
        // Created once per instance; fetchVodData adds to it and hands this same list to the
        // listener.
        relatedVideos = new ArrayList<>();
    }

    @Override
    public void fetchVodData(String globalId, final String serviceId, final VODDatafetchListener listener) {
        // video services are service type 4 in the guide
        AppApplication.getCacheManager().fetchServices_By_ServiceType_And_Genre("4", null, context,
                new CacheManager.OnCacheResultFetchListener() {
                    @Override
                    public void onCacheResultFetchSuccess(List<BaseCardData> services) {
                        for (BaseCardData service : services) {
                            // Non-video cards are skipped, and with a null serviceId no service is
                            // left out.
                            if (service instanceof VideoCardData && (serviceId == null || !serviceId.equals(service.serviceID))) {
                                relatedVideos.add((VideoCardData) service);
                            }
                        }
                        if (relatedVideos.isEmpty()) {
                            // Same message as a cache failure, so the listener cannot tell the two
                            // cases apart.
                            listener.onError(context.getString(R.string.no_related_video));
                        } else {
                            listener.onVideosLoaded(relatedVideos);
                        }
                    }

                    @Override
                    public void onCacheResultFetchFailed(String errorMessage) {
                        listener.onError(context.getString(R.string.no_related_video));
                    }
                });
    }
}
