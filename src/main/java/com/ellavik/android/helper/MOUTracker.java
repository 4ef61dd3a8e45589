/*
 * Accumulates how many seconds a player spends playing. trackerTask polls player.isPlaying every
 * three seconds until stopped is set. The first playing poll calls startTracking, a switch to not
 * playing calls pauseTracking to add the finished segment to the total, and a switch back restarts
 * the segment clock. stopTimer closes any open segment and ends the loop, after which the getters
 * read the total. Because of polling, changes are noticed up to three seconds late.
 */
package com.ellavik.android.helper;

import android.content.Context;

import com.ellavik.android.media.exomedia.ApTvVideoViewPlayer;
import com.ellavik.android.model.BaseCardData;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MOUTracker {
    private static String TAG = "MOUTracker";
    public boolean tracking; // time is being tracked

    boolean started; // flag to check start status

    public boolean stopped; // stops the tracker loop
    public boolean isPaused; // playback paused after it had started
    private long startTime; // time playback started or resumed
    private long pausedAt; // time playback was paused
    /**
     * Length of the segment just closed; it is non-zero only inside pauseTracking.
     */
    private long segmentSeconds;
    private long totalPlayedSeconds; // total played time in seconds
    public Thread thread;
    public Context context;
    public BaseCardData card;
    ApTvVideoViewPlayer player;

    public MOUTracker(ApTvVideoViewPlayer player, Context context, BaseCardData card) {
        startTime = 0;
        tracking = false;
        stopped = false;
        started = false;
        totalPlayedSeconds = 0;
        thread = null;
        this.player = player;
        this.context = context;
        this.card = card;
    }

    /**
     * Resets all accumulated time, so calling it again discards earlier segments.
     */
    public final void startTracking() {
        totalPlayedSeconds = 0;
        segmentSeconds = 0;
        pausedAt = 0;
        startTime = System.currentTimeMillis();
        tracking = true;
        new StringBuilder("checktime startVideoTime  ").append(new Date(startTime));
    }

    /**
     * Each timestamp is truncated to whole seconds before subtracting. A segment from 10.9 s to
     * 13.2 s counts 3 s, and one from 10.1 s to 10.9 s counts 0. The segment is then added to
     * totalPlayedSeconds and cleared.
     */
    public final void pauseTracking() {
        // 1. get paused time
        pausedAt = System.currentTimeMillis();

        // 2. calculate the diff
        segmentSeconds = TimeUnit.MILLISECONDS.toSeconds(pausedAt) - TimeUnit.MILLISECONDS.toSeconds(startTime);

        // 3. set the flag accordingly
        tracking = false;
        isPaused = true;

        // 4. debug statements
        new StringBuilder("checktime pausedAt  ").append(new Date(pausedAt));
        new StringBuilder("checktime currentTime  ").append(startTime).append("  paused time ").append(pausedAt);
        new StringBuilder("checktime pausedAt  playedTime in seconds ").append(segmentSeconds);
        // add played time seconds to played before
        totalPlayedSeconds += segmentSeconds;

        // reset play time seconds for next resume
        segmentSeconds = 0;
        tracking = false;
        new StringBuilder("checktime totalPlayedTime() totalPlayedTime in seconds ").append(totalPlayedSeconds);
        new StringBuilder("checktime totalPlayedTime() totalPlayedTime in minutes ").append(TimeUnit.SECONDS.toMinutes(totalPlayedSeconds));
    }

    /**
     * Opens a new segment from now; the trackerTask loop does the same inline when it sees
     * playback resume.
     */
    public final void resumeTimer() {
        startTime = System.currentTimeMillis();
        tracking = true;
        isPaused = false;
    }

    /**
     * Adds the segment playing now, if any, and ends the tracker loop.
     */
    public final void stopTimer() {
        // Only an open segment is added; if already paused, the total stays as it is.
        if (tracking) {
            pauseTracking();
        }
        // The loop exits at its next check, after finishing its current sleep of up to three
        // seconds.
        stopped = true;
    }

    /**
     * Adds one second to the total, so 0 played seconds returns 1 and 59 returns 60; the value
     * stays in seconds.
     */
    public final long getTotalPlayedTimeRounded() {
        new StringBuilder("checktime Player closed total time is in minutes").append(TimeUnit.SECONDS.toMinutes(totalPlayedSeconds));
        return (1L + totalPlayedSeconds);
    }

    public final long getTotalPlayedMinutes() {
        new StringBuilder("checktime Player closed total time is in minutes").append(TimeUnit.SECONDS.toMinutes(totalPlayedSeconds));
        // Truncates toward zero: 119 seconds gives 1 minute.
        return TimeUnit.SECONDS.toMinutes(totalPlayedSeconds);
    }

    public final long getTotalPlayedSeconds() {
        new StringBuilder("checktime Player closed total time is in minutes").append(TimeUnit.SECONDS.toMinutes(totalPlayedSeconds));
        return totalPlayedSeconds;
    }

    public Runnable trackerTask = new Runnable() {
        @Override
        public void run() {
            // Any exception, including an interrupt during sleep, ends the loop silently.
            try {
                // 1. loop until the tracker is stopped
                while (!stopped) {

                    boolean currentStatus = player.isPlaying();

                    // 2. On first playback, start tracking
                    if (!started && currentStatus) {

                        // Nothing in this class resets started, so startTracking's reset of the
                        // totals runs once per tracker.
                        startTracking();

                        // Set flag to indicate the 1st playing in the
                        // same cycle.
                        started = true;

                        tracking = true;
                    }

                    // 3. If playback is paused, then pause the
                    // mou.

                    if (tracking && !currentStatus) {
                        // After this step tracking is false but the player is not playing, so step
                        // 4 cannot fire in the same pass.
                        pauseTracking();
                        tracking = false;
                    }

                    // 4. if playback is resumed, then resume the
                    // mou
                    if (!tracking && currentStatus) {
                        // Reached only after step 2 has run, since that step sets tracking itself.
                        // The segment clock restarts here without touching the total.
                        startTime = System.currentTimeMillis();
                        tracking = true;
                        isPaused = false;
                        new StringBuilder("checktime resumedAt  currentTime ").append(new Date(startTime));
                        tracking = true;
                    }

                    // 5. sleep for 3 seconds before checking the state again
                    Thread.sleep(3000);
                }
            } catch (Exception e) {
            }
        }
    };
}
