/*
 * One product line of an inquiry: image, price, name, number, series id and status, all kept as
 * strings. OrderBean holds a list of these that OrderDetailAdapter shows. Image and series id can
 * be set but have no getter in this class.
 */
package com.huawei.hwebgappstorepad.model.entity.shop;

import java.io.Serializable;

/**
 * 询价单中的单个产品
 */
public class OrderProductItem implements Serializable {

    /**
     * A fixed value keeps serialized items readable inside a serialized OrderBean.
     */
    private static final long serialVersionUID = 1L;

    private String productimg;
    /**
     * The price is a string as the server sent it; nothing here parses it.
     */
    private String productmoney;
    private String productname;
    private String productnumber;
    private String productseriesid;
    /**
     * The product's own status, separate from the order status on OrderBean.
     */
    private String productstatus;

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getProductmoney() {
        return productmoney;
    }

    public void setProductmoney(String productmoney) {
        this.productmoney = productmoney;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductnumber() {
        return productnumber;
    }

    public void setProductnumber(String productnumber) {
        this.productnumber = productnumber;
    }

    public void setProductseriesid(String productseriesid) {
        this.productseriesid = productseriesid;
    }

    public String getProductstatus() {
        return productstatus;
    }

    public void setProductstatus(String productstatus) {
        this.productstatus = productstatus;
    }
}
