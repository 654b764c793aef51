/*
 * Gson target for a reply holding the three Response* strings and one list, dtResponse, of
 * DtDataPostOrderToServer records; getters return the stored references and setters replace them.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostOrderToServerPojo {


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
     * Null when the reply has no dtResponse key and an empty list when the key holds [], so
     * callers should handle both before reading rows.
     */
    @SerializedName("dtResponse")
    @Expose
    private List<DtDataPostOrderToServer> dtResponse = null;

    public List<DtDataPostOrderToServer> getDtResponse() {
        return dtResponse;
    }

    public void setDtResponse(List<DtDataPostOrderToServer> dtResponse) {
        this.dtResponse = dtResponse;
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
