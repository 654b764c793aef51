/*
 * Holds one row of a scheme's item list as Gson reads it from JSON. Each field is filled from the
 * key named in its @SerializedName, and the getters and setters only read and write those fields,
 * with no checks or conversion.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtSchemeItemList {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("MastId")
    @Expose
    private String mastId;
    /**
     * This is a primitive double, unlike the boxed numbers in DtSchemeMaster. An absent or null
     * key therefore leaves 0.0, and callers cannot tell a missing discount from a zero one.
     */
    @SerializedName("ItemDiscount")
    @Expose
    private double itemDiscount;
    @SerializedName("SpecificItemId")
    @Expose
    private String specificItemId;
    @SerializedName("SpecificItemName")
    @Expose
    private String specificItemName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMastId() {
        return mastId;
    }

    public void setMastId(String mastId) {
        this.mastId = mastId;
    }

    public double getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(double itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getSpecificItemId() {
        return specificItemId;
    }

    public void setSpecificItemId(String specificItemId) {
        this.specificItemId = specificItemId;
    }

    public String getSpecificItemName() {
        return specificItemName;
    }

    public void setSpecificItemName(String specificItemName) {
        this.specificItemName = specificItemName;
    }
}
