/*
 * Groups one object with its card view holder and card view properties.
 */
package com.ellavik.android.data;

public class CardViewMeta {

    public Object mObj;
    public CardViewHolder mUiHolder;
    public CardViewProperties mProperty;
}
