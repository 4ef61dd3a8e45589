/*
 * Times stay strings, so callers parse them with the stated pattern before comparing.
 */
package com.ellavik.android.engine.data.bo;

/** A programme of a channel, with its start and end time ("yyyy-MM-dd HH:mm:ss"). */
public class ContentFragment extends BaseFragment {
	public String serviceIdRef;
	public String name;
	public String startTime;
	public String endTime;
	public String category;
}
