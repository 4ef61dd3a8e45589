/*
 * Holds the validtill_Daily, validtill_Weakly and validtill_Monthly strings, each null until set.
 */
package com.ellavik.android.data;

public class PackageDataHeader {
	
	public String validtill_Weakly=null;
	public String validtill_Monthly=null;
	public String validtill_Daily=null;

}
