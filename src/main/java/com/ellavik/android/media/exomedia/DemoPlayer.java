/*
 * Wraps one MediaPlayer in an ExoPlayer-style state model. prepare has the RendererBuilder set the
 * data source, attaches the surface and starts asynchronous preparation; MediaPlayer callbacks
 * then move playbackState through preparing, ready, buffering and ended, and each change goes to
 * every listener with the playWhenReady flag. A seek and the play flag given before preparation
 * are kept and applied in onPrepared. The MediaPlayer is created with the object and never
 * replaced: stop resets it for another prepare, release frees it for good.
 */
package com.ellavik.android.media.exomedia;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind ExoVideoView, playing through android.media.MediaPlayer. Its listeners hear
 * every change of play-when-ready or of state (1 idle, 2 preparing, 3 buffering, 4 ready,
 * 5 ended) and every error. exoPlayer is the engine ExoVideoView stops and asks for the duration
 * and buffered percentage; here that is this player itself.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Gives the MediaPlayer its source. */
    public interface RendererBuilder {
        /**
         * May throw; prepare reports any exception through the listeners' onError.
         */
        void buildRenderers(MediaPlayer mediaPlayer) throws IOException;
    }

    public interface Listener {
        /**
         * Called on every setState with the current flag, even when the state is unchanged.
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int TYPE_VIDEO = 0;

    /**
     * Copy-on-write, so a listener can remove itself while being notified without a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    public final DemoPlayer exoPlayer = this;
    /** The only renderer with tracks is video (TYPE_VIDEO); a track below 0 turns the picture off. */
    public final int[] selectedTracks = new int[1];
    /**
     * When true, pushSurface withholds the surface so no picture is drawn.
     */
    public boolean videoDisabled;
    public int savedVideoTrack;
    /**
     * Set by setSurface and handed to MediaPlayer only while video is enabled and a video track is
     * selected.
     */
    public Surface surface;

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;
    /**
     * Milliseconds kept until onPrepared applies them; reported as the position until then.
     */
    private long pendingSeekPosition;
    private int bufferedPercentage;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void prepare() {
        // Listeners hear PREPARING before the source is set, so an early failure appears as
        // PREPARING followed by onError.
        setState(STATE_PREPARING);
        try {
            rendererBuilder.buildRenderers(mediaPlayer);
            // Attaches any surface set before preparation starts.
            pushSurface(false);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // A repeated value returns early, so listeners hear nothing.
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag changes; onPrepared starts playback if it is then true.
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
                // MediaPlayer.start after completion plays again from the beginning, so the state
                // goes back to READY.
                if (playbackState == STATE_ENDED) {
                    playbackState = STATE_READY;
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners are told even when the state is unchanged, so they see the new flag.
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Before the stream is prepared, the position it will start from. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekPosition;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            // The cast to int limits positions to 2,147,483,647 ms, about 24.8 days, the range
            // MediaPlayer takes.
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekPosition = positionMs;
        }
    }

    /** -1 until the stream is prepared. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface(false);
    }

    /** Hands the surface to MediaPlayer, which takes it at once, so there is nothing to block on. */
    public void pushSurface(boolean blockForSurfacePush) {
        // Example: with selectedTracks[0] at -1 or videoDisabled true the MediaPlayer gets null
        // and plays without a picture; with 0 and a surface set it draws on that surface.
        mediaPlayer.setSurface(videoDisabled || selectedTracks[TYPE_VIDEO] < 0 ? null : surface);
    }

    public void applyTrackSelection(int type) {
        // Only the video type has an effect: the surface is reapplied after selectedTracks or
        // videoDisabled changed.
        if (type == TYPE_VIDEO) {
            pushSurface(false);
        }
    }

    public void stop() {
        // reset returns MediaPlayer to idle so prepare can run again; the pending seek and
        // playWhenReady are kept.
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        // Unlike stop, listeners are not told of the idle state.
        mediaPlayer.release();
        prepared = false;
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        // Listeners get only onError, with no onStateChanged for the idle state.
        prepared = false;
        playbackState = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pending seek of 0 or less is not applied.
        if (pendingSeekPosition > 0) {
            mp.seekTo((int) pendingSeekPosition);
        }
        if (playWhenReady) {
            mp.start();
        }
        // READY is reported whether or not playback started, so listeners read playWhenReady to
        // tell playing from paused.
        setState(STATE_READY);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only stored; no listener is told, callers poll getBufferedPercentage.
        bufferedPercentage = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Stalls move the state to BUFFERING and back to READY; other info codes return false.
            setState(STATE_BUFFERING);
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playWhenReady stays true here, so replaying needs setPlayWhenReady(false) then true, as
        // a repeated value returns early.
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer's what and extra codes are wrapped in an IOException for the listeners;
        // returning true keeps MediaPlayer from also calling onCompletion.
        reportError(new IOException("MediaPlayer error " + what + ", extra " + extra));
        return true;
    }
}
