/*
 * Stand-in for cardslib's CardArrayAdapter (it.gmariotti.cardslib), written from this app's
 * callers: a list adapter over the caller's own list of cards. Each row is a frame into which the
 * card inflates and binds its inner layout; a card with a click listener gets it on the row.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cards differ in their inner layouts, so every row is built afresh for its card.
        final Card card = getItem(position);
        FrameLayout row = new FrameLayout(getContext());
        card.getInnerView(getContext(), row);
        final Card.OnCardClickListener listener = card.mOnClickListener;
        if (listener != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(card, view);
                }
            });
        }
        return row;
    }
}
