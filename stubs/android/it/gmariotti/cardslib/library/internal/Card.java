/*
 * Stand-in for cardslib's Card (it.gmariotti.cardslib), written from this app's callers: a card
 * holds an inner layout, a thumbnail, a swipeable flag and a click listener. CardArrayAdapter puts
 * it into a list row through getInnerView.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    /** Called with the card and the row view it was bound to. */
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected Context mContext;
    protected int mInnerLayout;
    protected CardThumbnail mCardThumbnail;
    protected boolean mIsSwipeable;
    protected OnCardClickListener mOnClickListener;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public void addCardThumbnail(CardThumbnail cardThumbnail) {
        mCardThumbnail = cardThumbnail;
    }

    public void setSwipeable(boolean swipeable) {
        mIsSwipeable = swipeable;
    }

    /** A null listener leaves the card's row unclickable. */
    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Inflates the inner layout into parent, then lets the card fill it through
     * setupInnerViewElements(parent, view).
     */
    public View getInnerView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
        parent.addView(view);
        setupInnerViewElements(parent, view);
        return view;
    }

    /** Binds the card's data to its inflated inner view; subclasses fill it in. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
