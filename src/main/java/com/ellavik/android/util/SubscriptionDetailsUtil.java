/*
 * Holds only the callback through which the subscription sets of a service are handed back once
 * they are fetched.
 */
package com.ellavik.android.util;

import com.platform.data.SubscriptionSet;

import java.util.List;

/**
 * Subscription details of a service, as the package views show them.
 */
public class SubscriptionDetailsUtil {

    /**
     * Receives the subscription sets of a service; null when it has none.
     */
    public interface OnSubscriptionDetailsFetchListener {
        void onSubscriptionDetailsFetched(List<SubscriptionSet> subscriptionSets);
    }
}
