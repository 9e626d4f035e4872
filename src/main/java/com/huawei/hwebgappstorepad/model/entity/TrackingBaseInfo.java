/*
 * Holds five shipment tracking values: batch, bill of lading number, logistics company, estimated
 * arrival and contact person. It declares only setters, so no method of this class reads the
 * values back.
 */
package com.huawei.hwebgappstorepad.model.entity;

public class TrackingBaseInfo {
    private String  shipmentBatch;
    private String  billNo;
    private String  logisticsCompany;
    private String  eta;
    private String  linkMan;

    public void setShipmentBatch(String shipmentBatch) { this.shipmentBatch = shipmentBatch;}
    public void setBillNo(String billNo) { this.billNo = billNo;}
    public void setEta(String eta) { this.eta = eta;}
    public void setLogisticsCompany(String logisticsCompany) { this.logisticsCompany = logisticsCompany;}
    public void setLinkMan(String linkMan) { this.linkMan= linkMan;}

}
