/*
 * Carries outlet, tenant, store and plant ids and names, contact details, three Boolean flags and
 * DecimalPoints, read from JSON by Gson through the SerializedName keys. Every field is private
 * with only a getter, so an instance can't be changed once deserialized.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the outlet detail; the flags and DecimalPoints are null when absent.
 */
public class DtOutletDetail {

    @SerializedName("OutletId")
    @Expose
    private String outletId;
    @SerializedName("OutletName")
    @Expose
    private String outletName;
    @SerializedName("OutletType")
    @Expose
    private String outletType;
    @SerializedName("TenantId")
    @Expose
    private String tenantId;
    @SerializedName("TenantName")
    @Expose
    private String tenantName;
    @SerializedName("OutletAddress")
    @Expose
    private String outletAddress;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Website")
    @Expose
    private String website;
    /**
     * The key is StoreID with a capital ID, unlike OutletId, TenantId and PlantId. Gson matches
     * names case-sensitively, so each SerializedName must match its JSON key letter for letter.
     */
    @SerializedName("StoreID")
    @Expose
    private String storeID;
    @SerializedName("StoreName")
    @Expose
    private String storeName;
    @SerializedName("PlantId")
    @Expose
    private String plantId;
    @SerializedName("PlantName")
    @Expose
    private String plantName;
    /**
     * Boolean, not boolean: if a caller writes if (getIsAllowRateChange()) and the flag is null,
     * unboxing throws NullPointerException, whereas Boolean.TRUE.equals(getIsAllowRateChange())
     * treats null as false.
     */
    @SerializedName("IsAllowRateChange")
    @Expose
    private Boolean isAllowRateChange;
    @SerializedName("IsBackDateAllowed")
    @Expose
    private Boolean isBackDateAllowed;
    @SerializedName("AllowSalesScheme")
    @Expose
    private Boolean allowSalesScheme;
    /**
     * Integer like the flags, so a caller using it as a count needs its own default for null.
     */
    @SerializedName("DecimalPoints")
    @Expose
    private Integer decimalPoints;

    public String getOutletId() {
        return outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getOutletType() {
        return outletType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPlantId() {
        return plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public Boolean getIsAllowRateChange() {
        return isAllowRateChange;
    }

    public Boolean getIsBackDateAllowed() {
        return isBackDateAllowed;
    }

    public Boolean getAllowSalesScheme() {
        return allowSalesScheme;
    }

    public Integer getDecimalPoints() {
        return decimalPoints;
    }
}
