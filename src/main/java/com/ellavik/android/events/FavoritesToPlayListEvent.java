/*
 * Event object carrying a card moving from favorites to the play list, plus a related-video launch
 * flag.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

public class FavoritesToPlayListEvent {
    public BaseCardData mCardData;
    public boolean lauchRelatedVideo=false;

    public FavoritesToPlayListEvent(BaseCardData mCardData, boolean lauchRelated) {
        this.mCardData = mCardData;
        lauchRelatedVideo=lauchRelated;
    }
}
