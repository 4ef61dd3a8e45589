/*
 * Callbacks a player sends to the card it plays for; VideoViewPlayer calls the first two itself
 * and hands the listener to its controls.
 */
package com.ellavik.android.media;

/**
 * What a player tells the card that plays through it: buffering progress (100 once playback
 * runs), the end of playback (completed or failed), and the controls' pause and resume.
 */
public interface PlayerListener {

    void onBufferProgress(int percent);

    boolean onPlaybackFinished();

    void onPlayerPause();

    void onPlayerResume();
}
