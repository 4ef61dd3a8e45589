/*
 * The contract a card uses to drive its player whichever implementation is behind it; the stream
 * type enum comes from VideoViewPlayer.
 */
package com.ellavik.android.media.exomedia;

import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoViewPlayer;

/**
 * A player behind a card's video surface: VideoViewPlayer (android.media.MediaPlayer on a
 * VideoView) or ExoVideoView.
 */
public interface ApTvVideoViewPlayer {

    void setUri(Uri uri, VideoViewPlayer.StreamType type);

    void setStreamName(String streamName);

    void setTitle(String title);

    void setPlayerListener(PlayerListener playerListener);

    /**
     * Milliseconds the stream starts from once prepared; VideoViewPlayer applies it at its next
     * onPrepared.
     */
    void setPositionWhenPaused(int position);

    /** Returns true when the player is paused by the call, false when it resumed. */
    boolean togglePause();

    boolean isPlaying();

    int getCurrentPosition();

    /**
     * With resetPosition false the current position is kept as the next start position.
     */
    void stopPlayback(boolean resetPosition);

    void logPlaybackStart();

    /**
     * Returns true when the touch was consumed.
     */
    boolean onTouchEvent(MotionEvent event);

    void setFullScreen(boolean fullScreen);

    void setParams(RelativeLayout.LayoutParams params);

    void resizeVideo(int width, int height);

    void setControlsEnabled(boolean enabled);

    void showControls();

    void hideControls();

    void toggleControls();

    void hideBufferingIndicator();
}
