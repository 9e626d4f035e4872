/*
 * Holds one menu entry read from the menu JSON: string fields copied from the entry's keys, each
 * starting as an empty string, plus an integer module number. MenuListParser fills these through
 * the setters and reads back the function code to compute the module number. MenuQueryGroup and
 * MenuSelectableBean extend it and share the protected fields; only the function code, image URL,
 * title, web URL and model id have getters.
 */
package com.huawei.hwebgappstorepad.model.core.menu;

public class MenuBaseBean {
    protected String functionCode = "";
    protected String functionType = "";
    protected String isMain = "";
    protected String isShow = "";
    protected String language = "";
    protected String leaf = "";
    protected String localImgUrl = "";
    protected String parentId = "";
    protected String recordId = "";
    protected String title = "";
    protected String webUrl = "";
    /**
     * Module number that MenuListParser derives from the function code; -1 when the code has no
     * mapping, and 0 until setModelId is called.
     */
    private int modelId;

    /**
     * Prints every field, including the private modelId, for logging.
     */
    @Override
    public String toString() {
        return "BaseSupportBean{" +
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
                ", modleId=" + modelId +
                '}';
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    /**
     * MenuListParser passes this value straight to Integer.parseInt after setting it, so by then
     * it must hold a decimal integer such as "1001005".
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

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
