package com.ellavik.android.ui.views;

import android.widget.AbsListView;

/**
 * When the day list comes to rest, the day at its top is picked.
 */
public class EpgView$4 implements AbsListView.OnScrollListener {
    public final EpgView epgView;

    public EpgView$4(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            epgView.selectDay(view.getFirstVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
