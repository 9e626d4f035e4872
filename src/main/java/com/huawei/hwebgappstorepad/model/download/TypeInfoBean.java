/*
 * Holds one type info option for the download filter: its id, its display name and whether the
 * user checked it.
 */
package com.huawei.hwebgappstorepad.model.download;

public class TypeInfoBean {

    /**
     * Both strings start empty instead of null, so a bean that has not been filled in still prints
     * and compares without null checks.
     */
    private String typeInfoId = "";
    private String typeInfoName = "";
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The flag starts false; only this setter changes it.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTypeInfoId() {
        return typeInfoId;
    }

    public void setTypeInfoId(String typeInfoId) {
        this.typeInfoId = typeInfoId;
    }

    public String getTypeInfoName() {
        return typeInfoName;
    }

    public void setTypeInfoName(String typeInfoName) {
        this.typeInfoName = typeInfoName;
    }

    /**
     * DownloadFilterBean.toString prints each type info through this method when it prints its
     * list.
     */
    @Override
    public String toString() {
        return "TypeInfoBean{" +
                "typeInfoId='" + typeInfoId + '\'' +
                ", typeInfoName='" + typeInfoName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
