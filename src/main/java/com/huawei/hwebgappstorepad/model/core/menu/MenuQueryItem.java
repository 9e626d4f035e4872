/*
 * Describes one child entry shown inside a MenuQueryGroup. It has the same string fields as
 * MenuBaseBean, each starting as an empty string, but it does not extend it. It adds a position
 * index and the module number MenuListParser derives from the function code. Only the function
 * code, title, web URL, index and model id have getters; the other fields can be set but not read
 * back except through toString.
 */
package com.huawei.hwebgappstorepad.model.core.menu;

public class MenuQueryItem {
    private String functionCode = "";
    private String functionType = "";
    private String isMain = "";
    private String isShow = "";
    private String language = "";
    private String leaf = "";
    private String localImgUrl = "";
    private String parentId = "";
    private String recordId = "";
    private String title = "";
    private String webUrl = "";
    /**
     * Position value settable by callers; the parser never sets it, so it stays 0 unless a setter
     * runs.
     */
    private int index;
    /**
     * -1 when the function code has no mapping in MenuListParser, and 0 before setModelId is
     * called.
     */
    private int modelId;

    /**
     * Prints every field, including index and modelId, for logging.
     */
    @Override
    public String toString() {
        return "SupportQueryItemBean{" +
                "functionCode='" + functionCode + '\'' +
                ", functionType='" + functionType + '\'' +
                ", isMain='" + isMain + '\'' +
                ", isShow='" + isShow + '\'' +
                ", language='" + language + '\'' +
                ", leaf='" + leaf + '\'' +
                ", localImgUrl='" + localImgUrl + '\'' +
                ", parentId='" + parentId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", title='" + title + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", intex=" + index +
                ", modleId=" + modelId +
                '}';
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * MenuListParser parses this string right after setting it, so it must be a decimal integer at
     * that point.
     */
    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getTitle() {
        return title;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
