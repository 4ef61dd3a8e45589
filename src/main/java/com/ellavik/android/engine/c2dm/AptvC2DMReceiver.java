/*
 * Handles the GCM intents that AptvC2DMBroadcastReceiver forwards, which the library dispatches to
 * these callbacks. A message that carries a "message" string is parsed through
 * AptvEngineUtils.parseXmlResponse. A completed registration triggers
 * PushNotificationUtil.registerForPush.
 */
package com.ellavik.android.engine.c2dm;

import android.content.Context;
import android.content.Intent;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.util.PushNotificationUtil;
import com.google.android.gcm.GCMBaseIntentService;

/**
* IntentService responsible for handling GCM messages.
*/
public class AptvC2DMReceiver extends GCMBaseIntentService
{
	public AptvC2DMReceiver()
	{
		// The sender id is read when the service is constructed, so sessionData must hold it
		// before the service first starts.
		super(sessionData.getInstance().gcmSenderId);
	}
	
	@Override
	protected void onError(Context context, String errorId)
	{
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		String xmlResponse = intent.getStringExtra("message");
		
		// Messages without that extra are ignored.
		if(xmlResponse != null)
		{
			AptvEngineUtils.parseXmlResponse(context, xmlResponse );
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		// hand the id on to the back end's registration
		PushNotificationUtil.registerForPush(context, false, 1);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
	}
	
	@Override
    protected boolean onRecoverableError(Context context, String errorId)
	{
	    return super.onRecoverableError(context, errorId);
    }
}
