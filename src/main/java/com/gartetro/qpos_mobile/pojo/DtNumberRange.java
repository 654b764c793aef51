/*
 * Holds one number range record as Gson fills it from JSON, each field bound to the key named in
 * its SerializedName. There are only getters, so values can come only from deserialization.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one document number range; the Integer values are null when absent.
 */
public class DtNumberRange {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("DocTypeCode")
    @Expose
    private String docTypeCode;
    /**
     * Year, LastNo and NumLen are boxed, so unboxing one into an int when its key was missing
     * throws NullPointerException; null-check first.
     */
    @SerializedName("Year")
    @Expose
    private Integer year;
    @SerializedName("LastNo")
    @Expose
    private Integer lastNo;
    @SerializedName("NumLen")
    @Expose
    private Integer numLen;
    @SerializedName("Prefix")
    @Expose
    private String prefix;
    @SerializedName("Suffix")
    @Expose
    private String suffix;

    public String getId() {
        return id;
    }

    public String getDocTypeCode() {
        return docTypeCode;
    }

    public Integer getYear() {
        return year;
    }

    public Integer getLastNo() {
        return lastNo;
    }

    public Integer getNumLen() {
        return numLen;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }
}
