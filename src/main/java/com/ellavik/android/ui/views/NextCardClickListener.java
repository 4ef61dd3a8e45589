/*
 * Keeps the card and the CardViewFactory. A click plays the click animation on the tapped view and
 * hands the card to the event bus in an AddCardToPlayList event.
 */
package com.ellavik.android.ui.views;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.model.BaseCardData;
import com.ooredoo.aptv.R;

/**
 * Click handler for the "next item" card built by createMediaNextView.
 */
public class NextCardClickListener implements View.OnClickListener {
    public final BaseCardData data;

    /**
     * The factory is kept only for its context, which the click animation needs.
     */
    public NextCardClickListener(CardViewFactory cardViewFactory, BaseCardData data) {
        factory = cardViewFactory;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Plays the click animation, then posts the card with a false flag. Subscribers on the bus
        // do the actual playlist change.
        v.startAnimation(AnimationUtils.loadAnimation(factory.context, R.anim.anim_click));

        // A new event is posted on every click, so repeated taps post the card repeatedly.
        BusProvider.getInstance().post(new AddCardToPlayList(data, Boolean.valueOf(false)));
    }

    public final CardViewFactory factory;
}
