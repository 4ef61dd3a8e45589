/*
 * Starts GCM registration for the device with the sender id held in sessionData. It calls register
 * both when no registration id exists yet and when one exists but the server-side flag is unset.
 * The device and manifest checks run first, and any failure, including unchecked errors, is only
 * printed, so registration is then skipped.
 */
package com.ellavik.android.engine.c2dm;

import android.content.Context;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gcm.GCMRegistrar;

public class AptvC2DM
{
	public static void registerDevice(Context context)
	{
		try
		{		  
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			String regId = GCMRegistrar.getRegistrationId(context);
			
			if (regId.equals(""))
			{
			  // Not registered yet, register with the sender id.

			  GCMRegistrar.register(context, sessionData.getInstance().gcmSenderId);
			  
			} 
			else
			{
			  // Device is already registered on GCM, check server.
			  if (!GCMRegistrar.isRegisteredOnServer(context))
			  {
			      // Not registered on the server, register again.
				  GCMRegistrar.register(context, sessionData.getInstance().gcmSenderId);
			  }
			}  		     
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}	
}
