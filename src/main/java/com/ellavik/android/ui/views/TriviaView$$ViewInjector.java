/*
 * Binds TriviaView's card image field through ButterKnife: inject looks up the required view with
 * id card_image_view in the source and casts it to NetworkImageView, and reset sets the field back
 * to null.
 */
package com.ellavik.android.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class TriviaView$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.views.TriviaView> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.views.TriviaView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_image_view, "field 'mCardNetworkImageView'");
    target.mCardNetworkImageView = (com.android.volley.toolbox.NetworkImageView) view;
  }

  public void reset(com.ellavik.android.ui.views.TriviaView target) {
    target.mCardNetworkImageView = null;
  }
}
