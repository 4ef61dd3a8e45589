/*
 * Binds the fragment's pager by looking up R.id.pager through the finder, which fails if the view
 * is missing, and casting it into mViewPager; reset clears that field again.
 */
package com.ellavik.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ellavik.android.ui.views.CardVideoViewPager;
import com.ooredoo.aptv.R;

public class CardOverlayFragment$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.fragment.CardOverlayFragment> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.fragment.CardOverlayFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (CardVideoViewPager) view;
  }

  public void reset(com.ellavik.android.ui.fragment.CardOverlayFragment target) {
    target.mViewPager = null;
  }
}
