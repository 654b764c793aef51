/*
 * Gson model pairing a scheme group id with a name. The id's JSON key is spelt "SchemGroupId" and
 * the field and accessors use that same spelling, so the incoming key must match it exactly.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtSchemeGroupMaster {
    @SerializedName("SchemGroupId")
    @Expose
            private String schemGroupId;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getSchemGroupId() {
        return schemGroupId;
    }

    public void setSchemGroupId(String schemGroupId) {
        this.schemGroupId = schemGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
