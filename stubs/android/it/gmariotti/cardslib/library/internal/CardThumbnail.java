/*
 * Stand-in for cardslib's CardThumbnail (it.gmariotti.cardslib). The app only creates an empty
 * thumbnail and adds it to its cards, so it holds nothing but its context.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardThumbnail {

    protected Context mContext;

    public CardThumbnail(Context context) {
        mContext = context;
    }
}
