/*
 * Holds one privacy-statement record with a version, creation date, operate date, URL and operate
 * type, all stored as Strings. Each field starts as an empty string, so a getter returns "" rather
 * than null until something else is set. The setters do accept null.
 */
package com.huawei.hwebgappstorepad.model.entity.privacy;

public class PrivacyInfoEntity {

    private String privacyVersion = "";

    private String createDate = "";

    private String operateDate = "";

    private String url = "";

    private String operateType = "";

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * There is no getter for this value here; it is read back only through toString.
     */
    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as two adjacent quotes.
        return "PrivacyInfoEntity{" + "pricacyVersion=\'" + privacyVersion +
                '\'' + ", createDate=\'" + createDate + '\'' + ", operateDate=\'"
                + operateDate + '\'' + ", url=\'" + url + '\'' + ", operateType=\'"
                + operateType + '\'' + '}';
    }
}
