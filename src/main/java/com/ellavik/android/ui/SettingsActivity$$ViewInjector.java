/*
 * ButterKnife injector that binds SettingsActivity's ViewPager from the pager id and clears it on
 * reset.
 */
package com.ellavik.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class SettingsActivity$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.SettingsActivity> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.SettingsActivity target, Object source) {
    View view;
    // Fails with the quoted description if the layout lacks a pager view.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (androidx.viewpager.widget.ViewPager) view;
  }

  public void reset(com.ellavik.android.ui.SettingsActivity target) {
    // Drops the pager reference when the views are released.
    target.mViewPager = null;
  }
}
