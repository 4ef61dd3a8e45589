/*
 * Holds the access list as inner Acc objects, and a map from service type to access type that
 * starts empty, not null.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The delivery types allowed for live and for video services. */
public class ConfigFragment extends BaseFragment {
	public List<Acc> accessList;
	/** Access type by service type (ACCESSTYPES rows). */
	public Map<String, String> accessTypes = new HashMap<String, String>();

	public class Acc {
		public String mode, type;
	}
}
