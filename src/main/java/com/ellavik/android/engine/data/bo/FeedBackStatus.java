/*
 * Keeps each status as a string, not a boolean, null until assigned.
 */
package com.ellavik.android.engine.data.bo;

/** The feedback state of a notification (FEEDBACKTABLE row). */
public class FeedBackStatus extends BaseFragment {
	public String notificationId, feedbackSentStatus, dontRemindStatus, ignored;
}
