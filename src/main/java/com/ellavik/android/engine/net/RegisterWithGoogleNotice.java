/*
 * Runnable that delivers one fixed failure notice to a notification listener, on whatever thread
 * runs it, such as a Handler's looper.
 */
package com.ellavik.android.engine.net;

import com.ellavik.android.engine.aidl.AptvEngineListener;

/**
 * Runnable that tells the listener "RegisterwithGoogle" with code -1. The outer instance is
 * accepted but not kept.
 */
public class RegisterWithGoogleNotice
implements Runnable
{
	public final AptvEngineListener.NotificationListener listener;

	public RegisterWithGoogleNotice(AptvPushNotificationImpl pushNotification, AptvEngineListener.NotificationListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		// A null listener makes this throw when run.
		this.listener.onNotificationResponse("RegisterwithGoogle", -1);
	}
}
