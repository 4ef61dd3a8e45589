/*
 * Event object pairing a service id with the subscription sets fetched for it.
 */
package com.ellavik.android.events;

import com.platform.data.SubscriptionSet;

import java.util.List;

public class SubscriptionDetailsFetchEvent {
    public List<SubscriptionSet> subscriptionSetList;
    public String serviceId;
    /**
     * The service id comes first and the list second, the reverse of the field order.
     */
    public SubscriptionDetailsFetchEvent(String serviceId, List<SubscriptionSet> subscriptionSetList) {
        this.subscriptionSetList = subscriptionSetList;
        this.serviceId = serviceId;
    }
}
