package com.ellavik.android.ui.views;

import android.content.Context;

import com.ooredoo.aptv.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * A card that only inflates the loadmore_card layout, with no data or behaviour of its own.
 */
public class LoadMoreCardView extends Card {

    /**
     * Constructor with a base context
     *
     * @param context
     */
    public LoadMoreCardView(Context context) {
        super(context, R.layout.loadmore_card);

    }
}
