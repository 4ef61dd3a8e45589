/*
 * Debug screen that pages between two fragments in a ViewPager: EPG status first, analytics
 * settings second. The action bar's up button simply closes the activity.
 */
package com.ellavik.android.debug;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.ui.BaseActivity;
import com.ooredoo.aptv.R;

public class DebugActivity extends BaseActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    @InjectView(R.id.pager) public ViewPager mViewPager;

    public SectionsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        pagerAdapter = new DebugActivity.SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(pagerAdapter);

        // Opens on the EPG page, position 0.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow arrives as android.R.id.home and finishes this activity instead of
        // navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Only positions 0 and 1 build a fragment, and any other position returns null.
            // getCount keeps the pager within that range.
            switch (position) {
                case 0:
                    fragment = new DebugEPGFragment();
                    fragment.setArguments(new Bundle());
                    break;

                case 1:
                    fragment = new DebugAnalyticsFragment();
                    fragment.setArguments(new Bundle());
                    break;
            }
            return fragment;
        }

        /**
         * This count must match the cases handled in getItem.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }
}
