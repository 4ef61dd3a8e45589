package com.ellavik.android.util;

import android.content.Context;

import com.ooredoo.aptv.R;

import java.util.Date;

public class PlaybackController {
    public volatile static PlaybackController instance;

    public Context context;
    /** When the current playback started, and how long it played, in ms. */
    public long startTime;
    public long playedDuration;
    /** The free-preview time left when the current playback started, in ms. */
    public long remainingEntitlement;

    /**
     * Drops the controller, so the next session starts from a new one.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Sets up the controller for this session and refills the daily free-preview time when due.
     */
    public static void init(Context context) {
        getInstance().context = context;
        getInstance().resetDailyEntitlement(context);
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized ( PlaybackController.class) {
                instance = new PlaybackController();
            }
        }
        return instance;
    }

    /**
     * Refills the entitlement to max_entitlement_back_press on first run (stored time 0) or once
     * more than 86,400,000 ms have passed since the last refill. The window counts from the last
     * refill, not from midnight.
     */
    public void resetDailyEntitlement(Context context) {
        if (context == null)
            return;
        Date currentDate = new Date(System.currentTimeMillis());
        long currentTime = currentDate.getTime();
        long oneDay = 24 * 60 * 60 * 1000;
        long previousTime = NetworkUtil.getLong(context, context.getResources().getString(R.string.time_for_update_one_day));
        if (previousTime == 0 || currentTime > previousTime + oneDay) {
            NetworkUtil.putLong(context, context.getResources().getString(R.string.key_time_entitlement), Long.valueOf(context.getResources().getString(R.string.max_entitlement_back_press)));
            NetworkUtil.putLong(context, context.getResources().getString(R.string.time_for_update_one_day), new Date(System.currentTimeMillis()).getTime());
        }
    }

    /**
     * A missing value reads as 0, so the user counts as entitled until a negative value is stored.
     */
    public boolean hasEntitlement(Context context) {
        if (context == null)
            return false;
        return NetworkUtil.getLong(context, context.getResources().getString(R.string.key_time_entitlement)) >= 0;
    }
}
