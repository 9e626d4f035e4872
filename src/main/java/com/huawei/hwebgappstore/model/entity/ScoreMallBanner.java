/*
 * Holds the banner image at the top of the points-mall exchange screen: a resource name, its URL
 * and a last-update date. Every field starts as an empty string, so an unset field reads as "" in
 * getResourceUrl and toString, not null.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * 商品兑换界面顶部图片Banner Model
 */

public class ScoreMallBanner {

    /**
     * resourceName : 顶部图片
     */

    private String resourceName="";
    private String resourceUrl="";
    private String lastUpdateDate="";

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public String toString() {
        return "ScoreMallBanner{" +
                "resourceName='" + resourceName + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                '}';
    }
}
