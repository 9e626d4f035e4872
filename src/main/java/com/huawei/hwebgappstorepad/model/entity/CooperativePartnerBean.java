/*
 * Serializable node in a tree of partner information entries. parentId links a node to its parent.
 * isMain ("Y"/"N") marks the first level, and leaf marks the last level. webUrl carries the
 * request address when the detail is a web page. isShow ("Y"/"N") decides whether the entry
 * appears in a catalogue or list. The constructor seeds non-null defaults. recordId, isMain,
 * language, leaf and description have setters but no getters here, so within this class they are
 * read back only by toString.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

public class CooperativePartnerBean implements Serializable {

    /**
     * A fixed serialVersionUID of 1 keeps serialized copies compatible; changing it breaks
     * deserialization of older instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 合作伙伴类型
     */
    private int currDealerType;
    /**
     * 父节点ID 
     */
    private int parentId;
    /**
     * 资讯ID 
     */
    private int recordId;
    /**
     * 名字 
     */
    private String title;
    /**
     * 是否是第一层级 
     */
    private String isMain;
    /**
     * 语言 
     */
    private int language;
    /**
     * 当详情为Web的时候，会传递为Web的请求地址 
     */
    private String webUrl;
    /**
     * 是否是最后一层级 
     */
    private int leaf;
    /**
     * 功能编码 
     */
    private int functionCode;
    /**
     * 功能类型
     */
    private int functionType;
    /**
     * 资讯描述 
     */
    private String description;
    
    /**
     * 是否在目录或列表显示 Y|N 
     */
    private String isShow;
    
    /**
     * Defaults: the String fields start empty rather than null, so getTitle and getWebUrl return
     * "" before any setter runs. isMain starts as "N" and isShow as "Y". recordId starts at -1 and
     * leaf at 1. parentId, language, functionCode and functionType are not touched here and keep
     * the int default 0.
     */
    public CooperativePartnerBean(){
        // Explicitly 0, the same as the int default.
        this.currDealerType = 0;
        // Starts at -1, so a bean whose record id was never set differs from one set to 0.
        this.recordId = -1;
        this.title = "";
        // A new node is not marked as first level until setIsMain is called.
        this.isMain = "N";
        this.webUrl = "";
        this.leaf = 1;
        this.description = "";
        // A new node is shown by default.
        this.isShow = "Y";
    }

    @Override
    public String toString() {
        // Includes all twelve instance fields, with the String fields wrapped in single quotes.
        return "CooperativePartnerBean{" + "currDealerType=" + currDealerType + ", parentId="
                + parentId + ", recordId=" + recordId + ", title='" + title + '\'' + ", isMain='"
                + isMain + '\'' + ", language=" + language + ", webUrl='" + webUrl + '\''
                + ", leaf=" + leaf + ", functionCode=" + functionCode
                + ", functionType=" + functionType + ", description='" + description + '\'' + ", isShow='" + isShow + '\'' + '}';
    }

    /**
     * @return currDealerType 合作伙伴类型
     */
    public int getCurrDealerType() {
        return currDealerType;
    }

    /**
     * @param currDealerType 合作伙伴类型
     */
    public void setCurrDealerType(int currDealerType) {
        this.currDealerType = currDealerType;
    }

    /**
     * @return isShow 是否在目录或列表显示 Y|N
     */
    public String getIsShow() {
        return isShow;
    }

    /**
     * @param isShow 是否在目录或列表显示 Y|N
     */
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * @param description 资讯描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return parentId 父节点id
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * @param parentId 父节点id
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * @param recordId 最后一层级id
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return title 名字
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title 名字
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param isMain 是否是第一层级
     */
    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    /**
     * Language code, stored as given.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * @return webUrl 当详情为Web的时候，会传递为Web的请求地址
     */
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * @param webUrl 当详情为Web的时候，会传递为Web的请求地址
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * @param leaf 是否是最后一层级
     */
    public void setLeaf(int leaf) {
        this.leaf = leaf;
    }

    /**
     * @return functionCode 功能代码
     */
    public int getFunctionCode() {
        return functionCode;
    }

    /**
     * @param functionCode 功能代码
     */
    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    /**
     * @return functionType 功能类型
     */
    public int getFunctionType() {
        return functionType;
    }

    /**
     * @param functionType 功能类型
     */
    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }
    
}
