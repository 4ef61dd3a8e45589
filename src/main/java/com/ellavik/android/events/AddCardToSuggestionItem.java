/*
 * Event object carrying a card for the suggestion list plus an optional message.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

public class AddCardToSuggestionItem {
    public BaseCardData cardData;

    public AddCardToSuggestionItem(BaseCardData cardData, String message) {
        this.cardData = cardData;
        this.message = message;
    }

    public String message;

    /**
     * Leaves message null, so receivers must check it before use.
     */
    public AddCardToSuggestionItem(BaseCardData cardData) {
        this.cardData = cardData;
    }
}
