/*
 * ResultSet is the entry point: it filters, joins and sends, and the pending rows travel on to
 * FeedbackSentListener so that the same rows are the ones later marked.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets the FEEDBACKTABLE rows and sends those not yet sent to the notification server, one request
 * for all; FeedbackSentListener marks them sent when the server answers 200.
 */
class FeedbackSender implements AptvEngineListener.ResultListener {
	final AptvDMImpl dmImpl;
	final Context context;

	FeedbackSender(AptvDMImpl dmImpl, Context context) {
		this.dmImpl = dmImpl;
		this.context = context;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> rows) {
		List<HashMap<String, String>> pending = new ArrayList<HashMap<String, String>>();
		StringBuilder ids = new StringBuilder(), dontRemind = new StringBuilder(), ignored = new StringBuilder();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			// A missing or non-"200" status counts as pending, so only rows already marked "200"
			// are skipped.
			if (!"200".equals(rows.get(i).get("FEEDBACKSENT_STATUS"))) {
				// The three lists stay aligned by position: rows with N_ID 5 and 9 give nid=5,9,
				// and their other fields follow in the same order.
				String sep = pending.isEmpty() ? "" : ",";
				ids.append(sep).append(rows.get(i).get("N_ID"));
				dontRemind.append(sep).append(rows.get(i).get("DONT_REMIND_STATUS"));
				ignored.append(sep).append(rows.get(i).get("IGNORED"));
				pending.add(rows.get(i));
			}
		}
		// With no pending rows or no feedback URL there is no request and no callback.
		if (pending.isEmpty() || sessionData.getInstance().feedbackUrl == null)
			return;
		// kept with the download manager's engines, so cancelRequests stops the callbacks
		AptvHttpEngineImpl engine = new AptvHttpEngineImpl(context);
		dmImpl.engines.add(engine);
		engine.startAsyncRequest(sessionData.getInstance().feedbackUrl + "?nid=" + ids + "&dontRemind=" + dontRemind + "&ignored=" + ignored,
				new FeedbackSentListener(this, pending));
	}
}
