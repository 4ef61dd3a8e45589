/*
 * Binds ExplorerCard's two annotated fields to views found by id in the source. inject assigns the
 * image view and the menu button, failing with the given field description if either is absent,
 * and reset clears both to null.
 */
package com.ellavik.android.ui.cards;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class ExplorerCard$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.cards.ExplorerCard> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.cards.ExplorerCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_image_view, "field 'mCardNetworkImageView'");
    target.mCardNetworkImageView = (com.android.volley.toolbox.NetworkImageView) view;
    view = finder.findRequiredView(source, R.id.card_menu, "field 'mMenuButton'");
    target.mMenuButton = (android.widget.ImageButton) view;
  }

  public void reset(com.ellavik.android.ui.cards.ExplorerCard target) {
    target.mCardNetworkImageView = null;
    target.mMenuButton = null;
  }
}
