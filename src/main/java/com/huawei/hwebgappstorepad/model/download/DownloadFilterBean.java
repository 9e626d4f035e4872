/*
 * Carries the download filter choices in three groups: type info, language and plan type. Each
 * group has a heading name and a list of option beans. The has methods tell whether a heading name
 * is set, so a caller can skip a group that has none. The lists start empty rather than null.
 */
package com.huawei.hwebgappstorepad.model.download;

import com.huawei.hwebgappstore.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadFilterBean {

    /**
     * Because the default is an empty string, hasFilterTypeName returns false until a name is set.
     */
    private String filterTypeName = "";

    /**
     * The capacity 15 only sizes the backing array; the list still starts with no items.
     */
    private List<TypeInfoBean> typeInfoList = new ArrayList<TypeInfoBean>(15);

    private String langTypeName = "";

    private List<LangBean> langTypeList = new ArrayList<LangBean>(15);

    private String planTypeName = "";

    private List<PlanTypeBean> planTypeList = new ArrayList<PlanTypeBean>(15);

    /**
     * Uses StringUtils2.isEmptyOrNullLiteral, so the result follows that helper's rules for empty
     * and null text rather than a plain isEmpty check.
     */
    public boolean hasFilterTypeName(){
        return !StringUtils2.isEmptyOrNullLiteral(filterTypeName);
    }

    public boolean hasLangTypeName(){
        return !StringUtils2.isEmptyOrNullLiteral(langTypeName);
    }

    public boolean hasPlanTypeName(){
        return !StringUtils2.isEmptyOrNullLiteral(planTypeName);
    }





    public String getFilterTypeName() {
        return filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public List<TypeInfoBean> getTypeInfoList() {
        return typeInfoList;
    }

    /**
     * This replaces the list reference, so passing null makes getTypeInfoList return null and
     * toString print null.
     */
    public void setTypeInfoList(List<TypeInfoBean> typeInfoList) {
        this.typeInfoList = typeInfoList;
    }

    public String getLangTypeName() {
        return langTypeName;
    }

    public void setLangTypeName(String langTypeName) {
        this.langTypeName = langTypeName;
    }

    public List<LangBean> getLangTypeList() {
        return langTypeList;
    }

    public void setLangTypeList(List<LangBean> langTypeList) {
        this.langTypeList = langTypeList;
    }

    public String getPlanTypeName() {
        return planTypeName;
    }

    public void setPlanTypeName(String planTypeName) {
        this.planTypeName = planTypeName;
    }

    public List<PlanTypeBean> getPlanTypeList() {
        return planTypeList;
    }

    public void setPlanTypeList(List<PlanTypeBean> planTypeList) {
        this.planTypeList = planTypeList;
    }

    /**
     * The nested lists are printed through each option bean's own toString.
     */
    @Override
    public String toString() {
        return "DownloadFilterBean{" +
                "filterTypeName='" + filterTypeName + '\'' +
                ", typeInfoList=" + typeInfoList +
                ", langTypeName='" + langTypeName + '\'' +
                ", langTypeList=" + langTypeList +
                ", planTypeName='" + planTypeName + '\'' +
                ", planTypeList=" + planTypeList +
                '}';
    }
}
