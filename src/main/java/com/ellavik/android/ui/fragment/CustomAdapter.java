/*
 * Adds nothing to CardArrayAdapter: the constructor passes the context and card list straight to
 * it, so cards render as the library draws them.
 */
package com.ellavik.android.ui.fragment;

import android.content.Context;

import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

/**
 * The card list adapter of the explorer screen.
 */
public class CustomAdapter extends CardArrayAdapter {

    public CustomAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }
}
