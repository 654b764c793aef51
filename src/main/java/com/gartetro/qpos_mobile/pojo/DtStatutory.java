package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one statutory tax name and number; also filled from StatutoryDetail rows.
 */
public class DtStatutory {

    @SerializedName("TaxName")
    @Expose
    private String taxName;
    @SerializedName("TaxNo")
    @Expose
    private String taxNo;

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
