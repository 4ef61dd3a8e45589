package com.ellavik.android.request;

import com.ellavik.android.model.VideoCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Container to wrap a list of YouTube Cards
 */
public class YouTubeFeedResponse {

    /**
     * Starts empty and is filled by YouTubeFeedRequest in the order the feed lists its items.
     */
    public List<VideoCardData> videoCards =
            new ArrayList<VideoCardData>();
}
