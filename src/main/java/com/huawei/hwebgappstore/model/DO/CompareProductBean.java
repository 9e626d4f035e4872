/*
 * Holds one product chosen for comparison as plain fields, with getters and setters and no logic.
 */
package com.huawei.hwebgappstore.model.DO;

/**
 * A product chosen for a comparison.
 */
public class CompareProductBean implements BaseDomain {
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    private String docName;
    private String imageUrl;
    private String withVendor;

    /**
     * Leaves every field null for the setters to fill.
     */
    public CompareProductBean() {
    }

    /**
     * Mind the parameter order: imageUrl and withVendor come before docName, which is last. So new
     * CompareProductBean("p1", "Name", "img", "v", "doc") sets imageUrl to "img" and docName to
     * "doc".
     */
    public CompareProductBean(String productId, String productName, String imageUrl, String withVendor,
                              String docName) {
        this.productId = productId;
        this.productName = productName;
        this.imageUrl = imageUrl;
        this.withVendor = withVendor;
        this.docName = docName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWithVendor() {
        return withVendor;
    }

    public void setWithVendor(String withVendor) {
        this.withVendor = withVendor;
    }
}
