/*
 * Binds the activity's view pager: inject finds the view with id pager in the source and stores it
 * in mViewPager, and reset clears the field again.
 */
package com.ellavik.android.debug;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class DebugActivity$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.debug.DebugActivity> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.debug.DebugActivity target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the layout has no such view.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (androidx.viewpager.widget.ViewPager) view;
  }

  public void reset(com.ellavik.android.debug.DebugActivity target) {
    target.mViewPager = null;
  }
}
