/*
 * Declares a single registration call that takes no arguments and returns no result.
 */
package com.ellavik.android.engine.aidl;

/**
 * Registration of the device for push messages.
 */
public interface AptvPushNotification {
	void registerForPush();
}
