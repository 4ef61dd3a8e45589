/*
 * Keeps the mini-player pager and CardOverlayFragment in step. Only onPageSelected acts: it stops
 * the video on the page left, moves fragment.currentPosition and sends an analytics event.
 */
package com.ellavik.android.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.util.Analytics;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Page-change listener that holds the fragment to reach its adapter and currentPosition.
 */
class MiniPlayerPageChangeListener implements ViewPager.OnPageChangeListener {
    final CardOverlayFragment fragment;

    MiniPlayerPageChangeListener(CardOverlayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll progress is ignored, so nothing stops while a swipe is still under way.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the same page keeps playback. Moving away stops the player of the page left,
        // whose index is still in currentPosition.
        if (position != fragment.currentPosition) {
            // getPlayerAt can return null for a page with no player built; that case, like a
            // hidden player, skips the stop. Example: going from page 0 to page 1 stops player 0,
            // then sets currentPosition to 1.
            CardVideoPlayerView playerAt = fragment.pagerAdapter.getPlayerAt(fragment.currentPosition);
            if (playerAt != null && playerAt.isPlayerVisible()) {
                playerAt.stopAndReset(); //stop and reset the video of the previously selected page
            }
        }
        // This must come after the stop above, which needs the old index.
        fragment.currentPosition = position;
        // When analytics is enabled, every selection sends one browse event with value 1.
        Analytics analytics = Analytics.getInstance();
        if (analytics.isEnabled()) {
            analytics.tracker.send(Analytics.prepareEvent(new HitBuilders.EventBuilder().setCategory(Analytics.CATEGORY_PLAYER)
                    .setAction(Analytics.ACTION_BROWSED).setLabel("browsed miniplayer").setValue(1L)).build());
        }
    }

    /**
     * Scroll state changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
