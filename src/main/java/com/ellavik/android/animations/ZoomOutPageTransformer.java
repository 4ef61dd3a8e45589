/*
 * Derives each page's scale, horizontal offset and alpha from its position, where 0 is centred and
 * ±1 is one page away; the pager calls transformPage for its pages as they scroll.
 */
package com.ellavik.android.animations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages that move away from the centre of the pager.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // off screen
            view.setAlpha(0f);
            return;
        }
        // Example: position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67; from
        // |position| 0.15 on, scale stays 0.85 and alpha 0.5.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = view.getHeight() * (1 - scaleFactor) / 2;
        float horizontalMargin = view.getWidth() * (1 - scaleFactor) / 2;
        // Pulls a page left of centre to the right, and one right of centre to the left, narrowing
        // the gap that scaling leaves.
        if (position < 0) {
            view.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            view.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
