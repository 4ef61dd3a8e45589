/*
 * Declares subscription calls that take the server URL, and for changes the request body, from the
 * caller and answer through a matching listener rather than a return value.
 */
package com.ellavik.android.engine.aidl;

/**
 * Subscribe, unsubscribe and account enquiry with the operator's subscription server.
 */
public interface AptvSubscription {
	void subscribe(String itemId, String purchaseDataRef, String url, String body, AptvSubscriptionListener.SubscriptionListener listener);

	void unsubscribe(String itemId, String url, String body, AptvSubscriptionListener.UnsubcriptionListener listener);

	void enquireAccount(String url, AptvSubscriptionListener.AccountEnquiryListener listener);

	void cancel();
}
