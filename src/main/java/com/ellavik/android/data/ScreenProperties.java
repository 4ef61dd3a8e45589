/*
 * Serializable bean holding one screen's current selections: highlighted and selected service,
 * service type, bandwidth, languages, price category, service name, an ad flag string and a
 * subscribed check state. The fields are public and are also exposed through plain getters and
 * setters, so both ways of access read and write the same values.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenProperties implements Serializable {

    public String highlightedServiceId;
    public String selectedserviceTypeId;
    public String selectedServiceId;
    public String selectedBandwidth;
    /**
     * Starts as an empty list so items can be added without a null check. The getter returns this
     * live list, so changes made through it are seen by this object.
     */
    public List<String> selectedLanguages = new ArrayList<>();
    public String selectedPriceCategory;
    public String selectedServiceName;
    /**
     * Kept as a String rather than a boolean, so whatever text is set is passed through unchanged.
     */
    public String isAdEnabledRocmm;
    /**
     * Serial version id
     */
    public static final long serialVersionUID = 5950884408777542284L;

    /**
     * False for a new instance until setSubscribedChecked changes it.
     */
    public boolean subscribedChecked = false;


    public ScreenProperties() {
    }

    public String getHighlightedServiceId() {
        return highlightedServiceId;
    }

    public String getIsAdEnabledRocmm() {
        return isAdEnabledRocmm;
    }

    public String getSelectedBandwidth() {
        return selectedBandwidth;
    }

    public List<String> getSelectedLanguages() {
        return selectedLanguages;
    }

    public String getSelectedPriceCategory() {
        return selectedPriceCategory;
    }

    public String getSelectedServiceId() {
        return selectedServiceId;
    }

    public String getSelectedServiceName() {
        return selectedServiceName;
    }

    public String getSelectedserviceTypeId() {
        return selectedserviceTypeId;
    }

    public boolean isSubscribedChecked() {
        return subscribedChecked;
    }

    public void setHighlightedServiceId(String highlightedServiceId) {
        this.highlightedServiceId = highlightedServiceId;
    }

    public void setIsAdEnabledRocmm(String isAdEnabledRocmm) {
        this.isAdEnabledRocmm = isAdEnabledRocmm;
    }

    public void setSelectedBandwidth(String selectedBandwidth) {
        this.selectedBandwidth = selectedBandwidth;
    }

    /**
     * Replaces the list object itself rather than copying items; a null argument is stored as is,
     * after which getSelectedLanguages returns null.
     */
    public void setSelectedLanguages(List<String> selectedLanguages) {
        this.selectedLanguages = selectedLanguages;
    }

    public void setSelectedPriceCategory(String selectedPriceCategory) {
        this.selectedPriceCategory = selectedPriceCategory;
    }

    public void setSelectedServiceId(String selectedServiceId) {
        this.selectedServiceId = selectedServiceId;
    }

    public void setSelectedServiceName(String selectedServiceName) {
        this.selectedServiceName = selectedServiceName;
    }

    public void setSelectedserviceTypeId(String selectedserviceTypeId) {
        this.selectedserviceTypeId = selectedserviceTypeId;
    }

    public void setSubscribedChecked(boolean subscribedChecked) {
        this.subscribedChecked = subscribedChecked;
    }
}
