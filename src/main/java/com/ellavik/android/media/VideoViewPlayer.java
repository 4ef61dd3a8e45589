/*
 * Wraps one android.media.MediaPlayer at a time around a VideoView's surface and serves both the
 * card, through ApTvVideoViewPlayer, and the MediaController2 controls, through
 * MediaPlayerControl. setUri builds a fresh MediaPlayer, registers this object for all its
 * callbacks and prepares it asynchronously; onPrepared then seeks to positionWhenPaused and
 * starts. setUri and the surface callbacks each attach the display, so it is set whichever comes
 * first. The prepared flag guards every call into the MediaPlayer, so control calls before
 * preparation, after an error or after release are ignored or answered with defaults.
 */
package com.ellavik.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ellavik.android.media.exomedia.ApTvVideoViewPlayer;

/**
 * Plays a card's stream with android.media.MediaPlayer on a VideoView, with MediaController2 and
 * a buffering spinner laid over it in the view's RelativeLayout. The listener hears the buffer
 * progress (100 once playback runs), the end of playback, whether completed or failed, and the
 * pause and resume buttons of the controls.
 */
public class VideoViewPlayer implements ApTvVideoViewPlayer, MediaController.MediaPlayerControl, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public enum StreamType {
        VOD
    }

    private static final String TAG = "VideoViewPlayer";

    final VideoView videoView;
    final Context context;
    final MediaController2 controls;
    final ProgressBar bufferingIndicator;
    /**
     * Kept for log messages; setUri replaces it.
     */
    Uri uri;
    StreamType streamType;
    String streamName;
    PlayerListener playerListener;
    MediaPlayer mediaPlayer;
    /**
     * Set while the view's surface exists: null before surfaceCreated and after surfaceDestroyed.
     */
    SurfaceHolder surfaceHolder;
    /**
     * True only between onPrepared and the next release or error; it guards each control call,
     * since calling into a MediaPlayer that is not prepared throws an illegal state error.
     */
    boolean prepared;
    /**
     * Milliseconds the next onPrepared starts from; 0 starts at the beginning.
     */
    int positionWhenPaused;
    /**
     * Last value from onBufferingUpdate, reset to 0 by release.
     */
    int bufferPercentage;

    public VideoViewPlayer(VideoView videoView, Context context, Uri uri, StreamType streamType) {
        this.videoView = videoView;
        this.context = context;
        this.uri = uri;
        this.streamType = streamType;
        // Registered before the surface can exist, so surfaceCreated will record the holder.
        videoView.getHolder().addCallback(this);
        controls = new MediaController2(context, true);
        controls.setMediaPlayer(this);
        // Controls and spinner start hidden; setUri shows the spinner and touches show the
        // controls.
        controls.setVisibility(View.GONE);
        bufferingIndicator = new ProgressBar(context);
        bufferingIndicator.setVisibility(View.GONE);
        // The overlays are added only when the video sits directly in a RelativeLayout; otherwise
        // they are created but never put on screen.
        if (videoView.getParent() instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout) videoView.getParent();
            RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the controls to the video's left, right and bottom edges by its id.
            controlsParams.addRule(RelativeLayout.ALIGN_LEFT, videoView.getId());
            controlsParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
            controlsParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
            parent.addView(controls, controlsParams);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The spinner is centred in the whole parent, not on the video.
            indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(bufferingIndicator, indicatorParams);
        }
    }

    /**
     * Stops what plays now and opens the stream. The video shows once the view has its surface;
     * playback starts, from the position set for it, as soon as the stream is prepared.
     */
    @Override
    public void setUri(Uri uri, StreamType type) {
        this.uri = uri;
        streamType = type;
        // Frees any previous MediaPlayer and clears prepared and the buffer percentage;
        // positionWhenPaused is kept so the new stream can start from it.
        release();
        videoView.setVisibility(View.VISIBLE);
        bufferingIndicator.setVisibility(View.VISIBLE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // prepareAsync returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Cannot open " + uri, e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    @Override
    public void setTitle(String title) {
        controls.setTitle(title);
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        controls.setPlayerListener(playerListener);
    }

    @Override
    public void setPositionWhenPaused(int position) {
        positionWhenPaused = position;
    }

    @Override
    public boolean togglePause() {
        // Before preparation isPlaying is false and start does nothing, so the call changes
        // nothing and returns false.
        if (isPlaying()) {
            pause();
            return true;
        }
        start();
        return false;
    }

    /** Keeps the position to resume from, unless resetPosition, and frees the MediaPlayer. */
    @Override
    public void stopPlayback(boolean resetPosition) {
        // The position is read before release, because getCurrentPosition reports 0 once prepared
        // is false.
        positionWhenPaused = resetPosition ? 0 : getCurrentPosition();
        release();
        hideBufferingIndicator();
    }

    /**
     * Shared by setUri and stopPlayback; a second call only resets the flags, as mediaPlayer is
     * null after the first.
     */
    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercentage = 0;
    }

    @Override
    public void logPlaybackStart() {
        Log.i(TAG, "Playing " + streamName + " from " + positionWhenPaused + " ms");
    }

    /** A touch on the video shows or hides the controls once the stream is prepared. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is consumed; other actions return false so the caller can handle them.
        if (prepared && event.getAction() == MotionEvent.ACTION_DOWN) {
            controls.toggleVisibility();
            return true;
        }
        return false;
    }

    /** The controls carry the title in full screen; the mini player's card shows its own. */
    @Override
    public void setFullScreen(boolean fullScreen) {
        controls.setContentEnabled(fullScreen);
    }

    @Override
    public void setParams(RelativeLayout.LayoutParams params) {
        videoView.setLayoutParams(params);
    }

    @Override
    public void resizeVideo(int width, int height) {
        // Only the surface and measured size change; the view's layout params stay, unlike in
        // VideoViewExtn.changeVideoSize.
        videoView.setVideoSize(width, height);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        controls.setControlsEnabled(enabled);
    }

    @Override
    public void showControls() {
        controls.show();
    }

    @Override
    public void hideControls() {
        controls.hide();
    }

    @Override
    public void toggleControls() {
        controls.toggleVisibility();
    }

    @Override
    public void hideBufferingIndicator() {
        bufferingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A saved position of 0 or less starts from the beginning without a seek.
        if (positionWhenPaused > 0) {
            mp.seekTo(positionWhenPaused);
        }
        // Playback always starts on prepare, whatever the controls showed before.
        mp.start();
        logPlaybackStart();
        if (playerListener != null) {
            // 100 tells the listener buffering is over even if no buffering update reached 100.
            playerListener.onBufferProgress(100);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored for the controls, which read it back through getBufferPercentage.
        bufferPercentage = percent;
        if (playerListener != null) {
            playerListener.onBufferProgress(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // A stall during playback shows the spinner again; in this class the spinner is hidden
            // only by hideBufferingIndicator, while BUFFERING_END reports 100 to the listener.
            bufferingIndicator.setVisibility(View.VISIBLE);
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playerListener != null) {
                playerListener.onBufferProgress(100);
            }
            return true;
        }
        // Other info codes return false, leaving them unhandled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playerListener != null) {
            // Completion and errors both end in onPlaybackFinished; its return value is not used.
            playerListener.onPlaybackFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Playback of " + uri + " failed: " + what + "/" + extra);
        // Clearing prepared turns the control calls into no-ops; the MediaPlayer itself is kept
        // until the next release.
        prepared = false;
        hideBufferingIndicator();
        if (playerListener != null) {
            playerListener.onPlaybackFinished();
        }
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A MediaPlayer created before the surface gets its display now.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaching keeps MediaPlayer from drawing to a surface that no longer exists.
            mediaPlayer.setDisplay(null);
        }
    }

    // MediaController.MediaPlayerControl, for the controls

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // -1 tells the controls the duration is unknown before preparation.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        // Before preparation the target is stored and applied by onPrepared; after a release it
        // becomes the next start position.
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            positionWhenPaused = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Pause and both seeks are reported true for every stream, so the controls are never told to
     * disable them.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 when no MediaPlayer exists, before setUri or after release.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }
}
