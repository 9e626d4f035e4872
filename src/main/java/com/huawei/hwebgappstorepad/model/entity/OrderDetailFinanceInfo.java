/*
 * Serializable financial section of an order detail. It holds the payment and invoice status
 * names, the order, payable, paid and unpaid amounts, the pending, billed and unbilled billing
 * amounts, and a currency. All amounts are text, and no amount is computed from another. For
 * example, a payablesAmount of "100" and an actualPaidAmount of "40" do not produce an
 * unpaidAmount of "60"; that value must be set on its own.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * @category 订单详情财务信息
 * */
public class OrderDetailFinanceInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible; changing it breaks
     * deserialization of older instances.
     */
    private static final long serialVersionUID = -9110759040690125300L;
    private String paymentStatusName;
    private String invoiceStatusName;
    /**
     * Order amount.
     */
    private String amount; // 订单金额
    /**
     * Amount payable.
     */
    private String payablesAmount;  // 应付款金额
    /**
     * Amount already paid.
     */
    private String actualPaidAmount;  // 已付款金额
    /**
     * Amount not yet paid.
     */
    private String unpaidAmount;  // 未付款金额
    /**
     * These three billing amounts mirror the payment amounts above and are also set independently.
     */
    private String pendingBillingAmount;
    private String actualBilledAmount;
    private String unBilledAmount;
    /**
     * Kept apart from the amount strings, which carry no currency of their own here.
     */
    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentStatusName() {
        return paymentStatusName;
    }

    public void setPaymentStatusName(String paymentStatusName) {
        this.paymentStatusName = paymentStatusName;
    }

    public String getInvoiceStatusName() {
        return invoiceStatusName;
    }

    public void setInvoiceStatusName(String invoiceStatusName) {
        this.invoiceStatusName = invoiceStatusName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayablesAmount() {
        return payablesAmount;
    }

    public void setPayablesAmount(String payablesAmount) {
        this.payablesAmount = payablesAmount;
    }

    public String getActualPaidAmount() {
        return actualPaidAmount;
    }

    public void setActualPaidAmount(String actualPaidAmount) {
        this.actualPaidAmount = actualPaidAmount;
    }

    public String getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(String unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public String getPendingBillingAmount() {
        return pendingBillingAmount;
    }

    public void setPendingBillingAmount(String pendingBillingAmount) {
        this.pendingBillingAmount = pendingBillingAmount;
    }

    public String getActualBilledAmount() {
        return actualBilledAmount;
    }

    public void setActualBilledAmount(String actualBilledAmount) {
        this.actualBilledAmount = actualBilledAmount;
    }

    public String getUnBilledAmount() {
        return unBilledAmount;
    }

    public void setUnBilledAmount(String unBilledAmount) {
        this.unBilledAmount = unBilledAmount;
    }

    @Override
    public String toString() {
        // Lists every field except currency.
        return "OrderDetailFinanceInfo [paymentStatusName=" + paymentStatusName
                + ", invoiceStatusName=" + invoiceStatusName + ", amount=" + amount
                + ", payablesAmount=" + payablesAmount + ", actualPaidAmount=" + actualPaidAmount
                + ", unpaidAmount=" + unpaidAmount + ", pendingBillingAmount="
                + pendingBillingAmount + ", actualBilledAmount=" + actualBilledAmount
                + ", unBilledAmount=" + unBilledAmount + "]";
    }

}
