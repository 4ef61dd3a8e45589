/*
 * Groups the callbacks of the download manager; only newTimeStampListener is declared.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

import java.util.HashMap;
import java.util.List;

/**
 * Listeners of the download manager.
 */
public interface AptvDMListener {

	/**
	 * Progress of the guide download, posted on the main looper: progress 0 before the request, 1
	 * once answered, 2 and 3 while storing, 4 at the end; finished marks the last call, which
	 * carries the unstored fragments and the account status.
	 */
	interface newTimeStampListener {
		/**
		 * Calls made while finished is false report progress, so act on fragments and
		 * accountEnquiry only in the finished call; headers map each header name to its value.
		 */
		void onTimeStampResponse(List<BaseFragment> fragments, AptvAccountEnquiryResult accountEnquiry, int statusCode,
				HashMap<String, String> headers, int progress, boolean finished);
	}
}
