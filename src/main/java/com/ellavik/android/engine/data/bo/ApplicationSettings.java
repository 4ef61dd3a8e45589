/*
 * Shares its simple name with the config package's ApplicationSettings, so imports must pick the
 * right one.
 */
package com.ellavik.android.engine.data.bo;

/** The application's stored settings (the single APPLICATIONCONFIGTABLE row). */
public class ApplicationSettings extends BaseFragment {
	public int advFlag, advDuration;
	public long imsi, msisdn, timestamp;
	public float currentVersion;
}
