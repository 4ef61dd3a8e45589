/*
 * Converts a Date to NTP form and extracts the seconds of now.
 */
package com.ellavik.android.engine.utils;

import java.util.Date;

/**
 * A 64-bit NTP time: seconds since 1 January 1900 in the upper 32 bits, the fraction of a second
 * in the lower 32. The guide's validFrom and validTo are such seconds.
 */
public class TimeStamp {
	/** Seconds from 1900 to 1970. */
	public static final long EPOCH_OFFSET = 2208988800L;

	public long ntpTime;

	public TimeStamp(Date date) {
		long millis = date.getTime();
		long seconds = millis / 1000 + EPOCH_OFFSET;
		// Example: 500 ms past a second gives 500 * 2^32 / 1000 = 2^31, the halfway fraction.
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		ntpTime = (seconds << 32) | fraction;
	}

	/** The NTP seconds of now. */
	public static long getNtpTimeSeconds() {
		// Current NTP seconds exceed 2^31, so ntpTime is negative as a long; >>> keeps the seconds
		// positive.
		return new TimeStamp(new Date()).ntpTime >>> 32;
	}
}
