/*
 * Represents one node of the forum's topic hierarchy by extending Catalogue. It adds a level
 * number, IDs and names for up to three category levels, a tag, a jump URL for the second level,
 * and the name of the deepest level. Only categoryUrl, secondCategoryId and secondCategoryName
 * have accessors here. toString reports every added field except categoryUrl and does not include
 * any fields from Catalogue.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import com.huawei.hwebgappstore.model.DO.Catalogue;

/**
 * Forum的主题体系
 * 
 */
public class ForumCatalogue extends Catalogue {

    /**
     * The level is a primitive int, so it reads as 0 until it is assigned.
     */
    private int categoryLevel; // 目录层级

    private String firstCategoryId; // 一级目录ID

    private String firstCategoryName; // 一级目录名称

    /**
     * This URL is kept apart from the IDs. It is the only added field that toString leaves out.
     */
    private String categoryUrl; // 二级目录跳转的url

    private String secondCategoryId; // 二级目录ID

    private String secondCategoryName; // 二级目录名称


    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    /**
     * There is no matching getter here, so the ID is only visible through toString.
     */
    public void setSecondCategoryId(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    /**
     * 三级目录ID
     */
    private String thirdCategoryId;


    /**
     * 三级目录名称
     */
    private String thirdCategoryName;


    /**
     * 目录标签ID
     */
    private String tagId;


    /**
     * 目录标签名称
     */
    private String tagName;

    /**
     * 最后一层目录名
     */
    private String categoryListName;

    @Override
    public String toString() {
        // Builds the string from this class's fields only, without calling super.toString, so
        // Catalogue's own state is not shown.
        return "ForumCatalogue{" +
                "categoryLevel=" + categoryLevel +
                ", firstCategoryId='" + firstCategoryId + '\'' +
                ", firstCategoryName='" + firstCategoryName + '\'' +
                ", secondCategoryId='" + secondCategoryId + '\'' +
                ", secondCategoryName='" + secondCategoryName + '\'' +
                ", thirdCategoryId='" + thirdCategoryId + '\'' +
                ", thirdCategoryName='" + thirdCategoryName + '\'' +
                ", tagId='" + tagId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", categoryListName='" + categoryListName + '\'' +
                '}';
    }
}
