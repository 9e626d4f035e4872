/*
 * Carries one catalogue entry as a flat Serializable bean, with a getter and setter per field and
 * no logic. Entries point upward through parentId, and the firstClassify fields describe
 * first-level entries. Apart from the columns it holds expanded, which starts false.
 */
package com.huawei.hwebgappstore.model.DO;

import java.util.Date;

/**
 * An entry of a catalogue tree (SP_CATALOGUE_T).
 */
public class Catalogue implements BaseDomain {
    private static final long serialVersionUID = 1L;

    /** CATALOGUE_ID column */
    private int catalogueId;
    /** PARENT_ID column, 0 for a root */
    private int parentId;
    private String title;
    private int sortNo;
    private int language;
    private int type;
    /**
     * Both dates hold the caller's Date object itself, so later changes to that object change this
     * entry.
     */
    private Date creationDate;
    private Date lastUpdateDate;
    /** IS_UPDATE_FLAG column, 1 when the content changed */
    private int updateFlag;
    /** CATEGORY_PATH_IDS column */
    private String directoryTypeIds;
    /** PIC_URL column, the picture of a first-level entry */
    private String firstClassifyUrl;
    /** icon resource of a first-level entry */
    private Integer firstClassifyId;
    private boolean expanded;
    private String attr1;
    private String attr2;
    private String attr3;

    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    /**
     * 0 marks a root and is also the default, so an entry that was never given a parent reads as a
     * root.
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns an int despite the is prefix, so a caller compares it with 1 instead of testing it
     * as a boolean.
     */
    public int isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    public String getFirstClassifyUrl() {
        return firstClassifyUrl;
    }

    public void setFirstClassifyUrl(String firstClassifyUrl) {
        this.firstClassifyUrl = firstClassifyUrl;
    }

    /**
     * May return null because the field is boxed; unboxing that null into an int throws
     * NullPointerException.
     */
    public Integer getFirstClassifyId() {
        return firstClassifyId;
    }

    public void setFirstClassifyId(Integer firstClassifyId) {
        this.firstClassifyId = firstClassifyId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    /**
     * Writes the same field as setUpdateFlag, so the two setters are interchangeable.
     */
    public void setIsUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }
}
