package com.ellavik.android.debug;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class DebugActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ellavik.android.debug.DebugActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (androidx.viewpager.widget.ViewPager) view;
  }

  public static void reset(com.ellavik.android.debug.DebugActivity target) {
    target.mViewPager = null;
  }
}
