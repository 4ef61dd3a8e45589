/*
 * Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager), written from this app's callers: a
 * ViewPager whose pages fold like an accordion while they scroll, whose paging can be switched
 * off, and which keeps the page object of each position.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Accordion
    }

    private boolean pagingEnabled = true;
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.Accordion ? new AccordionTransformer() : null);
    }

    /** With paging off, the pager takes no touch and stays on its page. */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /** Keeps the page object the adapter made for this position. */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * A page leaving to the left shrinks toward its right edge and a page coming in from the right
     * grows from its left edge, so the two stay joined as they fold.
     */
    static final class AccordionTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setScaleX(Math.max(0f, 1f - Math.abs(position)));
        }
    }
}
