/*
 * Holds one notification: texts and links as strings, and the alarm time and the start, end and
 * repeat dates as separate integer fields.
 */
package com.ellavik.android.engine.data.bo;

/** A scheduled push notification (NOTIFICATION_MAINTABLE row). */
public class AptvNotifications extends BaseFragment {
	public String actionType, notificationId, primaryDesc, secondaryDesc, programKey, serviceId, repeatDays;
	public String imageLink, firebaseImageUrl, audioLink, unicodeDesc, unicodeSecondaryDesc;
	public int alarmHours, alarmMinutes, startDate, startMonth, startYear, endDate, endMonth, endYear;
	public int repeatDate, repeatMonth, repeatYear, prefetch, notificationHash, displayType, language;
	/**
	 * A single long, unlike the split date fields above.
	 */
	public long nextTriggerTime;
	/** From the push message only: store it (1), its links by network and its video. */
	public int storeFlag;
	public String twoGLink, threeGLink, wifiLink, contentLink, vodContentId, vodContentName;
}
