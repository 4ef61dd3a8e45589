/*
 * Parses one notification message off the caller's thread. run pulls events from the stream up to
 * the first Notification start tag and fills an AptvNotifications from that tag's attributes.
 * String attributes come from parser.getAttribute, and numeric ones go through number. When it
 * finishes it clears parser.parsing and always calls the listener, so both happen after every run,
 * whether it succeeded or failed. The callback runs on this worker thread, not the main looper.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.dbstore.dataStoreValues;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;

/**
 * Parses a push notification: one Notification element whose attributes carry its values under
 * the names of the notification table and of the popup's extras. The listener gets it, or null
 * when the message holds none.
 */
public class NotificationParserThread extends Thread {
	/**
	 * Supplies attribute reading and owns the parsing flag that run clears at the end.
	 */
	public final AptvParserImpl parser;
	/**
	 * Given to the pull parser with no declared encoding, so the parser works it out. The stream
	 * is never closed here.
	 */
	public final InputStream stream;
	public final AptvParserListener.NotificationListener listener;

	public NotificationParserThread(AptvParserImpl parser, InputStream stream, AptvParserListener.NotificationListener listener) {
		this.parser = parser;
		this.stream = stream;
		this.listener = listener;
	}

	@Override
	public void run() {
		AptvNotifications n = null;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(stream, null);
			// The loop stops once n is set, so a second Notification element is never read and the
			// rest of the stream stays unconsumed.
			for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT && n == null; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && "Notification".equalsIgnoreCase(xpp.getName())) {
					n = new AptvNotifications();
					n.tableName = "NOTIFICATION_MAINTABLE";
					// id and notificationId get the same value, just as idHash and
					// notificationHash do below.
					n.id = n.notificationId = parser.getAttribute(xpp, "NOTIFICATION_ID");
					n.actionType = parser.getAttribute(xpp, "ACTION_TYPE");
					n.primaryDesc = parser.getAttribute(xpp, "PRIMARY_DESC");
					n.secondaryDesc = parser.getAttribute(xpp, "SECONDARY_DESC");
					n.serviceId = parser.getAttribute(xpp, "SERVICE_ID");
					n.programKey = parser.getAttribute(xpp, "PROGRAM_KEY");
					n.repeatDays = parser.getAttribute(xpp, "RT_DAYS");
					n.imageLink = parser.getAttribute(xpp, "IMG_LINK");
					n.firebaseImageUrl = parser.getAttribute(xpp, dataStoreValues.FIMAGE_LINK);
					n.audioLink = parser.getAttribute(xpp, "AUDIO_LINK");
					n.unicodeDesc = parser.getAttribute(xpp, "UNI_DESC");
					n.unicodeSecondaryDesc = parser.getAttribute(xpp, "UNI_SEC_DESC");
					n.twoGLink = parser.getAttribute(xpp, "TWO_GLINK");
					n.threeGLink = parser.getAttribute(xpp, "THREE_GLINK");
					n.wifiLink = parser.getAttribute(xpp, "WF_LINK");
					n.contentLink = parser.getAttribute(xpp, dataStoreValues.CONTENT_LINK);
					n.vodContentId = parser.getAttribute(xpp, "NOTIF_VOD_CONTENT_ID");
					n.vodContentName = parser.getAttribute(xpp, "NOTIF_VOD_CONTENT_NAME");
					n.storeFlag = number(xpp, "STORE_FLAG");
					n.prefetch = number(xpp, "PREFETCH");
					n.notificationHash = n.idHash = number(xpp, "HASHCODE");
					n.displayType = number(xpp, "DISP_TYPE");
					n.language = number(xpp, "LANGUAGE");
					n.alarmHours = number(xpp, "ALARM_TIME_HRS");
					n.alarmMinutes = number(xpp, "ALARM_TIME_MINS");
					n.startDate = number(xpp, "ST_DATE");
					n.startMonth = number(xpp, "ST_MONTH");
					n.startYear = number(xpp, "ST_YEAR");
					n.endDate = number(xpp, "ED_DATE");
					n.endMonth = number(xpp, "ED_MONTH");
					n.endYear = number(xpp, "ED_YEAR");
					n.repeatDate = number(xpp, "RT_DT_DATE");
					n.repeatMonth = number(xpp, "RT_DT_MONTH");
					n.repeatYear = number(xpp, "RT_DT_YEAR");
				}
			}
		} catch (Exception e) {
			// A failure partway through the attributes leaves n holding the fields set before it,
			// and that partial object is still delivered.
			e.printStackTrace();
		}
		// Cleared before the callback, so parsing is already false when the listener runs.
		parser.parsing = false;
		listener.onNotification(n);
	}

	// an absent or unreadable number is 0
	private int number(XmlPullParser xpp, String name) {
		// Any negative value becomes 0. For example, -1 gives 0 and 12 stays 12.
		int value = AptvParserImpl.getIntAttribute(xpp, name);
		return value < 0 ? 0 : value;
	}
}
