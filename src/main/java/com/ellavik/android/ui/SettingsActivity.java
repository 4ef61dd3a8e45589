/*
 * Shows the settings screen as a swipeable pager whose pages depend on
 * AppApplication.operatorType. onCreate inflates the layout, injects the pager view, attaches a
 * SectionsPagerAdapter and selects page 0. The adapter's getCount and getItem must agree, because
 * the pager asks for a fragment at every index below the count. The action-bar home button closes
 * the activity.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.ui.fragment.LanguagesFragment;
import com.ellavik.android.ui.fragment.NotificationFragment;
import com.ellavik.android.util.Analytics;
import com.ooredoo.aptv.R;

public class SettingsActivity extends BaseActivity {

	/**
	 * The adapter that provides the fragment for each of the sections.
	 */
	public SectionsPagerAdapter pagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	@InjectView(R.id.pager)
	public ViewPager mViewPager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Injection must follow setContentView, since the pager field is looked up in the inflated
		// layout; called earlier, mViewPager would not be filled and setAdapter below could not
		// run.
		ButterKnife.inject(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Create the adapter that will return a fragment for each section.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(pagerAdapter);

		mViewPager.setCurrentItem(0);
		// Records a session end through the shared Analytics instance each time this screen is
		// created.
		Analytics.getInstance().trackSessionEnd();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id= item.getItemId();

		// Any item other than the home button goes to the default handling.
		if (id != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each branch maps indices to pages, and an index with no page falls through to null,
			// so the indices handed out must stay below getCount. For the last group, 0 is the
			// languages page and 1 the notification page; the first two groups only have index 0.
			if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
				if (position == 0) {
					return NotificationFragment.newInstance();
				}
			} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
				if (position == 0) {
					return NotificationFragment.newInstance();
				}
			} else {
				if (position == 0) {
					Fragment f = new LanguagesFragment();
					// Gives the fragment an empty arguments bundle rather than none.
					f.setArguments(new Bundle());
					return f;
				}else if (position == 1) {
					return NotificationFragment.newInstance();
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			// These operators only get the notification page
			int count = 2;
			// This operator list must match the getItem branches that serve a single page;
			// otherwise index 1 would reach getItem and get null back.
			if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
				count = 1;
			}
			return count;
		}
	}

}
