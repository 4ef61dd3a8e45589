/*
 * Holds the server's status code and the HTTP status, both as ints.
 */
package com.ellavik.android.engine.data.result;

/** The answer to a subscribe request. */
public class AptvSubscriptionEnquiryResult {
	public int statusCode, httpStatus;
}
