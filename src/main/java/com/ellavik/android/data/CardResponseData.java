package com.ellavik.android.data;

/**
 * Container to hold the recommendation collections response..
 */
public class CardResponseData extends GenericCardResponseData<CollectionResults> {
}
