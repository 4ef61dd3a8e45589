/*
 * Holds one access entry: ids and validity as numbers, URLs and modes as strings, plus the
 * deliveries and a map from delivery type to URL.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How a service is reached: its stream URLs by delivery type (ACCESS rows). */
public class AccessFragment extends BaseFragment {
	public int accessId, version, bandwidthRequirement, accessType, accessTypeId;
	public long validFrom, validTo;
	public String accessIdName, serviceReferenceId, circleId, circleName, deliveryMode, mode, accessServerUrl;
	public List<UnicastServiceDelivery> deliveries;
	/** Stream URL by delivery type. */
	public Map<Integer, String> accessServerUrls = new HashMap<Integer, String>();

	/**
	 * An inner class, so each instance needs an enclosing fragment, as in fragment.new
	 * UnicastServiceDelivery().
	 */
	public class UnicastServiceDelivery {
		public int type;
		public String serverUrl;
	}
}
