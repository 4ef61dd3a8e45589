/*
 * Maps numeric region codes, given as strings, to short lower-cased region names through a lazily
 * created singleton.
 */
package com.ellavik.android.util;

import com.ellavik.android.ui.AppApplication;

import java.util.HashMap;

public class RegionMapping {
    public static RegionMapping instance;
    public HashMap<String, String> regionCodes = new HashMap<>();

    public static RegionMapping getInstance() {
        if (instance == null) {
            instance = new RegionMapping();
        }
        return instance;
    }

    /**
     * The table is filled only when the operator is IDEA at the moment the singleton is first
     * created. For any other operator it stays empty and getRegion always returns null, even if
     * operatorType changes later.
     */
    public RegionMapping() {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA) {
            regionCodes.put("1", "MH");
            regionCodes.put("2", "GJ");
            regionCodes.put("3", "AP");
            regionCodes.put("4", "DL");
            regionCodes.put("5", "MP");
            regionCodes.put("7", "BI");
            regionCodes.put("8", "MUM");
            regionCodes.put("9", "HAR");
            regionCodes.put("10", "HP");
            regionCodes.put("11", "UPW");
            regionCodes.put("12", "KER");
            regionCodes.put("13", "RJ");
            regionCodes.put("14", "UPE");
            regionCodes.put("15", "ORR");
            regionCodes.put("16", "TNC");
            regionCodes.put("17", "KOL");
            regionCodes.put("18", "JK");
            regionCodes.put("19", "ASM");
            regionCodes.put("20", "NE");
            regionCodes.put("22", "KAR");
            regionCodes.put("23", "WB");
        }
    }

    public String getRegion(String code) {
        // Unknown codes give null, including "6" and "21", which have no entry; for example, "8"
        // gives "mum".
        if (regionCodes.containsKey(code))
            return regionCodes.get(code).toLowerCase();
        return null;
    }
}
