/*
 * Holds the filters of one dealer search: free-text fields (address, partner name, zsNo) and
 * option fields that each keep the chosen BaseDataBean, or null when nothing is chosen.
 * SearchRequestBuilder.fillParams turns it into request JSON, skipping empty text and null
 * options, and picks which option fields apply by the request type.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.beans;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

public class SearchCriteriaBean implements BaseDomain {

    /**
     * Fixed version id that Java serialization checks when matching stored or transferred forms of
     * this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0; SearchRequestBuilder does not read this field and branches on
     * SCTApplication.dealerType instead.
     */
    private int dealerType = 0;

    private String address;

    private BaseDataBean country;

    private String partnerName;

    /**
     * Sent under the key "cspLevel" for type 0 requests, while the cspLevel field below fills the
     * same key for every other type.
     */
    private BaseDataBean authLevel;

    private BaseDataBean authProduct;

    private BaseDataBean cspLevel;

    private BaseDataBean program;

    private String zsNo;

    public int getDealerType() {
        return dealerType;
    }

    public void setDealerType(int dealerType) {
        this.dealerType = dealerType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BaseDataBean getCountry() {
        return country;
    }

    public void setCountry(BaseDataBean country) {
        this.country = country;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public BaseDataBean getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(BaseDataBean authLevel) {
        this.authLevel = authLevel;
    }

    public BaseDataBean getAuthProduct() {
        return authProduct;
    }

    public void setAuthProduct(BaseDataBean authProduct) {
        this.authProduct = authProduct;
    }

    public BaseDataBean getCspLevel() {
        return cspLevel;
    }

    public void setCspLevel(BaseDataBean cspLevel) {
        this.cspLevel = cspLevel;
    }

    public BaseDataBean getProgram() {
        return program;
    }

    public void setProgram(BaseDataBean program) {
        this.program = program;
    }

    public String getZsNo() {
        return zsNo;
    }

    public void setZsNo(String zsNo) {
        this.zsNo = zsNo;
    }

    @Override
    public String toString() {
        return "SearchCriteriaBean{" +
                "dealerType=" + dealerType +
                ", address='" + address + '\'' +
                ", country=" + country +
                ", partnerName='" + partnerName + '\'' +
                ", authLevel=" + authLevel +
                ", authProduct=" + authProduct +
                ", cspLevel=" + cspLevel +
                ", program=" + program +
                ", zsNo='" + zsNo + '\'' +
                '}';
    }
}
