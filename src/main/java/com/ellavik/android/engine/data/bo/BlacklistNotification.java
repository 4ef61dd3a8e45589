/*
 * Holds the programme key and the notification id as strings.
 */
package com.ellavik.android.engine.data.bo;

/** A programme whose notifications are not shown (BLACKLIST_TABLE row). */
public class BlacklistNotification extends BaseFragment {
	public String programKey, notificationId;
}
