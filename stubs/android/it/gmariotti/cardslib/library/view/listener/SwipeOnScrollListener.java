/*
 * Stand-in for cardslib's SwipeOnScrollListener (it.gmariotti.cardslib): the scroll listener a
 * CardListView takes. No card in this app is swipeable, so there is no swipe to hold back while
 * the list scrolls; subclasses override both callbacks and call super.onScroll.
 */
package it.gmariotti.cardslib.library.view.listener;

import android.widget.AbsListView;

public class SwipeOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
