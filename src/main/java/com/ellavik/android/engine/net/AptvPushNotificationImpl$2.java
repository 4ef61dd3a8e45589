package com.ellavik.android.engine.net;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.util.PushRegistrationListener;

/**
 * Runnable that tells the listener "RegisterwithGoogle" with code -1. The outer instance is
 * accepted but not kept.
 */
public class AptvPushNotificationImpl$2
implements Runnable
{
	public final AptvEngineListener.NotificationListener listener;

	public AptvPushNotificationImpl$2(AptvPushNotificationImpl paramAptvPushNotificationImpl, AptvEngineListener.NotificationListener paramNotificationListener)
	{
		this.listener = paramNotificationListener;
	}
	
	@Override
	public void run()
	{
		((PushRegistrationListener) this.listener).onNotificationResponse("RegisterwithGoogle", -1);
	}
}
