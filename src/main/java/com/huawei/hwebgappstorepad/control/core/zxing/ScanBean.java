/*
 * Holds one certificate record as eight string properties with plain getters and setters and no
 * checks, so any of them may be null. CertificateFragment reads a ScanBean from its params and
 * shows decisionDate and swiftNumber in their own views, while weaving the other six into its
 * styled text.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

/**
 * 数据model类
 */
public class ScanBean implements BaseDomain {

    private String name;
    /**
     * Shown as the first value in CertificateFragment's text, marked red.
     */
    private String id;
    private String decisionDate;
    private String customerName;
    private String partnerPrimaryAddressName;
    /**
     * Appears twice in that text, and each copy is red.
     */
    private String channelPartnerName;
    private String requiredExpirationDate;
    private String swiftNumber;

    public String getSwiftNumber() {
        return swiftNumber;
    }

    public void setSwiftNumber(String swiftNumber) {
        this.swiftNumber = swiftNumber;
    }

    public String getDecisionDate() {
        return decisionDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDecisionDate(String decisionDate) {
        this.decisionDate = decisionDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id= id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPartnerPrimaryAddressName() {
        return partnerPrimaryAddressName;
    }

    public void setPartnerPrimaryAddressName(String partnerPrimaryAddressName) {
        this.partnerPrimaryAddressName = partnerPrimaryAddressName;
    }

    public String getChannelPartnerName() {
        return channelPartnerName;
    }

    public void setChannelPartnerName(String channelPartnerName) {
        this.channelPartnerName = channelPartnerName;
    }

    public String getRequiredExpirationDate() {
        return requiredExpirationDate;
    }

    public void setRequiredExpirationDate(String requiredExpirationDate) {
        this.requiredExpirationDate = requiredExpirationDate;
    }
}
