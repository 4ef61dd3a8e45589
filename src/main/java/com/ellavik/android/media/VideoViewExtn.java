/*
 * Adds changeVideoSize, which sets both the layout params and the video size so the parent's
 * layout and the surface agree.
 */
package com.ellavik.android.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A VideoView that can also be resized in its parent: changeVideoSize sets the video size and
 * makes the view's own layout that size, so a smaller video sits inside a larger frame.
 */
public class VideoViewExtn extends VideoView {

    public VideoViewExtn(Context context) {
        super(context);
    }

    public VideoViewExtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet attached to a parent has no layout params; then only the surface and
        // measured size change.
        if (params != null) {
            params.width = width;
            params.height = height;
            // The fields are edited in place, so setLayoutParams is needed to make the parent lay
            // the view out again.
            setLayoutParams(params);
        }
        setVideoSize(width, height);
    }
}
