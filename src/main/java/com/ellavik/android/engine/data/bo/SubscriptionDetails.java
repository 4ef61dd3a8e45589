package com.ellavik.android.engine.data.bo;

/** A subscription of the account (SUBSCRIPTION_DETAILS row). */
public class SubscriptionDetails extends BaseFragment {
}
