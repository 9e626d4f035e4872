/*
 * Holds one exchangeable item on the points-mall screen: name, code, points cost, image URL, owner
 * and used tags, and a total size. Each value is kept as a String that starts empty, so a field
 * never set reads as "" rather than null. toString lists all seven fields, including itemName and
 * isUsedTag, which have setters but no getters here.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * 商品兑换界面图片列表实体类
 */

public class ScoreMallList {
    /**
     * itemName : 商品图片1
     * itemCode : 1
     * integral : 1030
     * ownerTag : 1
     * isUsedTag : 0
     * totalSize : 0
     */

    private String itemName="";
    private String itemCode="";
    /**
     * The points cost stays text, such as "1030"; numeric use needs parsing first, and the empty
     * default would make Integer.parseInt throw NumberFormatException.
     */
    private String integral="";
    private String imageUrl="";
    /**
     * Like isUsedTag, a flag held as text ("1" or "0" in the sample above), so it must be compared
     * as a string.
     */
    private String ownerTag="";
    private String isUsedTag="";
    private String totalSize="";

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOwnerTag() {
        return ownerTag;
    }

    public void setOwnerTag(String ownerTag) {
        this.ownerTag = ownerTag;
    }

    public void setIsUsedTag(String isUsedTag) {
        this.isUsedTag = isUsedTag;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "ScoreMallList{" +
                "itemName='" + itemName + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", integral='" + integral + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", ownerTag='" + ownerTag + '\'' +
                ", isUsedTag='" + isUsedTag + '\'' +
                ", totalSize='" + totalSize + '\'' +
                '}';
    }
}
