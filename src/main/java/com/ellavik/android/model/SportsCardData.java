/*
 * Card that reports SPORTS and inherits every other default from the base card.
 */
package com.ellavik.android.model;

public class SportsCardData extends BaseCardData {


    @Override
    public ContentType getContentType() {
        return ContentType.SPORTS;

    }

}
