/*
 * Plain holder with a getter and setter for each of its six text fields; it does no parsing or
 * checking.
 */
package com.gartetro.qpos_mobile.pojo;

/**
 * Invoice header row for the invoice list, every value as text.
 */
public class InvoiceMasterPojo {

    private String invoiceId;
    private String orderId;
    private String invoiceNumber;
    private String invoiceDate;
    private String customerName;
    /**
     * Date and amount are strings, so sorting or summing them needs parsing first. As text,
     * "900.00" sorts after "1000.00" because '9' comes after '1'.
     */
    private String totalAmount;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
