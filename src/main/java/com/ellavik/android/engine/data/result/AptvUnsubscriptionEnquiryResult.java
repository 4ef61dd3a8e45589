/*
 * Has the same two status codes as subscribing, plus the affected purchase item id.
 */
package com.ellavik.android.engine.data.result;

/** The answer to an unsubscribe request. */
public class AptvUnsubscriptionEnquiryResult {
	public int statusCode, httpStatus;
	public String purchaseItemId;
}
