/*
 * Gives subscribe, unsubscribe and account enquiry one callback interface each, and each one
 * receives the result object of its own request.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

/**
 * Answers of the subscription server, posted on the main looper.
 */
public interface AptvSubscriptionListener {

	interface SubscriptionListener {
		void subscriptionResponse(AptvSubscriptionEnquiryResult result);
	}

	interface UnsubcriptionListener {
		/**
		 * Only the unsubscribe result names the purchase item; the subscribe result has just two
		 * status codes.
		 */
		void unsubscriptionResponse(AptvUnsubscriptionEnquiryResult result);
	}

	interface AccountEnquiryListener {
		void accountEnquiryResponse(AptvAccountEnquiryResult result);
	}
}
