/*
 * Event object carrying a card for the details fragment and whether a related video should be
 * launched.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

public class DetailsFragmentEvent {
    public BaseCardData mCardData;
    public boolean launchRelatedVideo=false;
    public  DetailsFragmentEvent(BaseCardData mCardData, boolean launchRelated) {
        this.mCardData = mCardData;
        launchRelatedVideo=launchRelated;
    }


    /**
     * Keeps launchRelatedVideo at its default of false.
     */
    public DetailsFragmentEvent(BaseCardData mCardData) {
        this.mCardData = mCardData;
    }
}
