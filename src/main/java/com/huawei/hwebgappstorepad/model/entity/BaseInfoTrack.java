/*
 * Serializable holder for the basic attributes of a tracking query: purchase order name and
 * number, shipment batch, batch number, logistics company, bill of lading number, estimated
 * arrival and a contact person with phone. Callers fill it through setters. The shipmentBatch,
 * logisticsCompany, billNo and eta fields have setters but no getters in this class, so within it
 * they are read back only by toString.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * @category跟踪查询基本属性
 * */
public class BaseInfoTrack implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes;
     * changing the number makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5088411848780896383L;
    private String poName;
    private String poNumber;
    /**
     * Shipment batch.
     */
    private String shipmentBatch;   // 发运批次
    private String batchNo;
    private String logisticsCompany;
    /**
     * Bill of lading number.
     */
    private String billNo; // 提货单号
    /**
     * Kept as plain text, so no date parsing or format check happens here.
     */
    private String eta;
    private String linkMan;
    private String linkPhone;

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

    public void setShipmentBatch(String shipmentBatch) {
        this.shipmentBatch = shipmentBatch;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; an unset field prints as the text "null".
        return "BaseInfoTrack [poName=" + poName + ", poNumber=" + poNumber + ", shipmentBatch="
                + shipmentBatch + ", batchNo=" + batchNo + ", logisticsCompany=" + logisticsCompany
                + ", billNo=" + billNo + ", eta=" + eta + ", linkMan=" + linkMan + ", linkPhone="
                + linkPhone + "]";
    }
}
