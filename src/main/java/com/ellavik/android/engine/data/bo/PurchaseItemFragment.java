/*
 * Holds one package: ids, weight and network as ints, times as longs, descriptive fields as
 * strings, and serviceReferences listing the services it contains.
 */
package com.ellavik.android.engine.data.bo;

import java.util.List;

/** A package and the services it holds (PURCHASE_ITEM row, SERVICE_REFERENCE rows). */
public class PurchaseItemFragment extends BaseFragment {
	public int purchaseItemId, weight, network;
	public long validFrom, validTo, startTime, endTime;
	public String purchaseItemIdName, globalPurchaseItemId, version, comboPack, imageUrl, itemClosed, name, description;
	public String serviceTypeId, serviceTypeValue, serviceReferenceId, purchaseDataId;
	public List<String> serviceReferences;
}
