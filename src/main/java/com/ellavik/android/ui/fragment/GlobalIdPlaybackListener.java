/*
 * Waits for the cached service list, copies the matching service's serviceID into cardData, and
 * asks the player to play that service with the notification id.
 */
package com.ellavik.android.ui.fragment;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.CardVideoPlayerView;

import java.util.List;

/**
 * Resolves a card's global id to its service id, then starts playback on the given player.
 */
class GlobalIdPlaybackListener implements CacheManager.OnCacheResultFetchListener {
    final CardOverlayFragment fragment;
    final BaseCardData cardData;
    final CardVideoPlayerView player;
    final String notificationId;

    GlobalIdPlaybackListener(CardOverlayFragment fragment, BaseCardData cardData, CardVideoPlayerView player, String notificationId) {
        this.fragment = fragment;
        this.cardData = cardData;
        this.player = player;
        this.notificationId = notificationId;
    }

    @Override
    public void onCacheResultFetchSuccess(List<BaseCardData> services) {
        // The first match wins, because the loop returns right after starting playback. A list
        // with no match starts nothing.
        for (BaseCardData service : services) {
            // Services without a globalID are passed over, and case is ignored, so "abc" matches
            // "ABC".
            if (service.globalID != null && service.globalID.equalsIgnoreCase(cardData.globalID)) {
                cardData.serviceID = service.serviceID;
                player.requestPlayback(cardData.serviceID, notificationId);
                return;
            }
        }
    }

    /**
     * A failed fetch leaves cardData unchanged and the player idle.
     */
    @Override
    public void onCacheResultFetchFailed(String errorMessage) {
    }
}
