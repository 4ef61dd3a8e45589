/*
 * Holds the enquiry outcome: status codes and a flag as ints, the number as a string, and items
 * listing each package held.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/** The account's answer: its status, its number and the packages it holds. */
public class AptvAccountEnquiryResult extends BaseFragment {
	public int globalStatusCode, httpStatus, is3GUser;
	public String msisdn;
	public List<AccountResponseItem> items;

	/** A package held: its purchase item, the price taken and the subscription window. */
	public class AccountResponseItem {
		public String purchaseItemName, purchaseDataName;
		public long startTime, endTime;
	}
}
