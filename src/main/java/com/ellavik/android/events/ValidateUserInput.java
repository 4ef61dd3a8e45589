/*
 * Event object asking for user input to be validated, carrying the view involved, the pack card,
 * its card type and the fromplay flag.
 */
package com.ellavik.android.events;

import android.view.View;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.cards.ExplorerCard;

public class ValidateUserInput {
    public View view;
    public BaseCardData mPackCardData;
    public ExplorerCard.CardType mCardType;
    public Boolean fromplay;

    /**
     * The primitive fromplay is boxed into the Boolean field, so this constructor never leaves it
     * null.
     */
    public ValidateUserInput(View view, boolean fromplay, BaseCardData mPackCardData, ExplorerCard.CardType cardType) {
        this.view = view;
        this.fromplay = fromplay;
        this.mPackCardData = mPackCardData;
        this.mCardType = cardType;
    }

}
