/*
 * Starts push registration for the device: it keeps the Android context and its app-private
 * preferences, and calls AptvC2DM only when a context is present and the session singleton has a
 * sender id.
 */
package com.ellavik.android.engine.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavik.android.engine.aidl.AptvPushNotification;
import com.ellavik.android.engine.c2dm.AptvC2DM;
import com.ellavik.android.engine.data.sessiondata.sessionData;

public class AptvPushNotificationImpl implements AptvPushNotification {
	
	public SharedPreferences preferences;
	public Context context = null;
   public AptvPushNotificationImpl(Context context){
	        	  this.context = context;
	        	  preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      
   }
	
	@Override
	public void registerForPush() {
		// Both checks must pass, so a null sender id makes this call do nothing.
		if(context!=null&&sessionData.getInstance().gcmSenderId!=null) {
			//GCM.
			AptvC2DM.registerDevice(context);
		}
	}	
}
