/*
 * Shows the subscriber's account status and package names in a single full-screen TextView. One
 * account enquiry is sent from onCreate, and the reply fills the text once it arrives.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.util.Common;

/**
 * The subscriber's account as the server holds it (menu Balance enquiry): the account's status
 * and the packages it holds.
 */
public class BalanceEnquiryActivity extends BaseActivity {

	/**
	 * Public and created in onCreate, so it is null until onCreate has run. The enquiry callback
	 * writes to it.
	 */
	public TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = new TextView(this);
		setContentView(text);
		// The callback fires once per enquiry and replaces the whole text. Until then the screen
		// is an empty TextView.
		new AptvSubscriptionImpl(this).enquireAccount(null, new AptvSubscriptionListener.AccountEnquiryListener() {
			@Override
			public void accountEnquiryResponse(AptvAccountEnquiryResult result) {
				// A null result or any HTTP status other than 200 shows the message for -1.
				// Otherwise the server's globalStatusCode picks the message.
				StringBuilder b = new StringBuilder(Common.getResponseMessage(BalanceEnquiryActivity.this,
						result == null || result.httpStatus != 200 ? -1 : result.globalStatusCode));
				// The guards let a null result or null items list yield only the status line. For
				// example, status 200 with two items gives three lines: the message, then each
				// purchaseItemName.
				for (int i = 0; result != null && result.items != null && i < result.items.size(); i++) {
					b.append('\n').append(result.items.get(i).purchaseItemName);
				}
				// setText takes the builder as a CharSequence, so the accumulated lines are shown
				// as built.
				text.setText(b);
			}
		});
	}
}
