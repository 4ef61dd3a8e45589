/*
 * Builds a horizontal bar in code. The title takes the width left over, followed by rewind, pause
 * and fast forward when useFastForward is set, or by pause alone. show makes the bar visible and
 * posts hideRunnable after a timeout, and every show and hide first removes any pending
 * hideRunnable, so at most one hide waits. Button clicks call togglePause or seekBy, which call
 * show again and restart the countdown.
 */
package com.ellavik.android.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * A control bar laid over a player: the title, play/pause and, when asked for, rewind and fast
 * forward. It shows for a while and then hides, and only while its controls are enabled. Pausing
 * and resuming from the bar are passed on to the player listener.
 */
public class MediaController2 extends LinearLayout {

    /**
     * Milliseconds: the bar hides 3 s after the last show, and seeks move 5 s back or 15 s
     * forward.
     */
    static final int DEFAULT_TIMEOUT = 3000;
    static final int REWIND_MS = 5000;
    static final int FAST_FORWARD_MS = 15000;

    /**
     * While null, togglePause and seekBy do nothing and the pause button shows the play icon.
     */
    MediaController.MediaPlayerControl player;
    PlayerListener playerListener;
    boolean controlsEnabled = true;
    final TextView titleView;
    final ImageButton pauseButton;
    ImageButton rewindButton;
    ImageButton fastForwardButton;

    /**
     * One shared instance, so removeCallbacks in show and hide can cancel the hide already posted.
     */
    final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController2(Context context, boolean useFastForward) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // ARGB black with alpha 0x99, so the picture shows through the bar.
        setBackgroundColor(0x99000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 lets the title take the space the buttons leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (useFastForward) {
            rewindButton = addButton(android.R.drawable.ic_media_rew);
            rewindButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBy(-REWIND_MS);
                }
            });
        }
        pauseButton = addButton(android.R.drawable.ic_media_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        if (useFastForward) {
            fastForwardButton = addButton(android.R.drawable.ic_media_ff);
            fastForwardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBy(FAST_FORWARD_MS);
                }
            });
        }
    }

    private ImageButton addButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        addView(button);
        return button;
    }

    /** Shows or hides the title. */
    public void setContentEnabled(boolean enabled) {
        titleView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePauseButton();
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        // Rewind and fast forward are created together, so checking one covers both.
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
            fastForwardButton.setEnabled(enabled);
        }
    }

    /** Disabled controls are hidden and do not show again until enabled. */
    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        if (!enabled) {
            hide();
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** A timeout of 0 keeps the controls up until hidden. */
    public void show(int timeout) {
        // Returns before any change, so a hidden bar stays hidden while controls are disabled.
        if (!controlsEnabled) {
            return;
        }
        updatePauseButton();
        setVisibility(VISIBLE);
        bringToFront();
        // Without this, a hide posted by an earlier show could cut the new display short.
        removeCallbacks(hideRunnable);
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public void toggleVisibility() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The player's current state picks the action; the listener is told after the player call, and
     * show then restarts the timeout.
     */
    void togglePause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            if (playerListener != null) {
                playerListener.onPlayerPause();
            }
        } else {
            player.start();
            if (playerListener != null) {
                playerListener.onPlayerResume();
            }
        }
        show();
    }

    void seekBy(int offset) {
        // If the player cannot seek in that direction, nothing happens and the bar is not shown
        // again. Rewinds are clamped at 0: at 3000 ms a 5000 ms rewind seeks to 0.
        if (player != null && (offset < 0 ? player.canSeekBackward() : player.canSeekForward())) {
            player.seekTo(Math.max(0, player.getCurrentPosition() + offset));
            show();
        }
    }

    void updatePauseButton() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
