/*
 * getInstance and BUS give the same static Bus, so every caller registers and posts on one bus,
 * and Otto runs handlers on the posting thread.
 */
package com.ellavik.android.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one bus of the app. Events are posted from worker threads as well as the main one, so
 * the bus does not enforce a thread.
 */
public class BusProvider {
    public static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
