/*
 * Base of every guide fragment; a new fragment is cachable by default and stays unmodified until a
 * flag is set.
 */
package com.ellavik.android.engine.data.bo;

/**
 * A unit of the service guide: its table (fragment type), its id, the id's hash that keys the
 * database rows, and whether it is stored.
 */
public class BaseFragment {
	public String tableName;
	public String id;
	public int idHash;
	public boolean isCachable = true;
	public boolean modified;
}
