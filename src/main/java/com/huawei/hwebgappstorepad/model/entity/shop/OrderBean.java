/*
 * Holds one inquiry as ShopAskDetailView shows it: the dealer's contact, the customer's contact,
 * the creation time, the status and the products. Values are kept exactly as set, with no parsing
 * or checks. A null order id is what ShopAskDetailView treats as "no inquiry found", so a parser
 * should leave it null when the server returns nothing.
 */
package com.huawei.hwebgappstorepad.model.entity.shop;

import java.io.Serializable;
import java.util.List;

/**
 * 询价单（订单）信息及其产品列表
 */
public class OrderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shown as the inquiry number; its presence is the sign of a found inquiry.
     */
    private String orderid;
    /**
     * The franchiser fields fill the partner name, address and phone of the detail pane.
     */
    private String franchiserName;
    private String franchiserAddress;
    private String franchiserTel;
    /**
     * Shown in the pane's process time field as the server sent it.
     */
    private String createdated;
    /**
     * The u fields are the customer: name, telephone, email and company name.
     */
    private String uname;
    private String utelephone;
    private String uemail;
    private String uconame;
    /**
     * Passed to OrderDetailAdapter with the product list, beside each product's own status.
     */
    private String orderstatus;
    /**
     * Null when never set; the list is handed to the adapter as it stands.
     */
    private List<OrderProductItem> orderProductList;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public String getFranchiserAddress() {
        return franchiserAddress;
    }

    public void setFranchiserAddress(String franchiserAddress) {
        this.franchiserAddress = franchiserAddress;
    }

    public String getFranchiserTel() {
        return franchiserTel;
    }

    public void setFranchiserTel(String franchiserTel) {
        this.franchiserTel = franchiserTel;
    }

    public String getCreatedated() {
        return createdated;
    }

    public void setCreatedated(String createdated) {
        this.createdated = createdated;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUtelephone() {
        return utelephone;
    }

    public void setUtelephone(String utelephone) {
        this.utelephone = utelephone;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getUconame() {
        return uconame;
    }

    public void setUconame(String uconame) {
        this.uconame = uconame;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public List<OrderProductItem> getOrderProductList() {
        return orderProductList;
    }

    public void setOrderProductList(List<OrderProductItem> orderProductList) {
        this.orderProductList = orderProductList;
    }
}
