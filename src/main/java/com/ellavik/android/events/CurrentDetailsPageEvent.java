/*
 * Event object carrying the card shown on the current details page.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

public class CurrentDetailsPageEvent {
    public BaseCardData mCardData;
    public CurrentDetailsPageEvent(BaseCardData mCardData) {
        this.mCardData =mCardData;
    }
}
