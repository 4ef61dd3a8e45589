/*
 * Stand-in for JazzyViewPager's OutlineContainer (com.jfeinstein.jazzyviewpager): a frame that can
 * hold one page, whose first child is the page itself.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
