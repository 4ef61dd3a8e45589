/*
 * Adds the fetched services to the card list of CardOverlayFragment's pager adapter, so each
 * service becomes a mini-player page.
 */
package com.ellavik.android.ui.fragment;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.model.BaseCardData;

import java.util.List;

/**
 * Receives the preferred services and shows them as the mini-player pages.
 */
class MiniPlayerServicesListener implements CacheManager.OnCacheResultFetchListener {
    final CardOverlayFragment fragment;

    MiniPlayerServicesListener(CardOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCacheResultFetchSuccess(List<BaseCardData> services) {
        // A fragment with no pager adapter, or a null result, is left as it is.
        if (fragment.pagerAdapter == null || services == null) {
            return;
        }
        // Results are appended to cardList rather than swapped in, and notifyDataSetChanged then
        // rebuilds the pages.
        fragment.pagerAdapter.cardList.addAll(services);
        fragment.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A failed fetch leaves the pages unchanged.
     */
    @Override
    public void onCacheResultFetchFailed(String errorMessage) {
    }
}
