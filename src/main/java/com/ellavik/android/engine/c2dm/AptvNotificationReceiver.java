/*
 * Handles a notification alarm whose id arrives in the intent's data URI. It first compares the
 * stored trigger time with now. If the trigger is more than a minute away in either direction, the
 * record is only saved back. Otherwise the phone vibrates, the record is reloaded, and a start or
 * end date that matches the trigger is moved one day earlier before saving. The notification's
 * texts, links and display settings are then passed to the AptvC2DMPopup activity.
 */
package com.ellavik.android.engine.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.dbstore.dataStoreValues;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.Calendar;

public class AptvNotificationReceiver extends BroadcastReceiver
{
	NotificationManager notificationManager;
	
	AptvNotifications notification = null;
	
	/**
	 * Set on each onReceive and read by the later steps of the same call.
	 */
	Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		
		String notificationId = null;
		
		try
		{
			// The id is the part of the data URI after the scheme's colon.
			notificationId = intent.getData().getSchemeSpecificPart();
			
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
        		
		if (null != notificationId)
		{
			try
			{
				// This load is used only to compare the trigger time; the display path loads the
				// record again.
				AptvNotifications stored = AptvEngineUtils.loadNotification(this.context, notificationId);
						
				long currentTime = System.currentTimeMillis();
				
				// The absolute distance between now and the trigger, less one minute, picks the
				// branch. A trigger 90000 ms away either side leaves 30000 and is only re-saved.
				// One 20000 ms away leaves -40000 and is shown.
				long timeFromTrigger = currentTime - stored.nextTriggerTime;
				
				if(timeFromTrigger < 0)
				{
				   timeFromTrigger = timeFromTrigger * (-1);    
				}
				
				timeFromTrigger = timeFromTrigger - 60000;
				
				if(timeFromTrigger > 0)
				{
                    // Notification is more than a minute away, update the data store instead.
                    
                    AptvEngineImpl impl =  new AptvEngineImpl(this.context);

                    // On this path the record is saved back and nothing is shown or vibrated.
                    impl.saveNotification(stored);
				}
				else
				{
				   // 1. get the default notification service
				   notificationManager = (NotificationManager) 
						   context.getSystemService(Context.NOTIFICATION_SERVICE);
				   
				   // 2. invoke default Vibration Manager Service
				   Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

				   // 3.  Vibrate for sometime
				   vibrator.vibrate(2000);
				   
				   // 4. load the notification object
				   notification = AptvEngineUtils.loadNotification(
						this.context, notificationId);
				    
				   if (null != notification)
				   {
				      try
				      {
				    	 if (notification.startDate != 0)
				    	 {
				    		Calendar cal = Calendar.getInstance();
				    		// Calendar months are zero-based, hence the minus one. This rebuilds
				    		// the start date at the alarm's hour and minute to compare it with
				    		// nextTriggerTime.
				    		cal.set(notification.startYear, notification.startMonth - 1,notification.startDate, notification.alarmHours, notification.alarmMinutes);
				    		
				    		long calendarTime = cal.getTimeInMillis();
				    		
				    		// When the firing trigger matches the start date and time, the stored
				    		// start date is moved one day earlier.
				    		if (calendarTime == notification.nextTriggerTime)
				    		{
				    			Calendar c = Calendar.getInstance();
				    			c.set(notification.startYear, notification.startMonth - 1,
				    					notification.startDate);
				    			// add rolls across month and year boundaries, so 1 January becomes
				    			// 31 December of the year before; the month is turned back to
				    			// one-based when stored.
				    			c.add(Calendar.DATE, -1);
				    			notification.startDate = c.get(Calendar.DATE);
				    			notification.startMonth = c.get(Calendar.MONTH) + 1;
				    			notification.startYear = c.get(Calendar.YEAR);
				    		}
				    	 }
				    	
				    	 // The end date gets the same one-day-earlier shift when it is the date
				    	 // that fired.
				    	 if (notification.endDate != 0)
				    	 {
					    	 Calendar cal = Calendar.getInstance();
					    	 cal.set(notification.endYear, notification.endMonth - 1,notification.endDate, notification.alarmHours, notification.alarmMinutes);
					    		
					    	 long calendarTime = cal.getTimeInMillis();
					    	 
					   	     if (calendarTime == notification.nextTriggerTime )
					   	     {
					    	    Calendar c = Calendar.getInstance();
					    	    c.set(notification.endYear, notification.endMonth - 1, notification.endDate);
					    	    c.add(Calendar.DATE, -1);
					    	    notification.endDate = c.get(Calendar.DATE);
					    	    notification.endMonth = c.get(Calendar.MONTH) + 1;
					    	    notification.endYear = c.get(Calendar.YEAR);
					   	     }
				    	 }
				    	
				         // The notification is saved whether or not either date changed.
				         AptvEngineImpl impl =  new AptvEngineImpl(this.context);
				    		
				         impl.saveNotification(notification);
				  	}
				    catch (Exception e)
				    {
						e.printStackTrace();
					}
				  }
				  // launch the popup activity with the notification details
				  try
				  {
					  Intent act = new Intent(this.context, AptvC2DMPopup.class);

					  // NEW_TASK is needed because the activity is started from a receiver's
					  // Context rather than from an Activity.
					  act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					  Bundle b = new Bundle();

					  b.putString("NOTIFICATION_ID", notificationId);

					  b.putString("PRIMARY_DESC", notification.primaryDesc);

					  b.putString("SECONDARY_DESC", notification.secondaryDesc);

					  b.putString("IMG_LINK", notification.imageLink);

					  b.putString(dataStoreValues.CONTENT_LINK, notification.contentLink);

					  b.putString("AUDIO_LINK", notification.audioLink);

					  b.putString("UNI_DESC", notification.unicodeDesc);

					  b.putString("UNI_SEC_DESC", notification.unicodeSecondaryDesc);

					  b.putInt("DISP_TYPE", notification.displayType);

					  b.putInt("LANGUAGE", notification.language);

					  b.putBoolean("PACKAGETYPE", AptvEngineUtils.isAppRunning(context));

					  act.putExtras(b);

					  context.startActivity(act);

				   }
				   catch (Exception e)
				   {
						e.printStackTrace();
				   }
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}

	}
	
}
