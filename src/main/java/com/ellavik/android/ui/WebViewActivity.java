/*
 * Shows a single web page whose address arrives in the launching intent's "url" extra.
 * CustomWebViewClient puts up a progress dialog when a page starts, removes it when the page
 * finishes, and closes the activity on a load error. For one operator type it turns sms: links
 * into an SMS compose intent instead of loading them. Back and the action-bar home button both
 * just finish the activity.
 */
package com.ellavik.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ooredoo.aptv.R;

public class WebViewActivity extends com.ellavik.android.ui.views.BaseActivity {

	/**
	 * Tag for log messages.
	 */
	public static final String className = WebViewActivity.class
			.getName();

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * WebViewClient that shows a progress dialog while pages load and
	 * handles sms redirects.
	 */
	public class CustomWebViewClient extends WebViewClient {

		/**
		 * Set on a load error, at the same moment the activity finishes.
		 */
		private Boolean error = false;

		public ProgressDialog progressDialog = null;

		public Context context;

		public CustomWebViewClient(Context context) {
			this.error = false;
			this.context = context;

		}

		/*
		 * (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
		 * java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.hide();
				progressDialog = null;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
		 * java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only one dialog at a time; unlike the subscription screen, the user may cancel this
			// one (last argument true).
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, "",
						context.getResources().getString(R.string.openingwebview),
						true, true);
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Any reported load error ends the screen.
			error = true;
			finish();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {

				// For example, sms:12345?body=Hi%20there gives number 12345 and message "Hi
				// there", while sms:12345 gives 12345 and an empty message.
				if (url.startsWith("sms")) {
					// The number runs up to the query, or to the end when there is none
					int queryStart = url.indexOf("?");
					String number = url.substring(url.indexOf(":") + 1,
							queryStart >= 0 ? queryStart : url.length());
					// The message is the value after the first '=' (none: no message), its escapes decoded
					String content_message = url.indexOf("=") >= 0 ? Uri.decode(url.substring(url.indexOf("=") + 1)) : "";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens SMS compose with the address and sms_body extras, then returns true so
					// the WebView does not try to load the sms link itself.
					intent.setType("vnd.android-dir/mms-sms");

					intent.putExtra("address", number);
					intent.putExtra("sms_body", content_message);
					startActivity(intent);
					finish();
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Used to display the WebView.
	 */
	public WebView webView;

	/**
	 * Used to hold the URL of the web page.
	 */
	public String url;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsubscription_web_view);

		getActionBar().setDisplayShowCustomEnabled(true);

		// getExtras() must be non-null; a missing "url" extra leaves the WebView empty.
		url = getIntent().getExtras().getString("url");

		this.webView = (WebView) findViewById(R.id.unsub_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient(this));

		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		// Only the home button is handled here; it closes the screen like back does.
		if (id != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}
}
