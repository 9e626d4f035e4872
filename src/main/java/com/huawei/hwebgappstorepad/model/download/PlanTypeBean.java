/*
 * Holds one plan type option for the download filter: an id, a display name and a checked flag
 * that starts false.
 */
package com.huawei.hwebgappstorepad.model.download;

public class PlanTypeBean {

    /**
     * Id and name default to empty strings rather than null, so reading them before a set gives ""
     * instead of null.
     */
    private String planTypeId = "";
    private String planTypeName = "";
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(String planTypeId) {
        this.planTypeId = planTypeId;
    }

    public String getPlanTypeName() {
        return planTypeName;
    }

    public void setPlanTypeName(String planTypeName) {
        this.planTypeName = planTypeName;
    }

    /**
     * DownloadFilterBean.toString prints each plan type through this method when it prints its
     * list.
     */
    @Override
    public String toString() {
        return "PlanTypeBean{" +
                "planTypeId='" + planTypeId + '\'' +
                ", planTypeName='" + planTypeName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
