/*
 * Describes one payment account configuration as pairs of id and display name for mode, type,
 * account and voucher. Gson fills it through the SerializedName keys, and the public setters let
 * other code build one without JSON.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one payment account; also filled from PaymentMethod rows.
 */
public class DtPaymentAccount {

    /**
     * Ids and names come in pairs (PaymentModeId/PaymentModeName, PaymentType/PaymentTypeName,
     * PaymentAccountId/PaymentAccountName, VoucherTypeId/PaymentVoucherName). Each setter changes
     * one side only, so code that changes an id must also set its matching name to keep the pair
     * in step.
     */
    @SerializedName("AccountConfigId")
    @Expose
    private String accountConfigId;
    @SerializedName("PaymentModeId")
    @Expose
    private String paymentModeId;
    @SerializedName("PaymentModeName")
    @Expose
    private String paymentModeName;
    @SerializedName("PaymentType")
    @Expose
    private String paymentType;
    @SerializedName("PaymentTypeName")
    @Expose
    private String paymentTypeName;
    @SerializedName("PaymentAccountId")
    @Expose
    private String paymentAccountId;
    @SerializedName("PaymentAccountName")
    @Expose
    private String paymentAccountName;
    /**
     * VoucherTypeId pairs with the key PaymentVoucherName, not a VoucherTypeName key.
     */
    @SerializedName("VoucherTypeId")
    @Expose
    private String voucherTypeId;
    @SerializedName("PaymentVoucherName")
    @Expose
    private String paymentVoucherName;

    public String getAccountConfigId() {
        return accountConfigId;
    }

    /**
     * Each setter stores its argument as given, null included, with no check.
     */
    public void setAccountConfigId(String accountConfigId) {
        this.accountConfigId = accountConfigId;
    }

    public String getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getPaymentAccountId() {
        return paymentAccountId;
    }

    public void setPaymentAccountId(String paymentAccountId) {
        this.paymentAccountId = paymentAccountId;
    }

    public String getPaymentAccountName() {
        return paymentAccountName;
    }

    public void setPaymentAccountName(String paymentAccountName) {
        this.paymentAccountName = paymentAccountName;
    }

    public String getVoucherTypeId() {
        return voucherTypeId;
    }

    public void setVoucherTypeId(String voucherTypeId) {
        this.voucherTypeId = voucherTypeId;
    }

    public String getPaymentVoucherName() {
        return paymentVoucherName;
    }

    public void setPaymentVoucherName(String paymentVoucherName) {
        this.paymentVoucherName = paymentVoucherName;
    }
}
