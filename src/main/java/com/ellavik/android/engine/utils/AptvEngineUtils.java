/*
 * Static helpers for an Android media engine, nearly all of which read or write the shared
 * sessionData singleton, so callers must fill it first. buildSignedUrl assembles a playback URL
 * from session and device fields and protects it with either an Akamai token or an MD5 signature
 * from md5. prepareNextTriggerTime works out a notification's next alarm time from its start date,
 * end date, one-off repeat date or weekly pattern. scheduleAlarm then registers that time with
 * AlarmManager, keeping one pending alarm in the session map. The remaining helpers write a debug
 * log file, load notification rows, start background threads for feedback sync and XML parsing,
 * and turn strings into numbers, falling back to zero on failure.
 */
package com.ellavik.android.engine.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.c2dm.AptvNotificationReceiver;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.NotificationParserThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.CustomDataThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class AptvEngineUtils {
	
	public static boolean pushPopupEnabled = false;
	/**
	 * Adds the whole seconds elapsed since sessionStartTime (in milliseconds) to sessionId; e.g.
	 * sessionId 100 with a start 5500 ms ago gives 100 + 5 = 105, because the integer division
	 * truncates.
	 */
	public static long getSessionElapsedSeconds()
	{
		long result = 0;
	
		result = sessionData.getInstance().sessionId + ((System.currentTimeMillis() - sessionData.getInstance().sessionStartTime) / 1000);
	
		return result;
	}

	/**
	 * Posts a NamedMethodRunner built from obj and action onto the main looper's queue, so it runs
	 * later on the UI thread and this call returns at once from any thread.
	 */
	public static void postToMainThread(final String action,final Object obj)
	{
		Handler handler =  new Handler(Looper.getMainLooper());
		handler.post(new NamedMethodRunner(obj, action));
	}

	/**
	 * 
	 * @param context
	 *            an instance of application context
	 * @return - network type as an integer value:
	 *         0 - No active 3G/LTE or Wi-Fi/WiMax network
	 *         1 - 3G cellular data
	 *         2 - Wi-Fi/WiMax
	 *         3 - LTE network
	 */
	public static int getNetworkType(final Context context) {
		// Cellular is checked first and sets 1 or 3 from the telephony type even without an active
		// data link; any other type, such as 2G, leaves 0. A connected Wi-Fi or WiMax network then
		// overrides it with 2, so an LTE phone on Wi-Fi reports 2.
		int flag = 0;

		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				/* 3G n/w */
				flag = 1;
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				/* LTE n/w 4G n/w */
				flag = 3;
				break;
			}
		} catch (final Exception e) {
			// If the telephony lookup throws, 0 is returned straight away and the Wi-Fi check
			// below never runs.
			return flag;
		}

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when no network is active, which keeps the cellular
			// value.
			if (networkInfo != null) {
				if (networkInfo.isConnected()) {
					int type = networkInfo.getType();
					if ((type == ConnectivityManager.TYPE_WIFI)
							|| (type == ConnectivityManager.TYPE_WIMAX)) {
						flag = 2;
					}
				}
			}
		} catch (final Exception e) {
		}

		return flag;
	}

	/**
	 * This method builds the content URL for the specified service,
	 * the URL returned would contain the customer specific details, device details
	 * along with an Akamai token or an MD5 signature.
	 * 
	 * 
	 * @param url
	 *            a String containing the base URL
	 * @param subID
	 *            a String containing the Subscriber ID
	 * @param station
	 *            a String representing the unique service id
	 * @param serviceType
	 *            a String representing the Type of service; "150" uses the
	 *            Akamai token when a configuration is available
	 * @param timeShift
	 *            the start time of the Akamai token in unix-timestamp format
	 * @param context
	 *            an instance of the application context
	 * 
	 * @return a String representing the video URL for the Customer,
	 * 			or null if url, subID or station is null
	 */
	public static String buildSignedUrl(Context context,String url,final String subID,
			String station,String programId,String programDesc,String maxMinutes,final String serviceType,
			long timeShift, String nid) throws SignatureException {
		
		// serviceType is not null-checked and is dereferenced below, so callers must pass it
		// non-null.
		if (subID == null || station == null || url == null) {
			return null;
		}
		
		/* falling back to the default Akamai configuration if the station has none */
		String akamaiStation = station;
		// For type 150, a station with no Akamai entry of its own borrows the "default" entry; if
		// neither exists, akamaiStation stays the station and the MD5 path is taken further down.
		if(serviceType.equalsIgnoreCase("150") && !sessionData.getInstance().akamaiConfigs.containsKey(station)){
        	if(sessionData.getInstance().akamaiConfigs.containsKey("default")){
        		akamaiStation = "default";
        	}
        }
		
		if (serviceType.equalsIgnoreCase("150")) {
			if(sessionData.getInstance().akamaiConfigs.containsKey(akamaiStation)){
				
				/* creating token for akamai auth security */
                AkamaiTokenConfig akamaiTokenconfig = new AkamaiTokenConfig();
                // A failure while filling the config (a bad start time, window overflow,
                // unparsable windowSeconds or an empty delimiter) is only printed, and token
                // generation still runs with the fields set before the failure.
                try {
                	/*check if user has speified start time  */
                    if (timeShift > 0) {
                        // Start times above 4294967295 are rejected, and so is a start plus window
                        // that reaches it; e.g. a start of 4294967000 with a 300-second window
                        // sums to 4294967300 and throws.
                        if (timeShift > 4294967295L)
                            throw new Exception(
                                    "Please use a sane start-time value in unix-timestamp format");
                        akamaiTokenconfig.startTime = timeShift;
                    }
                       
                    /* setting encryption key */
                    akamaiTokenconfig.key = sessionData.getInstance().akamaiConfigs.get(akamaiStation).key;                    
                    /*setting escape early flag */
                    akamaiTokenconfig.escapeEarly = sessionData.getInstance().akamaiConfigs.get(akamaiStation).escapeEarly;                           
                    final long windowSeconds = Long.parseLong(sessionData.getInstance().akamaiConfigs.get(akamaiStation).windowSeconds);                                                        
                    
                    /* setting the time window for akamai token */
                    if (akamaiTokenconfig.getStartTime() + windowSeconds >= 4294967295L)
                        throw new Exception(
                                "Please use a sane window that doesn't overflow unix timestamp");
                    akamaiTokenconfig.window = windowSeconds;
                    
                    akamaiTokenconfig.delimiter = sessionData.getInstance().akamaiConfigs.get(akamaiStation).delimiter.charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
				/* generating token */
				String token = AkamaiTokenGenerator.generateToken(akamaiTokenconfig);
				
				/* appending the token to the url */
				url = url + "?";
				// The token becomes the first query parameter, so the "&msd=" branch below is
				// taken; spaces are then stripped from the whole URL.
				url = url + sessionData.getInstance().akamaiConfigs.get(akamaiStation).tokenName+ "="+ token;
				url = url.replaceAll(" ", "");
			}
		}

		/* Subscriber ID and customer ID are limited to 15 characters */
		String truncatedSubID = truncate(subID, 15);
		String custID = truncate(null, 15);
		
		// A '?' already present, from the token or from the caller's base URL, decides whether msd
		// opens or continues the query string; the test is > 0, so a '?' at index 0 counts as
		// absent.
		if (url.indexOf("?") > 0) {
			url += "&msd=" + sessionData.getInstance().msd;
		} else {
			url += "?msd=" + sessionData.getInstance().msd;
		}

		// Each device field is cut to a fixed length before it is appended; e.g. a deviceModel of
		// "Galaxy Nexus Pro" becomes "Galaxy Nex" under the limit of 10.
		url += "&m=" + truncate(sessionData.getInstance().deviceModel,10);
		url += "&v=" + truncate(sessionData.getInstance().appVersion,5);
		url += "&bw=" + getNetworkType(context);
		url += "&os=" + truncate(sessionData.getInstance().osName,5);
		url += "&op=" + truncate(sessionData.getInstance().operatorName,15);
		url += "&mcc=" + truncate(sessionData.getInstance().mcc,4);
		url += "&mnc=" + truncate(sessionData.getInstance().mnc,4);
		url += "&sid="+sessionData.getInstance().sessionId;
		url += "&osv="+sessionData.getInstance().osVersion;
		url += "&q="+sessionData.getInstance().quality;
		
		// A null nid is sent as 0 rather than omitted, so nid is always present.
		if(nid==null){
			url += "&nid=0";
		}else{
			url += "&nid="+nid;
		}
		
		// pt is 1 only when orientationSupport is "true" in any case and the device runs API 16
		// (Jelly Bean) or later; otherwise it is 0.
		final int sdkVersion = Build.VERSION.SDK_INT;
		/* adding phone orientation supporting for android 4.1 and above*/
		if(sessionData.getInstance().orientationSupport != null && sessionData.getInstance().orientationSupport.equalsIgnoreCase("true") && sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				url += "&pt=1";
		}else{
				url += "&pt=0";
		}
		
		// sn and cn are always appended, empty when there is no value, so only max_minutes can be
		// missing from the parameter list.
		if (truncatedSubID != null && truncatedSubID.length() > 0) {
			 url += "&sn="+truncatedSubID;
		} else {
			 url += "&sn=";
		}
		
		if (custID != null && custID.length() > 0) {
			url += "&cn="+custID;
		} else {
			url += "&cn=";		
		}
		
		// max_minutes is left out entirely when null, whereas pi and pd below are sent empty.
		if(maxMinutes != null){
			url +="&max_minutes="+truncate(maxMinutes, 5);
		}
		if(programId != null)
		url += "&pi="+truncate(programId,14);
		 else
		url += "&pi=";	
		
		if(programDesc != null) {
				url += "&pd="+truncate(programDesc,16);
		} else {
				url += "&pd=";	
		}
		
		/*add network strength into the URL*/
		url +="&ns="+sessionData.getInstance().sessionMap.get("NetworkStrengthLevel");
		
		/* add station id into the URL */	
		url += "&st="+truncate(station, 3);
		
		// A missing NetworkStrengthLevel entry in sessionMap is appended above as the text "null"
		// by string concatenation; stamp comes from getSessionElapsedSeconds.
		url += "&stamp="+getSessionElapsedSeconds();
		
		// Every call overwrites the shared sessionEventId with the current Unix second, so the
		// seid sent here can also be read from sessionData afterwards.
		sessionData.getInstance().sessionEventId = System.currentTimeMillis() / 1000;
		
		url += "&seid="+sessionData.getInstance().sessionEventId;
		
		String urlNew;
		String md5Token = "";
		// The token and MD5 paths exclude each other: a URL that carries an Akamai token never
		// gets a sign parameter.
		if(serviceType.equalsIgnoreCase("150") && sessionData.getInstance().akamaiConfigs.containsKey(akamaiStation)){
			urlNew = url.replaceAll(" ", "");				
		}else{
			/*key for generating md5 signature*/
			md5Token += "&key="+sessionData.getInstance().signKey;
			
			urlNew = url.replaceAll(" ", "");
			
			/* generating signature and adding it to the url */
			md5Token = md5(urlNew + md5Token);
			// md5 returns null only when MD5 is unavailable, and the URL is then returned
			// unsigned.
			if (md5Token != null) {
				urlNew += "&sign=" + md5Token;
			}
		}
		return urlNew;
	}

	/**
	 * This methods generates the MD5 signature for the
	 * passed String.
	 * 
	 * @param str a String containing the video URL
	 * 
	 * @return a String representing the MD5 signature
	 * 			for the Video URL(str)
	 */
	public static String md5(final String str) {
		/* for getting character encoding */
		byte[] b = str.getBytes();
		// str.getBytes() above uses the platform default charset, and a null str throws
		// NullPointerException before the try is reached.
		MessageDigest md;
		
		String sig = null;
		try {
			/* getting the MD5 Hash Digest */
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(b);
			b = md.digest();
			/* converting to HexaDecimal String */
			final StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and single digits
				// are padded; e.g. byte -1 gives "ff" and byte 10 gives "a", then "0a". The result
				// is therefore always 32 lowercase hex characters.
				String hex = Integer.toHexString(0xFF & b[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			sig = hexString.toString();
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			// NoSuchAlgorithmException returns null, and any other exception also leaves sig null.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}

	/**
	 * 
	 * This methods truncates the passed String
	 * to at most maxLength characters.
	 * 
	 * @param value a String Object
	 * @param maxLength an integer value
	 * 
	 * @return the truncated String, or value if it is null
	 * 
	 */
	public static String truncate(String value,int maxLength){
		String modifiedString=new String();

		try {
			// A null value throws inside the try and is returned as is (null), and a negative
			// maxLength makes substring throw so value comes back uncut; e.g. ("abcdefghij", 4)
			// gives "abcd".
			modifiedString=(value.length()>maxLength)?value.substring(0, maxLength):value;            		            			
		} catch (Exception e) {			
			return value;
		}
		return modifiedString;
	}

	public static void log(int level, String txt) {
		// Does nothing unless debugEnabled is set; level 1 and any unknown level both print DEBUG,
		// 2 prints INFO and 3 prints WARNING.
		if (sessionData.getInstance().debugEnabled) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MMM dd,yyyy HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());

				String levelName = "DEBUG";
				if (level == 1) {
					levelName = "DEBUG";
				} else if (level == 2) {
					levelName = "INFO";
				} else if (level == 3) {
					levelName = "WARNING";
				}
				String log = levelName + " " + dateFormat.format(date) + " "
						+ txt + "\n";

				boolean externalStorageAvailable = false;
				String state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state)) {
					// We can read and write the media
					externalStorageAvailable = true;
				} else {
					// Something else is wrong. It may be one of many other
					// states, but all we need
					// to know is we can neither read nor write
					externalStorageAvailable = false;
				}

				String mediaPath = "";

				if (externalStorageAvailable) {
					mediaPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				} else {
					mediaPath = Environment.getDownloadCacheDirectory()
							.getAbsolutePath();
				}

				String errorPath = mediaPath + File.separator
						+ sessionData.getInstance().logFileName + ".txt";

				final File logFile = new File(errorPath);
				// Size cap: once the file exceeds maxLogSizeKb * 1024 bytes it is deleted and
				// started again, so a limit of 100 allows 102400 bytes.
				if (logFile.length() > sessionData.getInstance().maxLogSizeKb * 1024) {
					logFile.delete();
				}

				String initialLaunch = (String) sessionData.getInstance().sessionMap.get("intialLaunch");

				// The first log call of a session finds no "intialLaunch" marker in sessionMap,
				// deletes the previous run's file and stores the marker, so each session's log
				// starts empty; the key and value spellings must match across these lines.
				if ((initialLaunch == null)
						|| (initialLaunch != null && !initialLaunch
								.equalsIgnoreCase("intialLaunch"))) {
					logFile.delete();
					sessionData.getInstance().sessionMap.put("intialLaunch",
							"intialLaunch");
				}
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				// The file is opened in append mode and closed after every line, so each call
				// reopens it; the writer uses the default charset.
				FileOutputStream stream = new FileOutputStream(logFile,
						true);

				OutputStreamWriter osw = new OutputStreamWriter(stream);

				osw.append(log);

				osw.close();
				stream.close();
			} catch (Exception e) {
				if (sessionData.getInstance().debugEnabled) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Months are 1-based here and converted to GregorianCalendar's 0-based months. Both dates sit
	 * at midnight, and the comparison is inclusive, so equal dates return true.
	 */
	private static boolean isOnOrBeforeDate(final int dt,final int mon,final int yr,final int dt1,final int mon1,final int yr1)
	{
		boolean returnVal = false;

		final GregorianCalendar date1 = new GregorianCalendar(yr, mon - 1, dt); 
		final GregorianCalendar date2 = new GregorianCalendar(yr1, mon1 - 1, dt1);

		if(date1.compareTo(date2)<=0)
		{
			returnVal = true;
		}

		return returnVal;
	}

	
    /**
     * This method sets up alarm for given uri receiver at specified trigger time.
     * @param triggerTime time to trigger an alarm 
     * @param uri receiver to handle the alarm
     * @param context {@link Context} of the Application
     */
	public static void scheduleAlarm(final long triggerTime , final String uri , final Context context)
	{
		// A null context or a zero triggerTime makes this a no-op, so nextTriggerTime from
		// prepareNextTriggerTime can be passed straight in when no occurrence remains.
		if(context != null && triggerTime != 0)
		{
			try
			{
				final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				try
				{
				    // Only one alarm is kept: the PendingIntent stored under "setOneTimeAlarm" is
				    // cancelled before a new one replaces it, so scheduling a second notification
				    // drops the first.
				    final PendingIntent pendingIntent = (PendingIntent) sessionData.getInstance().sessionMap.get("setOneTimeAlarm");
					if(pendingIntent != null)
					{
						alarmManager.cancel(pendingIntent);
					}
				}
				catch(final Exception e)
				{
					e.printStackTrace();
				}
				// The uri becomes the intent's data. FLAG_ONE_SHOT lets the PendingIntent be sent
				// only once, and Android 12 and later require a mutability flag such as
				// FLAG_IMMUTABLE.
				final Intent alarmReceiverIntent = new Intent(context , AptvNotificationReceiver.class);
				alarmReceiverIntent.setData(Uri.parse(uri));
				final PendingIntent  pendingIntent = PendingIntent.getBroadcast(context, 0, alarmReceiverIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
				sessionData.getInstance().sessionMap.put("setOneTimeAlarm", pendingIntent);
				// RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device
				// when the alarm fires.
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

				if(sessionData.getInstance().debugEnabled)
				{
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(triggerTime);					
				}
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	
    /**
     * This method prepares next Trigger time for given alarm.
     * @param notification object of {@link AptvNotifications}
     */
	public static void prepareNextTriggerTime(final AptvNotifications notification)
	{
		try{
			
        if(notification!=null){
        	
        		// Reset first, so any path that finds no future time leaves 0, which scheduleAlarm
        		// ignores.
        		notification.nextTriggerTime = 0;
        		
	        	// Nothing is scheduled when the start date falls after the end date.
	        	if(isOnOrBeforeDate(notification.startDate, notification.startMonth, notification.startYear, notification.endDate, notification.endMonth, notification.endYear))
	        	{
	        		Calendar cal = Calendar.getInstance();
	        		cal.set(notification.startYear, notification.startMonth-1, notification.startDate,notification.alarmHours,notification.alarmMinutes);
	        		cal.set(Calendar.SECOND, 0);
	        		long startTrigger  = cal.getTimeInMillis();
	        		long curTime = System.currentTimeMillis();
	        		// A start time still in the future wins over every repeat rule; e.g. a start
	        		// three days ahead at 09:30 is used as is.
	        		if(curTime < startTrigger)
	        		{
	        			notification.nextTriggerTime = startTrigger;
	        		}
	        		else if(notification.repeatDate!=0)
	        		{
	        			// A one-off repeat date is used only if it is on or before the end date
	        			// and its alarm time is not already past; a time equal to now counts.
	        			if(isOnOrBeforeDate(notification.repeatDate, notification.repeatMonth, notification.repeatYear, notification.endDate, notification.endMonth, notification.endYear))
	        			{
	        				cal = Calendar.getInstance();
	        				cal.set(notification.repeatYear, notification.repeatMonth-1, notification.repeatDate,notification.alarmHours,notification.alarmMinutes);
	        				cal.set(Calendar.SECOND, 0);
	        				long endTime  = cal.getTimeInMillis();
	        				
	        				if(endTime >= curTime)
	        				{
	        					notification.nextTriggerTime = endTime;
	        				}
	        			}
	        		}
	        		else if(notification.repeatDays!=null && notification.repeatDays.length()>0)
	        		{
	        			/* handling repeat notifications */
	        			int nextOccurDay=0;
	        			int nextOccurMonth = 0;
	        			int nextOccurYear = 0;
	        			
	        			// Year 0 marks "not found": calculateNextRepeatDate writes all three keys
	        			// only on success, so an exception there leaves 0 and nothing is
	        			// scheduled.
	        			HashMap<String , Integer> nextTriggerDate = new HashMap<String, Integer>();
	        			nextTriggerDate.put("year", 0);
	        			nextTriggerDate.put("month", 0);
	        			nextTriggerDate.put("day", 0);
	        			
	        			/* calculating next repeat day */
	        			calculateNextRepeatDate(notification.repeatDays,notification.startYear,notification.startMonth,
	        					notification.startDate, notification.alarmHours, notification.alarmMinutes, nextTriggerDate);
	        			
	        			nextOccurYear = nextTriggerDate.get("year");
	        			if(nextOccurYear!=0)
	        			{
	        				nextOccurDay = nextTriggerDate.get("day");
	        				nextOccurMonth= nextTriggerDate.get("month");
	        				// The day found must still be on or before the end date, otherwise
	        				// nextTriggerTime stays 0.
	        				if(isOnOrBeforeDate(nextOccurDay, nextOccurMonth, nextOccurYear,notification.endDate,  notification.endMonth, notification.endYear))
	        				{
	        					cal = Calendar.getInstance();
	        					cal.set(nextOccurYear, nextOccurMonth-1, nextOccurDay,notification.alarmHours,notification.alarmMinutes);
	        					cal.set(Calendar.SECOND, 0);
	        					notification.nextTriggerTime = cal.getTimeInMillis();
	        				}
	        			}
	        		}
	        	}   	
        }
	}
        catch(final Exception e)
        {
        	// Any exception is printed, and nextTriggerTime keeps the value set so far, which is 0
        	// unless a branch already assigned it.
        	e.printStackTrace();
        }
	}
	
	
	
	/**
	 * Starts at the start date, at the alarm hour and minute, and keeps jumping to the next
	 * flagged weekday until the candidate is not in the past. The result goes into nextRepeatDay
	 * with a 1-based month. The start date itself is never chosen, because daysUntilNextRepeat
	 * returns at least 1.
	 */
	private static void calculateNextRepeatDate(final String repeatDays , int notiYear , int notiMonth , int notiDay, int hrs, int mins, final HashMap<String, Integer> nextRepeatDay)
	{
		try{
			final Calendar cal = Calendar.getInstance();
			int daysToNextRepeat = 0;
			boolean isDateCalculated = false;
			
			int currentDay = getDayOfWeek(notiYear, notiMonth, notiDay);
			// e.g. a Monday start with repeatDays "0100010" (Monday and Friday) moves 4 days to
			// Friday; if Friday has passed, it moves 3 more to the next Monday.
			daysToNextRepeat = daysUntilNextRepeat(currentDay,repeatDays); 
			cal.set(notiYear,notiMonth-1,notiDay,hrs,mins);
			cal.add(Calendar.DATE, daysToNextRepeat);
			
			while(!isDateCalculated)
			{
				notiYear = cal.get(Calendar.YEAR);
				notiMonth= cal.get(Calendar.MONTH) + 1;
				notiDay = cal.get(Calendar.DATE);
				
				// A zero difference counts as found, so an occurrence exactly at the current
				// millisecond is accepted.
				long dateChangeInMillis = cal.getTimeInMillis() - System.currentTimeMillis(); 
				
				if(dateChangeInMillis < 0)
				{
					isDateCalculated = false;
					currentDay = getDayOfWeek(notiYear, notiMonth, notiDay);
					daysToNextRepeat = daysUntilNextRepeat(currentDay,repeatDays); 
					cal.add(Calendar.DATE, daysToNextRepeat);
				}
				else if(dateChangeInMillis == 0 || dateChangeInMillis > 0)
					isDateCalculated =true;
			}
			nextRepeatDay.put("year", cal.get(Calendar.YEAR));
			nextRepeatDay.put("month", cal.get(Calendar.MONTH) + 1);
			nextRepeatDay.put("day", cal.get(Calendar.DATE));
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns Calendar's day of week, 1 for Sunday through 7 for Saturday, for a 1-based month;
	 * the time fields left at the current time do not affect the day.
	 */
	private static int getDayOfWeek(final int year,final int month,final int day)
	{
		int dayOfWeek = -1;
		final Calendar cal = Calendar.getInstance();
		cal.set(year, month-1, day);
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		return dayOfWeek;
	}
	
	/**
	 * repeatDays holds one '1' or '0' per weekday, with index 0 for Sunday. Scanning from index
	 * currentDayOfWeek checks the following day first; e.g. Monday (2) checks index 2, which is
	 * Tuesday. The scan then wraps once to index 0, so in a seven-character string a lone flag on
	 * the current day gives 7, a week ahead. With no '1' at all, the count of every character
	 * scanned is returned.
	 */
	private static int daysUntilNextRepeat(final int currentDayOfWeek, final String repeatDays)
	{
		String currentDay;
		int count = 0;
		for(int i=currentDayOfWeek; i<repeatDays.length(); i++)
		{
			count++;	
			currentDay = ""+ repeatDays.charAt(i);
			if(currentDay.equals("1"))
				return count;
            
		}
		for(int i=0; i<repeatDays.length(); i++)
		{     
			count++;
			currentDay = ""+ repeatDays.charAt(i);
			if(currentDay.equals("1"))
				return count;
			
		}
		return count;
	}

	
	
	/**
     * This method fetches the {@link AptvNotifications} for given notification Id from database.
     * @param notificationId notification to get for
     * @return object of {@link AptvNotifications} otherwise null;
     */
	public static AptvNotifications loadNotification(final Context context,final String notificationId)
    {
		// Requests these columns from NOTIFICATION_MAINTABLE where NOTIFICATION_ID equals
		// notificationId. It returns the first fragment, cast to AptvNotifications, or null when
		// none comes back; the cast requires getDetails to produce that type for this table.
		AptvNotifications notification = null;
        final List<String> fieldsList = new ArrayList<String>();
        fieldsList.add("ACTION_TYPE");
        fieldsList.add("ALARM_TIME_HRS");
        fieldsList.add("ALARM_TIME_MINS");
        fieldsList.add("PRIMARY_DESC");
        fieldsList.add("SECONDARY_DESC");
        fieldsList.add("SERVICE_ID");
        fieldsList.add("NEXTTRIGGER_TIME");
        fieldsList.add("NOTIFICATION_ID");
        fieldsList.add("PREFETCH");
        fieldsList.add("PROGRAM_KEY");
        fieldsList.add("RT_DAYS");
        fieldsList.add("ST_DATE");
        fieldsList.add("ST_MONTH");
        fieldsList.add("ST_YEAR");
        fieldsList.add("ED_DATE");
        fieldsList.add("ED_MONTH");
        fieldsList.add("ED_YEAR");
        fieldsList.add("RT_DT_MONTH");
        fieldsList.add("RT_DT_YEAR");
        fieldsList.add("RT_DT_DATE");
        fieldsList.add("HASHCODE");
        fieldsList.add("IMG_LINK");
        fieldsList.add("AUDIO_LINK");
        fieldsList.add("DISP_TYPE");
        fieldsList.add("UNI_DESC");
        fieldsList.add("UNI_SEC_DESC");
        fieldsList.add("LANGUAGE");
        
       
        final AptvEngineImpl engineImpl = new AptvEngineImpl(context);
        final List<BaseFragment> baseFragmentsList = engineImpl.getDetails("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", notificationId, fieldsList);
        if(baseFragmentsList != null  && baseFragmentsList.size()>0)
        {
        	notification = (AptvNotifications) baseFragmentsList.get(0);
        }
        
        return notification;
    }
	
	
	/**
	 * Returns at once. The read of the four listed FEEDBACKTABLE columns runs on a
	 * CustomDataThread, with a FeedbackSender over a fresh AptvDMImpl as its listener. The engine
	 * is marked active and given a dataStore before it is handed to the thread.
	 */
	public static void syncFeedback(final Context context)
	{
		try
		{
			if(context != null)
			{
				final AptvDMImpl dmImpl = new AptvDMImpl(context);
				AptvEngineImpl engineImpl = new AptvEngineImpl(context);
				
				final FeedbackSender listener = new FeedbackSender(dmImpl, context);
				
				engineImpl.active = true;
				if(engineImpl.store == null)
				{
					engineImpl.store = new dataStore(engineImpl.context);
				}
				/* feedback is synced in a separate thread */
				new CustomDataThread(engineImpl, "FEEDBACKTABLE", Arrays.asList("N_ID", "FEEDBACKSENT_STATUS", "DONT_REMIND_STATUS", "IGNORED"), null, null, listener).start();
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * True when a running task's base activity belongs to this app's package, compared
	  * case-insensitively; a null context or any failure gives false. Since API 21,
	  * getRunningTasks is deprecated and returns only the caller's own tasks.
	  */
	 public static boolean isAppRunning(final Context context) {
	        if (context != null) {
	            try {
	                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	                
	                List<ActivityManager.RunningTaskInfo> runningTasks  = activityManager.getRunningTasks(Integer.MAX_VALUE);
	                for (int i = 0; i < runningTasks.size(); i++) {
	                    if (runningTasks.get(i).baseActivity.getPackageName().equalsIgnoreCase(context.getApplicationContext().getPackageName())) {
	                        return true;
	                    }
	                }
	            } catch (final Exception e) {
	                e.printStackTrace();
	               return false;
	            }
	        }
	        return false;
	    }
	 
	 
	 /**
	  * A null input or a Base64Util failure returns str unchanged; the bytes come from the default
	  * charset.
	  */
	 public static String encodeBase64(String str) {
	    	try {
	    		if(str!=null)
	    			return Base64Util.encode(str.getBytes());
			} catch (final Exception e) {
			}
			return str;
	    }
	 
	 /**
	  * As with encoding, a null input or a failed decode returns str unchanged, and the decoded
	  * bytes become a String through the default charset.
	  */
	 public static String decodeBase64(String str) {
	    	try {
	    		if(str!=null)
	    			return new String(Base64Util.decode(str));
			} catch (final Exception e) {
			}
			return str;
	    }
	 
	 /**
	  * Kills this app's own process, so no lifecycle callbacks such as onDestroy run first.
	  */
	 public static void exitApp()
	 {
			try
			{
				/* exiting the application */
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			}
		}
	 
	 /**
	  * Null, blank, "12a" or a value beyond the int range all give 0 after a printed stack trace,
	  * so a failed parse looks the same as a real zero.
	  */
	 public static int toInt(String value)
	 {
		 int result = 0;
		 
		 try 
		 {
			result =  Integer.parseInt(value);
		} 
		 catch (Exception e) 
		 {
			 result = 0;
			 e.printStackTrace();
		}
		 
		 return result;
	 } 
	 
	 
	 /**
	  * Same rule as toInt for longs: any parse failure, null included, gives 0.
	  */
	 public static long toLong(String value)
	 {
		 long result = 0;
		 
		 try 
		 {
			result =  Long.parseLong(value);
		} 
		 catch (Exception e) 
		 {
			 result = 0;
			 e.printStackTrace();
		}
		 
		 return result;
	 } 
	 
	/**
	 * converts given string to float
	 * @param value
	 * @return float value of string
	 */
	public static Float toFloat(String value)
	 {
		 // The result is a boxed Float that is never null; null or unparsable input gives 0.0.
		 Float result = 0.0f;
		 
		 try 
		 {
			result =  Float.parseFloat(value);
		} 
		 catch (Exception e) 
		 {
			 result = 0.0f;
			 e.printStackTrace();
		}
		 
		 return result;
	 }
	 
	 
	/**
	 * Gives the version name of the installed application as a Float
	 * @param context
	 * @return the version, or 0.0 on failure
	 */
	
	public static Float getAppVersion(Context context)
	{
		// versionName is parsed as a float, so "2.5" gives 2.5, while "2.5.1" and a null
		// versionName both give 0.0; "2.10" gives 2.1, which sorts below "2.9".
		Float version = 0.0f;
		try 
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
			version = toFloat(packageInfo.versionName);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			version = 0.0f;
		}
	
		return version;
	}
	 
	 
	 /**
		 * Parses the given XML payload in a separate thread.
		 * 
		 * @param context
		 *            an instance of the application context
		 * @param XMLPayLoad
		 *            the XML data without the XML declaration
		 * 
		 */
	 
			public static void parseXmlResponse(final Context context , String XMLPayLoad)
			{
				// The UTF-8 declaration is always prepended here, so the payload must not carry
				// one of its own.
				final String xmlPayLoad = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XMLPayLoad;
				final  ByteArrayInputStream xmlResponseStream = new ByteArrayInputStream(xmlPayLoad.getBytes());
				
				final AptvParserImpl parserImpl = new AptvParserImpl(context);
				final AptvEngineImpl engineImpl = new AptvEngineImpl(context);
				
				final SyncNotificationListener listener = new SyncNotificationListener(context, engineImpl);
				
				// parsing is set before the thread starts; when the parser has no context, no
				// thread is created and the listener is never invoked.
				if(parserImpl.context!=null)
				{
					/*specifying that currently parsing is going on */
					parserImpl.parsing = true;
					/* parsing is done in separate thread */
					new NotificationParserThread(parserImpl, xmlResponseStream, listener).start();
				}
			}
			
			
		
		/**
		 * This method returns the bitrate levels set from web
		 * portal or a default value.
		 * 
		 * @param serviceType the service whose levels are looked up
		 * @param contentType live or vod
		 * @return HashMap of bitrates.
		 */
		public static HashMap<String, String> getBitrateLevels(String serviceType,String contentType)
		{
			// Lookup order is the service type, then "default", then built-in strings chosen by OS
			// version; each configured case needs both a bitrateLevels entry and a non-null
			// getBitrateLevels result.
			HashMap<String, String> hashMap =  new HashMap<String, String>();
			
			// Levels configured for the service type
			if(sessionData.getInstance().bitrateLevels.get(serviceType)!=null && sessionData.getInstance().getBitrateLevels(serviceType,contentType)!=null)
			{
				hashMap = sessionData.getInstance().getBitrateLevels(serviceType,contentType);
			}
			// Else see if default values are available
			else if(sessionData.getInstance().bitrateLevels.get("default")!=null && sessionData.getInstance().getBitrateLevels("default",contentType)!=null)
			{
				serviceType="default";
				hashMap = sessionData.getInstance().getBitrateLevels("default",contentType);
			}
			else
			{
				// If no values are available then check version
				if(android.os.Build.VERSION.RELEASE.startsWith("4.4"))
				{
					// Release "4.4" is tested before "4" because every 4.4.x release also starts
					// with "4"; e.g. "4.4.2" gets the four-value list and "4.1" the three-value
					// one. Releases not starting with "4" fall to the SDK check, where API 20 and
					// up get the four-value list and the rest get two values.
					serviceType="No defalut. Version 4.4";
					hashMap.put("live","144,128,4,1");
					hashMap.put("vod","144,128,4,1");
				}
				else if(android.os.Build.VERSION.RELEASE.startsWith("4"))
				{
					serviceType="No defalut. Version 4";
					hashMap.put("live","128,4,1");
					hashMap.put("vod","128,4,1");
				}
				else if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.KITKAT)
				{
					serviceType="No defalut. Version 4.4";
					hashMap.put("live","144,128,4,1");
					hashMap.put("vod","144,128,4,1");
				}
				else
				{
					serviceType="No defalut. Version below 4";
					hashMap.put("live","4,1");
					hashMap.put("vod","4,1");
				}
			}
				return hashMap;
			}
}
