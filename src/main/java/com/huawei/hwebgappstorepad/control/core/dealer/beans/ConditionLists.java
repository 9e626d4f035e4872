/*
 * Groups ten lists of BaseDataBean options, one per search filter, such as countries,
 * authorization levels and partner types. Each list starts empty with an initial capacity of 15,
 * so no getter returns null unless a setter has been passed null. Getters return the live list, so
 * adding to it changes the holder's content directly, and setters replace the whole list reference
 * rather than copying its items.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.beans;

import java.util.ArrayList;
import java.util.List;

public class ConditionLists {

    /**
     * The capacity of 15 only sizes the initial backing array; the lists still grow past 15
     * entries as items are added.
     */
    private List<BaseDataBean> countries = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> authLevels = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> cspLevels = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> authProducts = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> programs = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> specializations = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> categories = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> partnerTypes = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> statuses = new ArrayList<BaseDataBean>(15);

    private List<BaseDataBean> regions = new ArrayList<BaseDataBean>(15);

    public List<BaseDataBean> getCountries() {
        return countries;
    }

    /**
     * The list installed here is shared with the caller, so later changes made on either side are
     * seen by both.
     */
    public void setCountries(List<BaseDataBean> countries) {
        this.countries = countries;
    }

    public List<BaseDataBean> getAuthLevels() {
        return authLevels;
    }

    public void setAuthLevels(List<BaseDataBean> authLevels) {
        this.authLevels = authLevels;
    }

    public List<BaseDataBean> getCspLevels() {
        return cspLevels;
    }

    public void setCspLevels(List<BaseDataBean> cspLevels) {
        this.cspLevels = cspLevels;
    }

    public List<BaseDataBean> getAuthProducts() {
        return authProducts;
    }

    public void setAuthProducts(List<BaseDataBean> authProducts) {
        this.authProducts = authProducts;
    }

    public List<BaseDataBean> getPrograms() {
        return programs;
    }

    public void setPrograms(List<BaseDataBean> programs) {
        this.programs = programs;
    }

    public List<BaseDataBean> getSpecializations() {
        return specializations;
    }

    public void setSpecializations(List<BaseDataBean> specializations) {
        this.specializations = specializations;
    }

    public List<BaseDataBean> getCategories() {
        return categories;
    }

    public void setCategories(List<BaseDataBean> categories) {
        this.categories = categories;
    }

    public List<BaseDataBean> getPartnerTypes() {
        return partnerTypes;
    }

    public void setPartnerTypes(List<BaseDataBean> partnerTypes) {
        this.partnerTypes = partnerTypes;
    }

    public List<BaseDataBean> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<BaseDataBean> statuses) {
        this.statuses = statuses;
    }

    public List<BaseDataBean> getRegions() {
        return regions;
    }

    public void setRegions(List<BaseDataBean> regions) {
        this.regions = regions;
    }

}
