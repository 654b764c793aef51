/*
 * Gson model for five order-posting fields, each mapped to the JSON key named in its
 * SerializedName annotation and marked with Expose so it is kept when a serializer is limited to
 * exposed fields.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtDataPostOrderToServer {

    @SerializedName("POSRefNo")
    @Expose
    private String pOSRefNo;
    @SerializedName("InvoiceType")
    @Expose
    private String invoiceType;
    /**
     * Boolean wrappers rather than boolean, so an unset flag stays null; Gson leaves null fields
     * out of its output unless it is told to serialize nulls.
     */
    @SerializedName("IsTempPost")
    @Expose
    private Boolean isTempPost;
    @SerializedName("IsPOSPost")
    @Expose
    private Boolean isPOSPost;
    @SerializedName("Remarks")
    @Expose
    private String remarks;

    public String getPOSRefNo() {
        return pOSRefNo;
    }

    public void setPOSRefNo(String pOSRefNo) {
        this.pOSRefNo = pOSRefNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Boolean getIsTempPost() {
        return isTempPost;
    }

    public void setIsTempPost(Boolean isTempPost) {
        this.isTempPost = isTempPost;
    }

    public Boolean getIsPOSPost() {
        return isPOSPost;
    }

    public void setIsPOSPost(Boolean isPOSPost) {
        this.isPOSPost = isPOSPost;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
