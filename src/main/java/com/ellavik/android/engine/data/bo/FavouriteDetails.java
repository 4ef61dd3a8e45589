package com.ellavik.android.engine.data.bo;

/** A favourite service (FAVOURITES row). */
public class FavouriteDetails extends BaseFragment {
}
