/*
 * Serializable entry for one order in an order list. It holds the purchase order name, number and
 * id, the sign date, a favourite marker, the status code and status name, an exception description
 * and the customer name. Values are stored exactly as set, with no parsing.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * 订单列表-单个订单信息
 * */
public class OrderItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible; changing it breaks
     * deserialization of older instances.
     */
    private static final long serialVersionUID = 8187264068760993481L;
    private String poName;
    private String poNumber;
    private String signDate;
    /**
     * Order id, kept separately from poNumber.
     */
    private String poId;
    /**
     * Whether the order is in favourites, stored as an int rather than a boolean; it is 0 until
     * set.
     */
    private int isCollect; // 是否收藏
    private String poStatusName;
    private String exceptionDesc;
    /**
     * Status code; poStatusName holds the separate display name, and the two are not kept in sync
     * here.
     */
    private String poStatus;
    private String customerName;

    public String getPoName() {
        return poName;
    }

    public void setPoName(String poName) {
        this.poName = poName;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getPoStatusName() {
        return poStatusName;
    }

    public void setPoStatusName(String poStatusName) {
        this.poStatusName = poStatusName;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    public String getPoStatus() {
        return poStatus;
    }

    public void setPoStatus(String poStatus) {
        this.poStatus = poStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        return "OrderItem [poName=" + poName + ", poNumber=" + poNumber + ", signDate=" + signDate
                + ", poId=" + poId + ", isCollect=" + isCollect + ", poStatusName=" + poStatusName
                + ", exceptionDesc=" + exceptionDesc + ", poStatus=" + poStatus + ", customerName="
                + customerName + "]";
    }


}
