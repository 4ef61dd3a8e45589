package com.ellavik.android.engine.aidl;

/**
 * Now-playing programmes of the channels.
 */
public interface AptvEpg {
	/** Fetches the now-playing data into the session and then tells the listener. */
	void initialize(AptvEngineListener.ResultListener listener);
}
