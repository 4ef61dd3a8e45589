/*
 * A plain holder for one subscription option. Every field is a public string set directly, with no
 * checks or parsing, so price, duration and validity stay as text.
 */
package com.platform.data;

/**
 * A purchase option of a package: its purchase item and data, name, price, period ("P1D",
 * "P7D", "P1M"), validity and terms.
 */
public class SubscriptionSet {
    public String purchaseItemId;
    public String purchaseDataId;
    public String displayName;
    public String duration;
    public String price;
    public String validTill;
    public String terms;
    public String subscriptionType;
    public String description;
}
