/*
 * A ViewPager whose swiping can be turned off through the pagingEnabled flag, which both touch
 * hooks check.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The mini-player pager; paging can be switched off (landscape) so a swipe does not leave the
 * playing card.
 */
public class CardVideoViewPager extends ViewPager {

    /**
     * The field is public, so it can be set directly as well as through setPagingEnabled; a change
     * applies from the next touch event.
     */
    public boolean pagingEnabled = true;

    public CardVideoViewPager(Context context) {
        super(context);
    }

    public CardVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While paging is disabled, the pager never intercepts, so child views still get their
        // touches, and the super call is skipped entirely.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here while disabled means the pager neither consumes the event nor
        // drags.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
