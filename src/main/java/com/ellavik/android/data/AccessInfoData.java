/*
 * Carries one service's access details as public strings, all null until assigned; even the
 * bandwidth is text.
 */
package com.ellavik.android.data;

/**
 * One way to reach a service: its access URL and type, and the bandwidth it needs..
 */
public class AccessInfoData {

    public String serviceId;

    public String serviceName;

    public String accessUrl;

    public String accessType;

    public String accessBandwidth;
}
