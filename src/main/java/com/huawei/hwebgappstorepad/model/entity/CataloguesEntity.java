/*
 * Serializable settings for loading a catalogue. They hold a folder id, a language, the three URLs
 * used to fetch the etag, the directory and the material info, flags for the new filter and for
 * using the cached catalogue, and three int settings. Each value is stored as given, with no
 * validation.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

public class CataloguesEntity implements Serializable {

    /**
     * A fixed serialVersionUID of 1 keeps serialized copies compatible; changing it breaks
     * deserialization of older instances.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Folder id.
     */
    private int typeId;     // 文件夹id
    private int language;
    /**
     * With the isNewFilter/setNewFilter pair, bean introspection names this property "newFilter".
     */
    private boolean isNewFilter;
    /**
     * Whether the cached catalogue is used.
     */
    private boolean cachCatalogue;//缓存目录是否使用
    /**
     * URL for fetching the etag.
     */
    private String timeUrl; // 获取etag的URL
    /**
     * URL for fetching the directory.
     */
    private String typeUrl; // 获取目录的URL
    /**
     * URL for fetching the materials.
     */
    private String infoUrl; // 获取资料的URL
    private int screenLeave;
    private int modleCachType;
    private int typeLeave;

    public boolean isNewFilter() {
        return isNewFilter;
    }

    public void setNewFilter(boolean isNewFilter) {
        this.isNewFilter = isNewFilter;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int mTypeId) {
        typeId = mTypeId;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int mLanguage) {
        language = mLanguage;
    }

    public boolean isCachCatalogue() {
        return cachCatalogue;
    }

    public void setCachCatalogue(boolean cachCatalogue) {
        this.cachCatalogue = cachCatalogue;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public void setTimeUrl(String mTimeUrl) {
        timeUrl = mTimeUrl;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(String mTypeUrl) {
        typeUrl = mTypeUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String mInfoUrl) {
        infoUrl = mInfoUrl;
    }

    public int getScreenLeave() {
        return screenLeave;
    }

    public void setScreenLeave(int leave) {
        this.screenLeave = leave;
    }

    public int getModleCachType() {
        return modleCachType;
    }

    public void setModleCachType(int modleCachType) {
        this.modleCachType = modleCachType;
    }

    /**
     * typeLeave has a setter but no getter; within this class its value appears only in toString.
     */
    public void setTypeLeave(int typeLeave) {
        this.typeLeave = typeLeave;
    }

    @Override
    public String toString() {
        // Lists every field except isNewFilter.
        return "CataloguesEntity{" + "typeId=" + typeId + ", language=" + language + ", cachCatalogue=" + cachCatalogue + ", timeUrl='" + timeUrl + '\'' + ", typeUrl='" + typeUrl + '\'' + ", infoUrl='" + infoUrl + '\'' + ", screenLeave=" + screenLeave + ", modleCachType=" + modleCachType + ", typeLeave=" + typeLeave + '}';
    }
}
