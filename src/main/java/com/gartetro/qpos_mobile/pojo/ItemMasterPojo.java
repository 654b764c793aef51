/*
 * Wraps an item-list response: Gson fills dtItemList from the JSON array under that key, and the
 * three Response strings from the status fields beside it.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemMasterPojo {

    /**
     * With the explicit null initializer, a response without the dtItemList key leaves null rather
     * than an empty list, so callers must null-check before iterating. When the key is present,
     * Gson builds the list as an ArrayList of DtItemList.
     */
    @SerializedName("dtItemList")
    @Expose
    private List<DtItemList> dtItemList = null;
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;
    @SerializedName("ResponseMsgType")
    @Expose
    private String responseMsgType;

    public List<DtItemList> getDtItemList() {
        return dtItemList;
    }

    public void setDtItemList(List<DtItemList> dtItemList) {
        this.dtItemList = dtItemList;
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
