/*
 * Shows the customer-care text from a string resource, with an up arrow in the framework action
 * bar that closes the screen.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ooredoo.aptv.R;

/**
 * The operator's customer care contact (menu Contact us).
 */
public class ContactUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.contact_us_text);
		setContentView(text);
		// Uses the framework action bar (getActionBar), not a support one, to show the home-as-up
		// arrow.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow arrives as android.R.id.home. Finishing returns to whichever screen opened
		// this one, and other items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
