/*
 * Event object carrying a card to favourite, together with the view and parent view group involved
 * in the action.
 */
package com.ellavik.android.events;

import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.model.BaseCardData;

public class FavouriteEvent {
    public BaseCardData mCardData;
    public View view;
    public ViewGroup viewGroup;

    public FavouriteEvent(BaseCardData mCardData, ViewGroup viewGroup, View view) {
        this.mCardData = mCardData;
        this.viewGroup = viewGroup;
        this.view = view;
    }
}
