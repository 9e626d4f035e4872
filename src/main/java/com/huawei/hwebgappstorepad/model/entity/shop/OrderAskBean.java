/*
 * Holds the answer to an inquiry submission: the new order id, creation time, status, a
 * description and an error code, all as strings. Only the order id has a getter here; the other
 * fields are set but not read back through this class.
 */
package com.huawei.hwebgappstorepad.model.entity.shop;

import java.io.Serializable;

/**
 * 询价提交结果
 */
public class OrderAskBean implements Serializable {

    /**
     * A fixed value keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String orderid;
    private String createdated;
    private String description;
    private String errorCode;
    private String orderstatus;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setCreatedated(String createdated) {
        this.createdated = createdated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }
}
