/*
 * Holds only the referenced service's id, as a string.
 */
package com.ellavik.android.engine.data.bo;

/** A service of a package (SERVICE_REFERENCE row). */
public class ServiceReferenceDetails extends BaseFragment {
	public String serviceRefId;
}
