/*
 * A SurfaceView whose measured size follows the last setVideoSize call. That call stores the size,
 * fixes the surface buffer to it and requests a new layout pass, so onMeasure asks the parent for
 * it.
 */
package com.ellavik.android.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface VideoViewPlayer shows its video on. It asks its parent for the video size set
 * last, within the parent's limits.
 */
public class VideoView extends SurfaceView {

    int videoWidth;
    int videoHeight;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // setFixedSize makes the surface buffer this size whatever the view's own size is, and
        // requestLayout reruns onMeasure with the new values.
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the video size under an UNSPECIFIED spec, caps it at an AT_MOST limit
        // and yields to an EXACTLY size; before setVideoSize both values are 0.
        setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec), resolveSize(videoHeight, heightMeasureSpec));
    }
}
