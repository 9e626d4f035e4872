package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * @category 订单详情基本信息
 * */

public class OrderDetailBaseInfo implements Serializable {

    /**
     * Serializable basic section of an order detail. It holds acceptance, signing, publishing and
     * submission dates as text, the purchase order name and number, the quote number, shipment
     * progress, product line, customer, and a batch count. batchesCount has only a setter, so
     * within this class it is read back only by toString. None of the values is parsed or
     * cross-checked.
     */
    private static final long serialVersionUID = -5738842155216553423L;
    /**
     * Order acceptance time, stored as text without parsing.
     */
    private String acceptDate;  // 接单时间(受理时间)
    private String poName;
    private String poNumber;
    private String quoteNo;
    private String signDate;
    /**
     * Shipment progress, stored as text rather than a number, so no arithmetic is done on it here.
     */
    private String completedShipment; // 发运进度
    /**
     * Product line.
     */
    private String productLineName;   // 产品线
    private String customerName;
    /**
     * Total number of batches; it is 0 until setBatchesCount is called.
     */
    private int batchesCount;         // 批次总数
    private String publishDate;
    private String submitDate;

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(String acceptDate) {
        this.acceptDate = acceptDate;
    }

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

    public String getQuoteNo() {
        return quoteNo;
    }

    public void setQuoteNo(String quoteNo) {
        this.quoteNo = quoteNo;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getCompletedShipment() {
        return completedShipment;
    }

    public void setCompletedShipment(String completedShipment) {
        this.completedShipment = completedShipment;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBatchesCount(int batchesCount) {
        this.batchesCount = batchesCount;
    }

    @Override
    public String toString() {
        // Covers every field except publishDate and submitDate.
        return "OrderDetailBaseInfo [acceptDate=" + acceptDate + ", poName=" + poName + ", poNumber="
                + poNumber + ", quoteNo=" + quoteNo + ", signDate=" + signDate + ", completedShipment="
                + completedShipment + ", productLineName=" + productLineName + ", customerName="
                + customerName + ", batchesCount=" + batchesCount + "]";
    }


}
