/*
 * Holds one price: the amount as a float with a currency string, the validity and time window as
 * longs, and the terms-of-use and billing details as strings.
 */
package com.ellavik.android.engine.data.bo;

/** A price of a package (PURCHASE_DATA row). */
public class PurchaseDataFragment extends BaseFragment {
	public int subscriptionType, touType, touId, touCountry;
	public float monetaryPrice;
	public long validFrom, validTo, startTime, endTime;
	public String version, description, currency, subscriptionPeriod, purchaseItemReferenceId, touUserConsentRequired;
	public String touLanguage, touTermsOfUseText, billingType, pcOperator, pcInApp, pcThirdParty, pcThirdPartyDesc;
}
