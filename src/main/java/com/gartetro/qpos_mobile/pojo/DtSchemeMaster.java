/*
 * Carries one scheme definition as Gson maps it from the JSON keys named in each @SerializedName.
 * It covers identity and validity window, flags, type strings, and five numbered sets of a From/To
 * threshold pair, an ApplicableQPA value and an ApplicablePerAmt value. Every getter and setter
 * only reads or writes its field. Nothing here compares the sets, parses dates or checks ranges,
 * so any rule about how they combine lives with the caller. Numbers and flags are boxed, so each
 * can be null when its key is absent or null in the JSON.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtSchemeMaster {

    @SerializedName("SchemeId")
    @Expose
    private String schemeId;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Kept as the raw JSON string with no parsing. The date format is whatever the server sends,
     * and any comparison against the current date needs parsing by the caller.
     */
    @SerializedName("ValidFrom")
    @Expose
    private String validFrom;
    @SerializedName("ValidTo")
    @Expose
    private String validTo;
    /**
     * Boxed Boolean, so it reads null when the key is missing. Auto-unboxing that null, as in if
     * (getActive()), throws NullPointerException, while Boolean.TRUE.equals(getActive()) treats
     * null as false.
     */
    @SerializedName("Active")
    @Expose
    private Boolean active;
    @SerializedName("BillingLevel")
    @Expose
    private String billingLevel;
    @SerializedName("SchemeType")
    @Expose
    private String schemeType;
    @SerializedName("CouponRequired")
    @Expose
    private Boolean couponRequired;
    /**
     * A Double rather than an integer type, so a count arrives as a value such as 2.0 and must be
     * converted before use as an index or loop bound.
     */
    @SerializedName("ApplicableCount")
    @Expose
    private Double applicableCount;
    /**
     * The fields with suffix 1 start here: ThreshholdValueFrom1, ThreshholdValueTo1,
     * ApplicableQPA1 and, further down, ApplicablePerAmt1. Suffixes 2 to 5 repeat the same
     * pattern. No code here requires From to be at most To, or one numbered range not to overlap
     * another.
     */
    @SerializedName("ThreshholdValueFrom1")
    @Expose
    private Double threshholdValueFrom1;
    @SerializedName("ThreshholdValueTo1")
    @Expose
    private Double threshholdValueTo1;
    @SerializedName("ApplicableQPA1")
    @Expose
    private Double applicableQPA1;
    @SerializedName("ThreshholdValueFrom2")
    @Expose
    private Double threshholdValueFrom2;
    @SerializedName("ThreshholdValueTo2")
    @Expose
    private Double threshholdValueTo2;
    @SerializedName("ApplicableQPA2")
    @Expose
    private Double applicableQPA2;
    @SerializedName("ThreshholdValueFrom3")
    @Expose
    private Double threshholdValueFrom3;
    @SerializedName("ThreshholdValueTo3")
    @Expose
    private Double threshholdValueTo3;
    @SerializedName("ApplicableQPA3")
    @Expose
    private Double applicableQPA3;
    @SerializedName("ThreshholdValueFrom4")
    @Expose
    private Double threshholdValueFrom4;
    @SerializedName("ThreshholdValueTo4")
    @Expose
    private Double threshholdValueTo4;
    /**
     * Like the other tier values, this is a boxed Double, so a missing or null key reads as null
     * instead of 0.0.
     */
    @SerializedName("ApplicableQPA4")
    @Expose
    private Double applicableQPA4;
    /**
     * Suffix 5 is the last set. There are no fields for a sixth, so Gson ignores any such key in
     * the JSON, as it does any unknown key.
     */
    @SerializedName("ThreshholdValueFrom5")
    @Expose
    private Double threshholdValueFrom5;
    @SerializedName("ThreshholdValueTo5")
    @Expose
    private Double threshholdValueTo5;
    @SerializedName("ApplicableQPA5")
    @Expose
    private Double applicableQPA5;
    /**
     * ApplicablePerAmt values are numbered 1 to 5 like the threshold sets above. Each is a
     * separate boxed Double, so one may be null while the thresholds with its suffix are set.
     */
    @SerializedName("ApplicablePerAmt1")
    @Expose
    private Double applicablePerAmt1;
    @SerializedName("ApplicablePerAmt2")
    @Expose
    private Double applicablePerAmt2;
    @SerializedName("ApplicablePerAmt3")
    @Expose
    private Double applicablePerAmt3;
    @SerializedName("ApplicablePerAmt4")
    @Expose
    private Double applicablePerAmt4;
    @SerializedName("ApplicablePerAmt5")
    @Expose
    private Double applicablePerAmt5;
    /**
     * OrderType, TriggerOn and ApplicableOn, like BillingLevel and SchemeType, are free strings.
     * No set of allowed values is enforced here, so matching on them depends on the exact text and
     * case sent in the JSON.
     */
    @SerializedName("OrderType")
    @Expose
    private String orderType;
    @SerializedName("TriggerOn")
    @Expose
    private String triggerOn;
    @SerializedName("ApplicableOn")
    @Expose
    private String applicableOn;

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getBillingLevel() {
        return billingLevel;
    }

    public void setBillingLevel(String billingLevel) {
        this.billingLevel = billingLevel;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    /**
     * Null when CouponRequired was absent, and unboxing it directly throws NullPointerException,
     * as with getActive.
     */
    public Boolean getCouponRequired() {
        return couponRequired;
    }

    public void setCouponRequired(Boolean couponRequired) {
        this.couponRequired = couponRequired;
    }

    public Double getApplicableCount() {
        return applicableCount;
    }

    public void setApplicableCount(Double applicableCount) {
        this.applicableCount = applicableCount;
    }

    /**
     * Returns null rather than 0.0 when the key was absent. Arithmetic such as amount >=
     * getThreshholdValueFrom1() then unboxes the null and throws NullPointerException.
     */
    public Double getThreshholdValueFrom1() {
        return threshholdValueFrom1;
    }

    public void setThreshholdValueFrom1(Double threshholdValueFrom1) {
        this.threshholdValueFrom1 = threshholdValueFrom1;
    }

    /**
     * The bound is returned as stored. Whether it counts as inclusive is decided by the comparison
     * the caller writes, not here.
     */
    public Double getThreshholdValueTo1() {
        return threshholdValueTo1;
    }

    public void setThreshholdValueTo1(Double threshholdValueTo1) {
        this.threshholdValueTo1 = threshholdValueTo1;
    }

    public Double getApplicableQPA1() {
        return applicableQPA1;
    }

    public void setApplicableQPA1(Double applicableQPA1) {
        this.applicableQPA1 = applicableQPA1;
    }

    public Double getThreshholdValueFrom2() {
        return threshholdValueFrom2;
    }

    public void setThreshholdValueFrom2(Double threshholdValueFrom2) {
        this.threshholdValueFrom2 = threshholdValueFrom2;
    }

    public Double getThreshholdValueTo2() {
        return threshholdValueTo2;
    }

    public void setThreshholdValueTo2(Double threshholdValueTo2) {
        this.threshholdValueTo2 = threshholdValueTo2;
    }

    public Double getApplicableQPA2() {
        return applicableQPA2;
    }

    public void setApplicableQPA2(Double applicableQPA2) {
        this.applicableQPA2 = applicableQPA2;
    }

    public Double getThreshholdValueFrom3() {
        return threshholdValueFrom3;
    }

    public void setThreshholdValueFrom3(Double threshholdValueFrom3) {
        this.threshholdValueFrom3 = threshholdValueFrom3;
    }

    public Double getThreshholdValueTo3() {
        return threshholdValueTo3;
    }

    public void setThreshholdValueTo3(Double threshholdValueTo3) {
        this.threshholdValueTo3 = threshholdValueTo3;
    }

    public Double getApplicableQPA3() {
        return applicableQPA3;
    }

    public void setApplicableQPA3(Double applicableQPA3) {
        this.applicableQPA3 = applicableQPA3;
    }

    public Double getThreshholdValueFrom4() {
        return threshholdValueFrom4;
    }

    public void setThreshholdValueFrom4(Double threshholdValueFrom4) {
        this.threshholdValueFrom4 = threshholdValueFrom4;
    }

    public Double getThreshholdValueTo4() {
        return threshholdValueTo4;
    }

    public void setThreshholdValueTo4(Double threshholdValueTo4) {
        this.threshholdValueTo4 = threshholdValueTo4;
    }

    /**
     * Returns null when the key was absent, like the other tier getters.
     */
    public Double getApplicableQPA4() {
        return applicableQPA4;
    }

    /**
     * Stores the boxed value as given, so a null argument is kept as null.
     */
    public void setApplicableQPA4(Double applicableQPA4) {
        this.applicableQPA4 = applicableQPA4;
    }

    public Double getThreshholdValueFrom5() {
        return threshholdValueFrom5;
    }

    public void setThreshholdValueFrom5(Double threshholdValueFrom5) {
        this.threshholdValueFrom5 = threshholdValueFrom5;
    }

    public Double getThreshholdValueTo5() {
        return threshholdValueTo5;
    }

    public void setThreshholdValueTo5(Double threshholdValueTo5) {
        this.threshholdValueTo5 = threshholdValueTo5;
    }

    public Double getApplicableQPA5() {
        return applicableQPA5;
    }

    public void setApplicableQPA5(Double applicableQPA5) {
        this.applicableQPA5 = applicableQPA5;
    }

    /**
     * Returns null when ApplicablePerAmt1 was absent, whether or not the suffix 1 thresholds are
     * present.
     */
    public Double getApplicablePerAmt1() {
        return applicablePerAmt1;
    }

    public void setApplicablePerAmt1(Double applicablePerAmt1) {
        this.applicablePerAmt1 = applicablePerAmt1;
    }

    public Double getApplicablePerAmt2() {
        return applicablePerAmt2;
    }

    public void setApplicablePerAmt2(Double applicablePerAmt2) {
        this.applicablePerAmt2 = applicablePerAmt2;
    }

    public Double getApplicablePerAmt3() {
        return applicablePerAmt3;
    }

    public void setApplicablePerAmt3(Double applicablePerAmt3) {
        this.applicablePerAmt3 = applicablePerAmt3;
    }

    public Double getApplicablePerAmt4() {
        return applicablePerAmt4;
    }

    public void setApplicablePerAmt4(Double applicablePerAmt4) {
        this.applicablePerAmt4 = applicablePerAmt4;
    }

    public Double getApplicablePerAmt5() {
        return applicablePerAmt5;
    }

    public void setApplicablePerAmt5(Double applicablePerAmt5) {
        this.applicablePerAmt5 = applicablePerAmt5;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTriggerOn() {
        return triggerOn;
    }

    public void setTriggerOn(String triggerOn) {
        this.triggerOn = triggerOn;
    }

    public String getApplicableOn() {
        return applicableOn;
    }

    public void setApplicableOn(String applicableOn) {
        this.applicableOn = applicableOn;
    }

}
