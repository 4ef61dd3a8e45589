/*
 * Routes an incoming broadcast by its "message" extra. When the extra is present, the string goes
 * straight to AptvEngineUtils.parseXmlResponse. When it is absent, the same intent is redirected
 * to the AptvC2DMReceiver service so the GCM library handles it, and the broadcast result is set
 * to RESULT_OK. All failures are printed and swallowed.
 */
package com.ellavik.android.engine.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

public class AptvC2DMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final  void onReceive(Context context, Intent intent)
	{
		try
		{
			String xmlResponse = null;
			
			try
			{
				xmlResponse = intent.getStringExtra("message");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(xmlResponse == null)
			{
			   try
			   {
				   // Without a sender id the intent is dropped, since AptvC2DMReceiver's
				   // constructor passes that id to its superclass.
				   if(sessionData.getInstance().gcmSenderId != null)
				   {
					   intent.setClassName(context, "com.ellavik.android.engine.c2dm.AptvC2DMReceiver");
					   
					   context.startService(intent);
					   
					   setResult(Activity.RESULT_OK, null , null);
				   }
			   }
			   catch (Exception e)
			   {
				   e.printStackTrace();
			   }
			}
			else
			{
			   AptvEngineUtils.parseXmlResponse(context, xmlResponse);
			} 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
}
