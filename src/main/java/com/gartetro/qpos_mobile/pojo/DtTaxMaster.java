/*
 * Carries one tax entry as Gson maps it from the JSON keys in the @SerializedName annotations, and
 * the accessors only read and write those fields.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtTaxMaster {

    @SerializedName("TaxId")
    @Expose
    private String taxId;

    @SerializedName("TaxName")
    @Expose
    private String taxName;

    /**
     * A boxed Boolean, like IsInclusive, so a missing key reads as null. Unboxing that null in a
     * condition throws NullPointerException.
     */
    @SerializedName("IsApplicable")
    @Expose
    private Boolean isApplicable;

    @SerializedName("IsInclusive")
    @Expose
    private Boolean isInclusive;

    /**
     * Kept as the number sent, with no scaling or rounding, and null when the key is absent.
     * Arithmetic on getTaxPercentage() therefore needs a null check first.
     */
    @SerializedName("TaxPercentage")
    @Expose
    private Double taxPercentage;

    @SerializedName("TaxSubType")
    @Expose
    private String taxSubType;

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public Boolean getIsApplicable() {
        return isApplicable;
    }

    public void setIsApplicable(Boolean isApplicable) {
        this.isApplicable = isApplicable;
    }

    public Boolean getIsInclusive() {
        return isInclusive;
    }

    public void setIsInclusive(Boolean isInclusive) {
        this.isInclusive = isInclusive;
    }

    public Double getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(Double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public String getTaxSubType() {
        return taxSubType;
    }

    public void setTaxSubType(String taxSubType) {
        this.taxSubType = taxSubType;
    }
}
