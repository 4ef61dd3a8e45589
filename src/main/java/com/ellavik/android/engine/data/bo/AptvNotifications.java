package com.ellavik.android.engine.data.bo;

/** A scheduled push notification (NOTIFICATION_MAINTABLE row). */
public class AptvNotifications extends BaseFragment {
	public String actionType, notificationId, primaryDesc, secondaryDesc, programKey, serviceId, repeatDays;
	public String imageLink, firebaseImageUrl, audioLink, unicodeDesc, unicodeSecondaryDesc;
	public int alarmHours, alarmMinutes, startDate, startMonth, startYear, endDate, endMonth, endYear;
	public int repeatDate, repeatMonth, repeatYear, prefetch, notificationHash, displayType, language;
	public long nextTriggerTime;
}
