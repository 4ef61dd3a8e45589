/*
 * Event object carrying a card to add to the play list, a start-delay flag and an optional
 * notification id.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

public class AddCardToPlayList {
    public BaseCardData cardData;
    public Boolean startDelay;
    public String notificationId;

    public AddCardToPlayList(BaseCardData cardData, Boolean startDelay, String notificationId) {

        this.cardData = cardData;
        this.startDelay = startDelay;
        this.notificationId = notificationId;

    }

    /**
     * Leaves notificationId null, so receivers must allow for it being absent.
     */
    public AddCardToPlayList(BaseCardData cardData, Boolean startDelay) {
        this.cardData = cardData;
        this.startDelay = startDelay;

    }
}
