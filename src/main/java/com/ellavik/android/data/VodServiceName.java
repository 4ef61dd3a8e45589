/*
 * Shares one lazily created instance from GetInstance, so whatever setServiceName stores is seen
 * by every later getServiceName call; the name is null until first set.
 */
package com.ellavik.android.data;

/**
 * The name of the video service last opened, kept for the player..
 */
public class VodServiceName {

    public static VodServiceName instance;

    public String serviceName;

    public static synchronized VodServiceName GetInstance() {
        if (instance == null) {
            instance = new VodServiceName();
        }
        return instance;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
