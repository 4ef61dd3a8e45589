/*
 * A SurfaceView that plays a video stream through a DemoPlayer built with an HLS renderer builder,
 * and that answers the Android MediaPlayerControl calls so both the platform MediaController and a
 * MediaController2 can drive it. setUri, setVideoPath or setVideoURI stores the path, and
 * openVideo runs only once both the path and a surface exist; it releases any old player and
 * builds, prepares and starts a new one. Player state changes and errors arrive through
 * demoPlayerListener, which mirrors them into the integer codes in playerState and targetState and
 * can schedule one delayed reopen for HTTP progressive streams. Surface callbacks create and tear
 * down the player. Most steps also send a session analytics event whose label begins with the
 * running sessionCount.
 */
package com.ellavik.android.media.exomedia;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.media.MediaController2;
import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoViewPlayer;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.UiUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Util;
import com.ooredoo.aptv.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

public class ExoVideoView extends SurfaceView implements MediaController.MediaPlayerControl, ApTvVideoViewPlayer, AudioCapabilitiesReceiver.Listener {

    /**
     * Shared by every instance. It accepts cookies only from the server that set them, and the
     * two-argument constructor installs it as the process-wide default CookieHandler used by
     * java.net HTTP connections.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public DemoPlayer player;
    /**
     * Starting desired size of the view. onMeasure asks for it, and surfaceChanged compares the
     * surface against it. resizeVideo replaces it.
     */
    public int videoWidth = 240;
    public int videoHeight = 320;
    //MediaController
    MediaController mediaController;
    MediaController2 mediaControls;
    // indicate whether this view has been pended before prepared
    boolean preparePending;
    CardVideoPlayerView.PlayerStatusUpdate playerStatusUpdate;
    String videoPath;
    int savedWidth;
    int savedHeight;
    int surfaceWidth;
    int surfaceHeight;
    boolean canPause;
    boolean canSeekBackward;
    boolean canSeekForward;
    /**
     * Receives each error after this view has logged it and reset its own state.
     */
    DemoPlayer.Listener playerErrorListener;
    /**
     * Set by stopPlayback(boolean) so that a later surfaceDestroyed skips its "-stop" analytics
     * event.
     */
    boolean released;
    private String logTag = "ExoVideoView";
    private Map<String, String> requestHeaders;
    private long resumePosition;
    private AudioCapabilities audioCapabilities;
    AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * State codes assigned in this class: 0 idle, 1 preparing, 2 ready, 3 start requested, 4
     * paused, 5 ended, 9 buffering, -1 error, and 100 on playerState while a retry reopen is
     * waiting. targetState keeps a start or pause request alive until a player can act on it.
     */
    int playerState = 0;
    int targetState = 0;

    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;

	/*
	 * start - Session States
	 */
    boolean playbackStarted = false;
    /**
     * Sequence number at the front of each analytics label. It starts at 1 and goes up by one
     * after each event is logged.
     */
    int sessionCount = 1;
    /**
     * Starts at -1. It is set by setPositionWhenPaused and by the position poll, and a value above
     * 0 makes the next ready state seek back to it.
     */
    int pausedPosition = -1;
    PlayerListener playerListener = null;
    Context context;

    private String streamName = null;
    /**
     * Session start in seconds since the epoch. Each analytics label carries the seconds elapsed
     * since this time.
     */
    long sessionStartTime = 0;
    String sessionKey = null;
    /**
     * Last sampled bandwidth, computed as bitrate / 1024, and attached to every analytics event.
     */
    int bandwidthKbps = 0;

    /**
     * Cached length in ms. openVideo resets it to -1 so that getDuration reads it again from the
     * new player.
     */
    private int duration;
    /**
     * setUri picks RTSP or HTTP_PROGRESSIVEPLAY from the URI scheme. Any other scheme keeps the
     * previous value.
     */
    StreamProtocol streamProtocol = StreamProtocol.RTSP;
    int retryCount = 0;

    ProgressBar progressBar = null;
    /**
     * Set by setControlsEnabled. onTouchEvent shows mediaControls only while it is true.
     */
    private boolean controlsShown = false;
    /**
     * Only the two-argument constructor assigns this view here. After the one-argument constructor
     * it stays null, so the ready state hands null to mediaControls.
     */
    MediaController.MediaPlayerControl playerControl;
    DemoPlayer.Listener demoPlayerListener = new DemoPlayer.Listener() {
        @Override
        public final void onStateChanged(boolean playWhenReady, int state) {
            switch (state) {
                case DemoPlayer.STATE_IDLE:
                    playerState = 0;
                    targetState = 0;
                    break;
                case DemoPlayer.STATE_PREPARING:
                    playerState = 1;
                    targetState = 1;
                    break;
                case DemoPlayer.STATE_BUFFERING:
                    playerState = 9;
                    targetState = 9;
                    break;
                case DemoPlayer.STATE_READY:
                    playerState = 2;
                    targetState = 2;
                    break;
                case DemoPlayer.STATE_ENDED:
                    playerState = 5;
                    targetState = 5;
                    break;
                default:
                    playerState = -1;
                    targetState = -1;
                    break;
            }
            // Playback counts as finished only when the player was set to play. An ended state
            // reached while paused only updates the codes.
            if (playWhenReady && (state == DemoPlayer.STATE_ENDED)) {
                if (playerListener != null) {
                    playerListener.onPlaybackFinished();
                }
                playerState = 5;
                targetState = 5;
                if (mediaController != null) {
                    mediaController.hide();
                }
            } else if ((state == DemoPlayer.STATE_READY)) {
                // Get the capabilities of the player for this stream
                canSeekForward = true;
                canPause = true;
                canSeekBackward = true;

                playerState = 2;
                int percent = getBufferPercentage();
                if (playerListener != null) {
                    playerListener.onBufferProgress(percent);
                }
                // The buffering check runs when there is no progress bar or when it is visible.
                // Only RTSP streams have a rule, so other protocols leave the indicator as it is.
                if (progressBar == null || progressBar.getVisibility() == View.VISIBLE) {
                    switch (streamProtocol) {
                        case RTSP:
                            // Buffering counts as done when more than 99% is buffered, or when
                            // playing has moved more than 500 ms past pausedPosition. Example:
                            // pausedPosition 10000 and position 10600 hides the indicator. With
                            // pausedPosition at -1, any position above 499 is enough.
                            boolean isPlaying = (percent > 99);
                            if (isPlaying()) {
                                int currPos = getCurrentPosition();
                                if (currPos > pausedPosition + 500) {
                                    isPlaying = true;
                                }
                            }
                            if (isPlaying) {
                                hideBufferingIndicator();
                                playerState = 2;

                            }
                            break;
                    }
                }

                if (mediaControls != null) {
                    mediaControls.setMediaPlayer(playerControl);
                }
                // Resumes from the saved pause position the first time the ready state is
                // reported after it was saved, once seeking has been enabled above.
                if (canSeekForward() && pausedPosition > 0) {
                    seekTo(pausedPosition);
                    pausedPosition = 0;
                }
                if (mediaControls != null) {
                    mediaControls.setEnabled(true);
                }
            }

        }

        @Override
        public final void onError(Exception e) {
            e.printStackTrace();
            // Code 100 means a retry reopen is already queued, so further errors are ignored until
            // the delayed runnable sets the state to 1.
            if (playerState == 100)
                return;

            // The label reads count-elapsedSeconds-ErrorType-detail. Example: sessionCount 3, a
            // session begun 42 s ago and an HTTP 404 give "3-42-InvalidResponseCodeException-404".
            String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) + "-";
            if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException err = (HttpDataSource.InvalidResponseCodeException) e;
                buff += "InvalidResponseCodeException-" + err.responseCode;
            } else if (e instanceof ParserException) {
                buff += "ParserException-NA";
            } else if (e instanceof HttpDataSource.HttpDataSourceException) {
                buff += "HttpDataSourceException-NA";
            } else if (e instanceof UnsupportedDrmException) {
                UnsupportedDrmException drmException = (UnsupportedDrmException) e;
                // Reason 0 picks the "not supported" message, reason 1 the "unsupported scheme"
                // message, and any other value the "unknown" message.
                int stringId = drmException.reason == 0
                        ? R.string.drm_error_not_supported
                        : (drmException.reason == 1
                        ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown);
                Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
                buff += "UnsupportedDrmException-NA";

            } else {
                buff += "Error-NA";
            }
            Analytics.getInstance().logEvent("sessions", sessionKey, buff, bandwidthKbps);
            sessionCount++;

            playerState = -1;
            targetState = -1;
            if (mediaController != null) {
                mediaController.hide();
            }
            // Makes the next preparePlayer call prepare() on whatever player it then has.
            preparePending = true;
            if (playerErrorListener != null) {
                playerErrorListener.onError(e);
            }
            if (playerState == 100)
                return;
            boolean retrying = true;
            retryCount++;
            // Only HTTP progressive streams are retried, and only on the first error since
            // setUri() reset retryCount to 0.
            if (streamProtocol != StreamProtocol.HTTP_PROGRESSIVEPLAY || (retryCount > 1)) {
                retrying = false;
            }
            if (retrying) {
                int mPosition = 0;
                // With no player, seekTo only stores pendingSeekPosition and start only sets
                // targetState to 3. The surface callback carries these out later.
                if (player == null) {
                    seekTo(pausedPosition);
                    start();
                    mPosition = 1;
                } else {
                    // State 100 blocks repeated error handling during the 3000 ms wait.
                    // setVideoPath then reaches openVideo, whose releasePlayer saves the failed
                    // player's position as resumePosition, so the new player continues from there.
                    playerState = 100;
                    postDelayed(new Runnable() {
                        public void run() {
                            if (videoPath != null) {
                                try {
                                    playerState = 1;
                                    setVideoPath(videoPath.toString());
                                } catch (IllegalStateException ie) {
                                    // Pushes retryCount past the limit so that a later error is
                                    // not retried.
                                    retryCount = 3;
                                    Crashlytics.logException(ie);
                                    ie.printStackTrace();
                                }
                            }
                        }
                    }, 3000L);
                }
                if (playerStatusUpdate != null) {
                    new StringBuilder("Retrying ").append(retryCount).append(" form position ").append(pausedPosition)
                            .append(" status ").append(mPosition);
                }
                UiUtils.showToast("Retrying ", context);
            } else {
                if (playerListener != null) {
                    playerListener.onPlaybackFinished();
                    playerListener = null;
                }
            }
        }
    };

    /**
     * Unlike the XML constructor, this one attaches no controls, leaves playerControl null and
     * does not install the cookie manager.
     */
    public ExoVideoView(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ExoVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        attachMediaControls();
        playerControl = this;
        // Installs the shared cookie manager only when it is not already the default, so each new
        // view leaves the handler unchanged.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            releasePlayer(false);
            preparePlayer();
        } else if (player != null) {
            // Restore the video track if it was disabled
            if (player.videoDisabled) {
                player.videoDisabled = false;
                int videoTrack = player.savedVideoTrack;
                if (player.selectedTracks[0] != videoTrack) {
                    player.selectedTracks[0] = videoTrack;
                    player.applyTrackSelection(0);
                }
            }
        }
    }

    /**
     * Both constructors call this. It registers the surface callback that drives opening and
     * release, and takes focus so that onKeyDown receives key presses.
     */
    private void initView() {

        savedWidth = 0;
        savedHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = 0;
        targetState = 0;

    }

    /**
     * The path is opened inside setVideoURI before this line stores it a second time.
     */
    public void setVideoPath(String path) {
        this.setVideoURI(path);
        this.videoPath = path;
    }

    /**
     * Clears the request headers and any stored seek before opening. It opens nothing yet when
     * there is no surface.
     */
    public void setVideoURI(String path) {

        this.videoPath = path;
        requestHeaders = null;
        pendingSeekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public final void hideBufferingIndicator() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public final void resizeVideo(int width, int height) {
        this.videoHeight = height;
        this.videoWidth = width;
        getHolder().setFixedSize(width, height);
        // The layout asks for the video size too, so the parent measures the view at that size.
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setParams(RelativeLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    @Override
    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureDimension(videoWidth, widthMeasureSpec);
        int height = measureDimension(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * AT_MOST caps the wanted size, EXACTLY forces the parent's size and UNSPECIFIED keeps the
     * wanted size. Example: size 240 with AT_MOST 200 gives 200, with EXACTLY 500 gives 500, and
     * with UNSPECIFIED gives 240.
     */
    private static int measureDimension(int size, int measureSpec) {
        int value = size;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int maxsize = View.MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                value = Math.min(size, maxsize);
                break;
            case View.MeasureSpec.EXACTLY:
                value = maxsize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                value = size;
                break;
        }
        return value;
    }

    /**
     * Builds a player only when none exists. It registers the state listener, seeks to
     * resumePosition and lazily creates the platform controller anchored to the parent view. It
     * then prepares when preparePending is set, attaches the current surface and asks for
     * playback.
     */
    private void preparePlayer() {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            // One receiver while the surface lasts: a rebuilt player keeps the registered one.
            if (audioCapabilitiesReceiver == null) {
                audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
                audioCapabilitiesReceiver.register();
            }
            player.listeners.add(demoPlayerListener);
            // resumePosition is whatever releasePlayer() last saved (0 once setUri() sets a new
            // source), so a rebuilt player continues where the old one stopped.
            player.seekTo(resumePosition);
            preparePending = true;
            if (player != null) {

                if (mediaController == null) {
                    mediaController = new MediaController(context);
                    mediaController.setMediaPlayer(this);
                    // The controller anchors to the parent when there is a parent View, and
                    // otherwise to this view.
                    View anchorView = this.getParent() instanceof View ?
                            (View) this.getParent() : this;
                    mediaController.setAnchorView(anchorView);
                    mediaController.setEnabled(isPlayerPrepared());
                }

            }
        }
        if (preparePending) {
            player.prepare();
            preparePending = false;
        }
        // An error reported during prepare() may have stopped and released the player.
        if (player == null) {
            return;
        }

        if (surfaceHolder != null) {
            player.setSurface(surfaceHolder.getSurface());
        }
        // Requests playback as soon as the player is ready. The ready callback then enables
        // seeking and any pending resume.
        player.setPlayWhenReady(true);
    }

    /**
     * Returns null without a path. Otherwise it refreshes the session start and key and builds a
     * bandwidth meter that logs samples under that key.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "ExoPlayer");

        if (videoPath != null) {

            // Uses the shared session start when one is set. A zero value falls back to the
            // current time in seconds.
            sessionStartTime = sessionData.getInstance().sessionStartTime;
            if (sessionStartTime == 0) {
                sessionStartTime = System.currentTimeMillis() / 1000;
            }

            String netName = com.ellavik.android.util.Util.getNetworkName(context);

            // The key is rebuilt only when a network name exists; without one, sessionKey keeps
            // its earlier value, which may be null. The format is
            // streamName-network-start-carrier, with "NA" in place of an empty carrier name.
            if (netName != null) {
                String commName = com.ellavik.android.util.Util.getCarrierName(context);
                if (commName.length() == 0) {
                    sessionKey = streamName +"-"+com.ellavik.android.util.Util.getNetworkName(context)+"-"+sessionStartTime+"-NA";
                }
                else
                {
                    sessionKey = streamName + "-" + com.ellavik.android.util.Util.getNetworkName(context)+ "-" + sessionStartTime+ "-"+commName;
                }
            }

            DefaultBandwidthMeter bandwidthMeter;
            if (sessionKey != null) {
                final String key = sessionKey;
                bandwidthMeter =  new DefaultBandwidthMeter(new Handler(), new BandwidthMeter.EventListener() {
                    @Override
                    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                        // Only samples of more than 1000 bytes are logged. The cast applies before
                        // the division: a bitrate of 2097152 gives 2097152 / 1024 = 2048.
                        if (bytes > 1000) {
                            String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) ;
                            bandwidthKbps = (int) bitrate / 1024;
                            Analytics.getInstance().logEvent("sessions", key, buff, bandwidthKbps);
                            sessionCount++;
                        }
                    }
                });
            } else {
                bandwidthMeter = new DefaultBandwidthMeter();
            }
                return new HlsRendererBuilder(context, userAgent,videoPath, audioCapabilities,bandwidthMeter);
        }
        return null;


    }

    /**
     * clearTargetState drops a pending start() request too; without it the request survives the rebuild.
     * The position is saved before release so the next player can resume from it.
     */
    final void releasePlayer(boolean clearTargetState) {
        if (player != null) {
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
            playerState = 0;
            if(clearTargetState) {
                targetState = 0;

            }
        }
    }

    final void openVideo() {
        // The path and the surface can arrive in either order, from setVideoURI or from
        // surfaceCreated. Whichever arrives second opens the video.
        if ((videoPath == null) || (surfaceHolder == null)) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        Intent intent = new Intent("com.android.music.musicservicecommand");
        // Broadcasts a pause command to the music service, so a music player that listens for it
        // stops its audio.
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        duration = -1;
        // Here releasePlayer saves the old player's position as resumePosition, which the player
        // built next seeks to.
        releasePlayer(false);
        preparePlayer();


    }

    @Override
    public final boolean togglePause() {
        boolean playing = isPlaying();
        if (playing) {
            pause();
        } else {
            start();
        }
        return playing;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (playerState >= 2) {
                    if (mediaControls != null) {
                        if (controlsShown) {
                            mediaControls.show();
                        }
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * // Sets the media controls enabled
     *
     * @param enabled
     */
    @Override
    public final void setControlsEnabled(final boolean enabled) {
        if (mediaControls != null) {
            // The flag is stored only when mediaControls exists, so without controls touch events
            // can never show them.
            controlsShown = enabled;
            mediaControls.setControlsEnabled(enabled);
        }
    }

    /**
     * Toggle the controls
     */
    @Override
    public final void toggleControls() {
        if (mediaControls != null) {
            mediaControls.toggleVisibility();
        }
    }

    @Override
    public final void hideControls() {
        if (mediaControls != null) {
            mediaControls.hide();
        }
    }

    @Override
    public final void setFullScreen(boolean fullScreen) {
        if (mediaControls != null) {
            // Full screen is passed on as the content-enabled state of mediaControls.
            mediaControls.setContentEnabled(fullScreen);
        }
    }

    /**
     * Sets the video path & start video retrieval and video streaming.
     *
     * @param path
     * @param type
     */
    @Override
    public final void setUri(final Uri path, final VideoViewPlayer.StreamType type) {
        // Resets session state for the new source: playbackStarted is cleared for the position
        // poll, retryCount is set to 0 so one retry is allowed again, and resumePosition to 0.
        playbackStarted = false;
        videoPath = path.toString();
        this.setVisibility(View.VISIBLE);
        UiUtils.prepareVideoView(this);
        attachMediaControls();
        // Set the reference to hook media player listener
        if (mediaControls != null) {
            mediaControls.setPlayerListener(playerListener);
        }
        retryCount = 0;
        // A new source starts from its beginning, not where an earlier player was released.
        resumePosition = 0;
        if (videoPath != null) {
            // A URI without a scheme is stored but never opened. Schemes other than rtsp and http
            // keep the previous streamProtocol.
            String scheme = path.getScheme();
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("rtsp")) {
                    streamProtocol = StreamProtocol.RTSP;
                } else if (scheme.equalsIgnoreCase("http")) {
                    streamProtocol = StreamProtocol.HTTP_PROGRESSIVEPLAY;
                }
                // Stop any existing playback first
                try {
                    // The plain stopPlayback releases the old player without saving its position,
                    // so the resumePosition of 0 set above holds for the new player.
                    stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openVideo();

                // Starts the once-a-second position poll in handler, which waits for
                // logPlaybackStart.
                handler.sendEmptyMessage(1);
                // Gives keyboard focus to this video player
                requestFocus();
            }
        }
    }

    /**
     * Save position when paused
     *
     * @param position
     */
    @Override
    public void setPositionWhenPaused(final int position) {
        pausedPosition = position;
    }

    /**
     * Sets the title text
     *
     * @param str
     */
    @Override
    public void setTitle(final String str) {
        if (mediaControls != null) {
            mediaControls.setTitle(str);
        }
    }

    @Override
    public final void stopPlayback(boolean remove) {
        try {
            String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) ;
            Analytics.getInstance().logEvent("sessions", sessionKey, buff+"-close" , bandwidthKbps);
            sessionCount++;
            released = true;
            if (remove) {
                com.ellavik.android.util.Util.execute(new Runnable(){

                    @Override
                    public final void run() {
                        stopPlayback();
                    }

                });
            } else {
                this.stopPlayback();
            }
            setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void logPlaybackStart() {
        // The position poll started by setUri waits for this flag before it treats playback as
        // under way.
        playbackStarted = true;
        if (playerStatusUpdate != null) {
            new StringBuilder("Play total duration :: ").append(getDuration());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoPath.toString());
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void showControls() {
        if (mediaControls != null) {
            // Shows the custom controls for 10000 ms.
            mediaControls.show(10000);
        }
    }

    /**
     * Creates media controls
     */
    private void attachMediaControls() {
        // Does nothing until the view sits in a RelativeLayout. A view still being constructed has
        // no parent, so setUri() calls this again.
        if (getParent() instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout) getParent();
            if (mediaControls == null) {
                mediaControls = new MediaController2(this.context, true);
            }
            mediaControls.setContentEnabled(true);
            RelativeLayout.LayoutParams mediaControlsRLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the controls to the bottom of this view, which needs the view's id to be set.
            mediaControlsRLP.addRule(RelativeLayout.ALIGN_BOTTOM, this.getId());
            // The check stops repeated setUri calls from adding the same controls to the parent
            // twice.
            if (parent.indexOfChild(mediaControls) == -1) {
                parent.addView(mediaControls, mediaControlsRLP);
            }
            mediaControls.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isPlayerPrepared() && mediaController != null) {
            toggleControllerVisibility();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are left to the default handling. Every other key may
        // control playback.
        boolean handled = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isPlayerPrepared() && handled && mediaController != null) {
            // Headset-hook and play/pause keys toggle play and are consumed. Stop pauses only
            // while playing. Any other key toggles the controller and then passes through to
            // super.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player.getPlayWhenReady()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleControllerVisibility();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callers check that mediaController is not null before calling this.
     */
    private void toggleControllerVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }


    //Media Player Lib

    @Override
    public void start() {
        // Without a ready player, only targetState 3 is recorded. surfaceChanged later calls
        // start() again once the surface matches the video size.
        if (isPlayerPrepared()) {
            player.setPlayWhenReady(true);
            playerState = 3;
        }
        targetState = 3;
        // The "-play" event is logged whenever a player is set to play, even if it already was,
        // such as right after preparePlayer.
        if(player != null && player.getPlayWhenReady()) {
            String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) ;
            Analytics.getInstance().logEvent("sessions", sessionKey, buff+"-play" , bandwidthKbps);
            sessionCount++;
        }
    }

    /**
     * Unlike releasePlayer, this stops the player without saving resumePosition and clears both
     * state codes.
     */
    public final void stopPlayback() {
        if (player != null) {
            player.exoPlayer.stop();
            player.release();
            player = null;
            playerState = 0;
            targetState = 0;
        }

    }

    @Override
    public void pause() {
        // Only a ready, playing player is paused. targetState 4 is recorded in every case.
        if (isPlayerPrepared() && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            playerState = 4;
        }
        targetState = 4;
        if(player != null && !player.getPlayWhenReady()) {
            String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) ;
            Analytics.getInstance().logEvent("sessions", sessionKey, buff+"-pause" , bandwidthKbps);
            sessionCount++;
        }
    }

    @Override
    public int getDuration() {
        if (isPlayerPrepared()) {
            if (duration <= 0)
                duration = (int) player.exoPlayer.getDuration();
        }
        return duration > 0 ? duration : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isPlayerPrepared() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    // Seek position to apply once the player is prepared
    int pendingSeekPosition;


    @Override
    public void seekTo(final int i) {
        if (isPlayerPrepared()) {
            player.seekTo(i);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = i;
        }

    }

    @Override
    public boolean isPlaying() {
        return isPlayerPrepared() && player.getPlayWhenReady();
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.exoPlayer.getBufferedPercentage();
    }

    /**
     * Ready means the DemoPlayer reports STATE_READY. Preparing, buffering and ended all count as
     * not prepared.
     */
    private boolean isPlayerPrepared() {
        return player != null && player.getPlaybackState() == DemoPlayer.STATE_READY;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Width and height are recorded on every change. A stored seek is replayed before start() only
     * when a player exists, a start was requested and the surface has the video size asked for.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(final SurfaceHolder surface, final int w, final int h, final int f) {
            surfaceWidth = w;
            surfaceHeight = h;
            // Only start() sets targetState to 3.
            boolean isValidState = (targetState == 3);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (player != null && isValidState && hasValidSize) {
                if (pendingSeekPosition != 0) {
                    seekTo(pendingSeekPosition);
                }
                start();
            }
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // Stores the holder before openVideo, which needs it to pass its surface check.
            surfaceHolder = holder;
            // video rendering
            if (player != null)
                player.setSurface(holder.getSurface());
            // A count above 1 means events were already logged in this view's lifetime, so a
            // recreated surface logs a "start" event.
            if (sessionCount > 1) {
                String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) + "-" + "start";
                Analytics.getInstance().logEvent("sessions", sessionKey, buff, bandwidthKbps);
                sessionCount++;
            }
            openVideo();
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaController != null)
                mediaController.hide();
            // Saves the position for a later rebuild and drops any start request. With no surface
            // there is nothing to play on.
            releasePlayer(true);
            if (player != null) {
                player.surface = null;
                player.pushSurface(true);
            }
            // Unregistering and clearing the receiver makes the next preparePlayer register a new
            // one.
            if (audioCapabilitiesReceiver != null) {
                audioCapabilitiesReceiver.unregister();
                audioCapabilitiesReceiver = null;
            }
            if (!released) {
                String buff = sessionCount + "-" + (System.currentTimeMillis() / 1000 - sessionStartTime) + "-stop";
                Analytics.getInstance().logEvent("sessions", sessionKey, buff, bandwidthKbps);
                sessionCount++;
            }
        }
    };

    /**
     * Bound to the main looper, so the delayed poll and its calls into the player and controls run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                // Polls every 1000 ms until playback has started and the position is past 0. It
                // then disables the controls, reports a full buffer (playback under way) and saves
                // the position as the pause point.
                case 1:
                    int p = getCurrentPosition();
                    if (playbackStarted && p > 0) {
                        setControlsEnabled(false);
                        if (playerListener != null) {
                            playerListener.onBufferProgress(100);
                        }
                        pausedPosition = p;
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    // The timeout ends the session only for HTTP progressive streams that are not
                    // paused.
                    if (playerState != 4 && streamProtocol == StreamProtocol.HTTP_PROGRESSIVEPLAY) {
                        // Timed Out case
                        if (playerListener != null) {
                            playerListener.onPlaybackFinished();
                            playerListener = null;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only these two protocols are told apart. setUri maps the rtsp and http schemes onto them.
     */
    enum StreamProtocol {
        RTSP,
        HTTP_PROGRESSIVEPLAY
    }

}
