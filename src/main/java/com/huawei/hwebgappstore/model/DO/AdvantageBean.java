/*
 * Holds one advantage text tied to two product ids, with a getter and setter per field and no
 * logic.
 */
package com.huawei.hwebgappstore.model.DO;

/**
 * An advantage of a product in a comparison.
 */
public class AdvantageBean implements BaseDomain {
    /**
     * A fixed version keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String hwProductId;
    private String advantage;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHwProductId() {
        return hwProductId;
    }

    public void setHwProductId(String hwProductId) {
        this.hwProductId = hwProductId;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public AdvantageBean() {
    }

    /**
     * Takes the fields in declaration order; the no-argument constructor leaves all three null.
     */
    public AdvantageBean(String productId, String hwProductId, String advantage) {
        this.productId = productId;
        this.hwProductId = hwProductId;
        this.advantage = advantage;
    }
}
