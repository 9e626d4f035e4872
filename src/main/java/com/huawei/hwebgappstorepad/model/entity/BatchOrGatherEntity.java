/*
 * Serializable detail record returned by a request for either a shipment batch or a
 * consolidated-shipment batch. The same batchNo field holds whichever of the two numbers applies.
 * Status is kept both as batchStatus and as batchStatusName. Two primitive flags mark short
 * shipment and whether all batches are shown, and they start false. Every field is set
 * independently through setters, and nothing is derived or validated.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * 发运批次或集运批 - 请求返回详细数据
 */
public class BatchOrGatherEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible across builds; changing it
     * breaks deserialization of older instances.
     */
    private static final long serialVersionUID = -249366440485394899L;
    /**
     * Batch number or consolidation number, depending on which kind of batch the record describes.
     */
    private String batchNo;     // 批次号或集运号
    private String batchStatus; // 批次状态
    private String batchStatusName;
    private String shipToAddress;
    /**
     * True when the batch was short-shipped; false when never set.
     */
    private boolean shortFlag;  // 是否短发
    /**
     * True when all batches should be shown.
     */
    private boolean isShowAll;  // 是否显示全部批次
    private String  batchNo4Show;
    private String shipmentBatch;

    public String getShipmentBatch() {
        return shipmentBatch;
    }

    public void setShipmentBatch(String shipmentBatch) {
        this.shipmentBatch = shipmentBatch;
    }

    public String getBatchStatusName() {
        return batchStatusName;
    }

    public void setBatchStatusName(String batchStatusName) {
        this.batchStatusName = batchStatusName;
    }

    public String getBatchNo4Show() {
        return batchNo4Show;
    }

    public void setBatchNo4Show(String batchNo4Show) {
        this.batchNo4Show = batchNo4Show;
    }

    public String getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(String shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    /**
     * The explicit no-argument constructor leaves every String null and both flags false.
     */
    public BatchOrGatherEntity() {
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(String batchStatus) {
        this.batchStatus = batchStatus;
    }

    public boolean isShortFlag() {
        return shortFlag;
    }

    public void setShortFlag(boolean shortFlag) {
        this.shortFlag = shortFlag;
    }

    /**
     * With this is/set pair, JavaBeans-style introspection sees the property as "showAll", not
     * "isShowAll".
     */
    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    @Override
    public String toString() {
        // Reports only batchNo, batchStatus, shortFlag and isShowAll.
        return "BatchOrGatherEntity [batchNo=" + batchNo + ", batchStatus=" + batchStatus
                + ", shortFlag=" + shortFlag + ", isShowAll=" + isShowAll + "]";
    }
}
