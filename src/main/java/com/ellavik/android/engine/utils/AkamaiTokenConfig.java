/*
 * Mutable settings read by AkamaiTokenGenerator.
 */
package com.ellavik.android.engine.utils;

/**
 * Settings of an Akamai edge token: start and window in seconds since 1970, the hex key, the
 * access-control path and the field delimiter.
 */
public class AkamaiTokenConfig {
	public long startTime = 0;
	public long window = 0;
	public String key;
	public String acl = "/*";
	public boolean escapeEarly = false;
	public char delimiter = '~';

	/** The start time, now when none was set. */
	public long getStartTime() {
		// Zero or negative means unset; the value computed here is stored, so later calls and the
		// expiry use the same start.
		if (startTime <= 0) {
			startTime = System.currentTimeMillis() / 1000;
		}
		return startTime;
	}
}
