/*
 * Runs AptvDMImpl.runTimeStampRequest with the given listener on a separate thread, so the caller
 * returns at once; everything the request does happens inside that method.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import com.ellavik.android.engine.aidl.AptvDMListener.newTimeStampListener;

/**
 * The thread that sends the time-stamp request of AptvDMImpl.requestNewTimeStamp.
 */
public class TimeStampRequestThread extends Thread {
    public final AptvDMImpl dm;
    public final newTimeStampListener listener;

    public TimeStampRequestThread(AptvDMImpl dm, newTimeStampListener listener) {
        this.dm = dm;
        this.listener = listener;
    }

    @Override
    public void run() {
        dm.runTimeStampRequest(listener);
    }
}
