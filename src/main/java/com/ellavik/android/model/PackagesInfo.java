/*
 * A plain holder of strings describing a package. The constructor fills nine fields and leaves the
 * three purchaseData fields null until they are assigned.
 */
package com.ellavik.android.model;

/**
 * A subscribed package of the account: its purchase item, the purchase data it was bought with
 * and the service it belongs to.
 */
public class PackagesInfo {
    public String itemname;
    public String groupname;
    public String pitemidname;
    public String subscribed;
    public int itemIndex;
    public String pitemname;
    public String subgroupname;
    public String serviceId;
    public String pitemid;
    /**
     * Not set by the constructor; null until assigned.
     */
    public String purchaseDataDesc;
    public String purchaseDataId;
    public String purchaseDataIdName;

    public PackagesInfo(String itemname, String groupname, String pitemidname, String subscribed, int itemIndex,
                        String pitemname, String subgroupname, String serviceId, String pitemid) {
        this.itemname = itemname;
        this.groupname = groupname;
        this.pitemidname = pitemidname;
        this.subscribed = subscribed;
        this.itemIndex = itemIndex;
        this.pitemname = pitemname;
        this.subgroupname = subgroupname;
        this.serviceId = serviceId;
        this.pitemid = pitemid;
    }
}
