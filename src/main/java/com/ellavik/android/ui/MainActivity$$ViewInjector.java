/*
 * ButterKnife injector that binds MainActivity's ViewPager from the layout id pager and clears it
 * again on reset.
 */
package com.ellavik.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.MainActivity> {
  /**
   * Binds the pager. mTabNavigatePagerAdapter is an adapter, not a view: onCreate sets it.
   */
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.MainActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the inflated layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (androidx.viewpager.widget.ViewPager) view;
  }

  public void reset(com.ellavik.android.ui.MainActivity target) {
    // Clears the reference so a torn-down view hierarchy is not held by the activity.
    target.mViewPager = null;
  }
}
