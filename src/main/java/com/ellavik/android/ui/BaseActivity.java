/*
 * Base activity for support-fragment screens, with a Requests holder that cancels pending Volley
 * requests in the app-wide queue from MyVolley.
 */
package com.ellavik.android.ui;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ellavik.android.util.MyVolley;

/**
 * Base of the screens that host support fragments under the framework action bar. requests is
 * the screen's hold on the network requests it waits for: leaving the screen
 * releases them, so no late reply reaches a screen that is gone.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Final and created with the activity, so subclasses can call requests.release() at any point
	 * in the lifecycle.
	 */
	public final Requests requests = new Requests();

	public class Requests {
		/**
		 * Cancels the requests still pending in the app's queue.
		 */
		public void release() {
			// The filter accepts every request, so this cancels everything pending in the shared
			// queue, not only requests this screen started.
			MyVolley.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}

		/**
		 * A method of Requests, not of the activity. It only releases, so back handling elsewhere
		 * has to call it.
		 */
		public void onBackPressed() {
			release();
		}
	}
}
