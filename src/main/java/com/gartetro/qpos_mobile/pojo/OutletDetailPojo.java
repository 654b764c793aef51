/*
 * Gson target for a reply carrying the same three Response* strings as the other reply classes
 * plus two record lists, dtOutletDetail and dtStatutory. Fields are filled by reflection from the
 * annotated keys; each getter returns the stored list itself and each setter swaps the reference.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletDetailPojo {

    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;
    @SerializedName("ResponseMsgType")
    @Expose
    private String responseMsgType;
    /**
     * Stays null if the key is absent, so a missing key (null) and an empty array (empty list)
     * look different to callers.
     */
    @SerializedName("dtOutletDetail")
    @Expose
    private List<DtOutletDetail> dtOutletDetail = null;
    /**
     * Uses the same key and DtStatutory element type as MasterDataPojo, so both replies decode
     * statutory rows identically.
     */
    @SerializedName("dtStatutory")
    @Expose
    private List<DtStatutory> dtStatutory = null;

    public List<DtOutletDetail> getDtOutletDetail() {
        return dtOutletDetail;
    }

    public void setDtOutletDetail(List<DtOutletDetail> dtOutletDetail) {
        this.dtOutletDetail = dtOutletDetail;
    }

    public List<DtStatutory> getDtStatutory() {
        return dtStatutory;
    }

    public void setDtStatutory(List<DtStatutory> dtStatutory) {
        this.dtStatutory = dtStatutory;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getResponseMsgType() {
        return responseMsgType;
    }

    public void setResponseMsgType(String responseMsgType) {
        this.responseMsgType = responseMsgType;
    }

}
