package com.ellavik.android.engine.net;

import app.text.StringHelpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavik.android.engine.aidl.AptvPushNotification;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gcm.GCMRegistrar;

/**
 * Starts GCM registration for this app, using the sender id held in sessionData.
 */
public class AptvPushNotificationImpl implements AptvPushNotification {
	
	public SharedPreferences preferences;
	public Context context = null;
   public AptvPushNotificationImpl(Context context){
	        	  this.context = context;
	        	  // The preferences file is named after the package and is private to the app; the
	        	  // request thread writes registration flags into it.
	        	  preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      
   }
	
	@Override
	public void registerForPush() {
		boolean debug = sessionData.getInstance().debugEnabled;
		// Without a context or a sender id there is nothing to register with, so the call does
		// nothing.
		if(context!=null&&sessionData.getInstance().senderId!=null) {
			//GCM.
			Context context = this.context;
	        try {
	          GCMRegistrar.checkDevice(context);
	          GCMRegistrar.checkManifest(context);
	          String regId = GCMRegistrar.getRegistrationId(context);
	          if (sessionData.getInstance().debugEnabled) {
	        	  String message = "AptvC2DM.getRegistrationId() regid=" + regId;}
	          // An empty id means the device has no GCM registration yet, so a new one is
	          // requested.
	          if (regId.equals(""))
	          {
					if (sessionData.getInstance().debugEnabled)
					{
					}
	            GCMRegistrar.register(context, sessionData.getInstance().senderId);

	          }
	          else {
	            // A held id that is not yet recorded on the server triggers another register call.
	            if (!GCMRegistrar.isRegisteredOnServer(context)){
	            	GCMRegistrar.register(context, sessionData.getInstance().senderId);}
	          }
	        }
	        catch (Throwable e2)
	        {
	        	// Any failure, including checkDevice or checkManifest throwing, is printed and
	        	// swallowed, so callers get no signal.
	        	if(sessionData.getInstance().debugEnabled){
	          StringHelpers.startBuilder("Exception in getRegistrationId ").append(
	            e2.getMessage()).toString();}
	          e2.printStackTrace();
			}
		}
	}	
}
