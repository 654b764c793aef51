/*
 * Holds one tenant's settings as Gson maps them from the JSON keys in each @SerializedName. These
 * are contact and display strings, permission flags, two item-code length settings, a return-days
 * count and one untyped field. Every getter and setter only reads or writes its field with no
 * validation, so each boxed flag or number is null whenever its key is absent.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtTenant {

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Address")
    @Expose
    private String address;

    @SerializedName("Phone")
    @Expose
    private String phone;

    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;

    @SerializedName("Website")
    @Expose
    private String website;

    /**
     * A plain string: no decoding or loading happens here, so the caller must handle whatever form
     * the server sends it in.
     */
    @SerializedName("Logo")
    @Expose
    private String logo;

    /**
     * Null when absent, like every Boolean here, so if (getAllowSalesScheme()) throws
     * NullPointerException on a missing key.
     */
    @SerializedName("AllowSalesScheme")
    @Expose
    private Boolean allowSalesScheme;

    @SerializedName("IsAllowRateChange")
    @Expose
    private Boolean isAllowRateChange;

    @SerializedName("IsBackDateAllowed")
    @Expose
    private Boolean isBackDateAllowed;

    @SerializedName("OutletName")
    @Expose
    private String outletName;

    @SerializedName("CurrencyId")
    @Expose
    private String currencyId;

    /**
     * The field name starts with a lowercase w while the accessors use WS. Gson goes by the
     * annotation, so the JSON key stays WSItemCodeLength. The value stays null when absent, and
     * Gson reads it with an int parse, so a fractional JSON value such as 5.5 fails
     * deserialization of the whole object.
     */
    @SerializedName("WSItemCodeLength")
    @Expose
    private Integer wSItemCodeLength;

    @SerializedName("WSItemQtyLength")
    @Expose
    private Integer wSItemQtyLength;

    /**
     * Typed as Object, so Gson's default handling fills it with whatever JSON type arrives: a
     * String, a Double for any number, a Boolean, a Map for an object, a List for an array, or
     * null.
     */
    @SerializedName("DayCloseAllowDesktop")
    @Expose
    private Object dayCloseAllowDesktop;

    /**
     * An Integer count of days, null when absent. Nothing here bounds it, so zero or negative
     * values pass through unchanged.
     */
    @SerializedName("SalesReturnDays")
    @Expose
    private Integer salesReturnDays;

    /**
     * The first of four flags named NotAllowed. Each is a separate boxed Boolean, so one may be
     * null while the others are set.
     */
    @SerializedName("AdditionalChargeNotAllowed")
    @Expose
    private Boolean additionalChargeNotAllowed;
    @SerializedName("AdditionalDeductionNotAllowed")
    @Expose
    private Boolean additionalDeductionNotAllowed;
    @SerializedName("ManualDiscountNotAllowed")
    @Expose
    private Boolean manualDiscountNotAllowed;
    @SerializedName("SalesReturnNotAllowed")
    @Expose
    private Boolean salesReturnNotAllowed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Boolean getAllowSalesScheme() {
        return allowSalesScheme;
    }

    public void setAllowSalesScheme(Boolean allowSalesScheme) {
        this.allowSalesScheme = allowSalesScheme;
    }

    public Boolean getIsAllowRateChange() {
        return isAllowRateChange;
    }

    public void setIsAllowRateChange(Boolean isAllowRateChange) {
        this.isAllowRateChange = isAllowRateChange;
    }

    public Boolean getIsBackDateAllowed() {
        return isBackDateAllowed;
    }

    public void setIsBackDateAllowed(Boolean isBackDateAllowed) {
        this.isBackDateAllowed = isBackDateAllowed;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    /**
     * Auto-unboxing a null result into an int, as in a substring length, throws
     * NullPointerException.
     */
    public Integer getWSItemCodeLength() {
        return wSItemCodeLength;
    }

    public void setWSItemCodeLength(Integer wSItemCodeLength) {
        this.wSItemCodeLength = wSItemCodeLength;
    }

    public Integer getWSItemQtyLength() {
        return wSItemQtyLength;
    }

    public void setWSItemQtyLength(Integer wSItemQtyLength) {
        this.wSItemQtyLength = wSItemQtyLength;
    }

    /**
     * Returns the field uncast. Casting it straight to Boolean or String throws ClassCastException
     * when the JSON held another type, such as a number read as Double.
     */
    public Object getDayCloseAllowDesktop() {
        return dayCloseAllowDesktop;
    }

    public void setDayCloseAllowDesktop(Object dayCloseAllowDesktop) {
        this.dayCloseAllowDesktop = dayCloseAllowDesktop;
    }

    public Integer getSalesReturnDays() {
        return salesReturnDays;
    }

    public void setSalesReturnDays(Integer salesReturnDays) {
        this.salesReturnDays = salesReturnDays;
    }

    public Boolean getAdditionalChargeNotAllowed() {
        return additionalChargeNotAllowed;
    }

    public void setAdditionalChargeNotAllowed(Boolean additionalChargeNotAllowed) {
        this.additionalChargeNotAllowed = additionalChargeNotAllowed;
    }

    public Boolean getAdditionalDeductionNotAllowed() {
        return additionalDeductionNotAllowed;
    }

    public void setAdditionalDeductionNotAllowed(Boolean additionalDeductionNotAllowed) {
        this.additionalDeductionNotAllowed = additionalDeductionNotAllowed;
    }

    public Boolean getManualDiscountNotAllowed() {
        return manualDiscountNotAllowed;
    }

    public void setManualDiscountNotAllowed(Boolean manualDiscountNotAllowed) {
        this.manualDiscountNotAllowed = manualDiscountNotAllowed;
    }

    public Boolean getSalesReturnNotAllowed() {
        return salesReturnNotAllowed;
    }

    public void setSalesReturnNotAllowed(Boolean salesReturnNotAllowed) {
        this.salesReturnNotAllowed = salesReturnNotAllowed;
    }
}
