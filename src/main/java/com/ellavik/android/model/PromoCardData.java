/*
 * Adds to BaseCardData one flag recording whether the promo has been played.
 */
package com.ellavik.android.model;

/**
 * A promotional card. It is played once, the first time its page is shown.
 */
public class PromoCardData extends BaseCardData {
    public boolean isPlayed;
}
