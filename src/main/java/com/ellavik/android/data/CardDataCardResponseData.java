package com.ellavik.android.data;

/**
 * Collections of card data, as GzipRequestCardData delivers them..
 */
public class CardDataCardResponseData extends CardResponseData {
}
