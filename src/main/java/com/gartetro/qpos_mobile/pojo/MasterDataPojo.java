/*
 * Holds one Gson-decoded reply whose JSON object carries three response strings plus many lists of
 * records, each under its own "dt…" key. Gson fills the private fields by reflection through the
 * @SerializedName keys, so the getters and setters serve only code that reads or builds the object
 * afterwards. Every getter hands back the stored reference and every setter replaces it, so a
 * caller that changes a returned list changes what this object holds. A key missing from the JSON
 * leaves its field null, so callers must check each list before iterating.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterDataPojo {

    /**
     * The three Response* strings are kept as text exactly as sent; nothing here parses or checks
     * them, so any test of the outcome belongs to the caller.
     */
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;
    @SerializedName("ResponseMsgType")
    @Expose
    private String responseMsgType;
    @SerializedName("dtOutletUsers")
    @Expose
    private List<DtOutletUser> dtOutletUsers = null;
    /**
     * Typed as Object, so Gson decodes this key into its generic form: a JSON array becomes an
     * ArrayList of LinkedTreeMap entries and JSON numbers become Double, and callers must cast or
     * re-parse. The value lands here only if the JSON key is spelled exactly "dtCutomerList".
     */
    @SerializedName("dtCutomerList")
    @Expose
    private Object dtCutomerList;
    @SerializedName("dtSalesExeList")
    @Expose
    private List<DtSalesExeList> dtSalesExeList = null;
    @SerializedName("dtPaymentAccount")
    @Expose
    private List<DtPaymentAccount> dtPaymentAccount = null;
    @SerializedName("dtTaxMaster")
    @Expose
    private List<DtTaxMaster> dtTaxMaster = null;
    /**
     * Also Object, decoded the same generic way as dtCutomerList, so item rows arrive as maps
     * rather than typed records.
     */
    @SerializedName("dtItemList")
    @Expose
    private Object dtItemList;
    @SerializedName("dtTenant")
    @Expose
    private List<DtTenant> dtTenant = null;
    @SerializedName("dtPrint")
    @Expose
    private List<DtPrint> dtPrint = null;
    /**
     * Unlike most lists here these four have no initializer, which changes nothing: an unset field
     * is still null.
     */
    @SerializedName("dtState")
    @Expose
    private List<DtState> dtState;
    @SerializedName("dtCountry")
    @Expose
    private List<DtCountry> dtCountry;
    @SerializedName("dtCity")
    @Expose
    private List<DtCity> dtCity;
    @SerializedName("dtNumberRange")
    @Expose
    private List<DtNumberRange> dtNumberRange;
    @SerializedName("dtStatutory")
    @Expose
    private List<DtStatutory> dtStatutory = null;
    @SerializedName("dtSchemeGroupMaster")
    @Expose
    private List<DtSchemeGroupMaster> dtSchemeGroupMaster = null;
    @SerializedName("dtSchemeGroupTrans")
    @Expose
    private List<DtSchemeGroupTran> dtSchemeGroupTrans = null;
    @SerializedName("dtSchemeMaster")
    @Expose
    private List<DtSchemeMaster> dtSchemeMaster = null;
    @SerializedName("dtSchemeItemList")
    @Expose
    private List<DtSchemeItemList> dtSchemeItemList = null;

    /**
     * Returns the live list, not a copy; null when the reply lacked dtOutletUsers.
     */
    public List<DtOutletUser> getDtOutletUsers() {
        return dtOutletUsers;
    }

    public void setDtOutletUsers(List<DtOutletUser> dtOutletUsers) {
        this.dtOutletUsers = dtOutletUsers;
    }

    /**
     * Returns the raw Gson value, which may be a List, a Map, a String, a number or null depending
     * on the JSON, so check with instanceof before casting.
     */
    public Object getDtCutomerList() {
        return dtCutomerList;
    }

    /**
     * Accepts any object; when this instance is serialized with Gson, the value is written
     * according to its runtime type.
     */
    public void setDtCutomerList(Object dtCutomerList) {
        this.dtCutomerList = dtCutomerList;
    }

    public List<DtSalesExeList> getDtSalesExeList() {
        return dtSalesExeList;
    }

    public void setDtSalesExeList(List<DtSalesExeList> dtSalesExeList) {
        this.dtSalesExeList = dtSalesExeList;
    }

    public List<DtPaymentAccount> getDtPaymentAccount() {
        return dtPaymentAccount;
    }

    public void setDtPaymentAccount(List<DtPaymentAccount> dtPaymentAccount) {
        this.dtPaymentAccount = dtPaymentAccount;
    }

    public List<DtTaxMaster> getDtTaxMaster() {
        return dtTaxMaster;
    }

    public void setDtTaxMaster(List<DtTaxMaster> dtTaxMaster) {
        this.dtTaxMaster = dtTaxMaster;
    }

    public Object getDtItemList() {
        return dtItemList;
    }

    public void setDtItemList(Object dtItemList) {
        this.dtItemList = dtItemList;
    }

    public List<DtTenant> getDtTenant() {
        return dtTenant;
    }

    public void setDtTenant(List<DtTenant> dtTenant) {
        this.dtTenant = dtTenant;
    }

    public List<DtPrint> getDtPrint() {
        return dtPrint;
    }

    public void setDtPrint(List<DtPrint> dtPrint) {
        this.dtPrint = dtPrint;
    }

    public List<DtState> getDtState() {
        return dtState;
    }

    public void setDtState(List<DtState> dtState) {
        this.dtState = dtState;
    }

    public List<DtCountry> getDtCountry() {
        return dtCountry;
    }

    public void setDtCountry(List<DtCountry> dtCountry) {
        this.dtCountry = dtCountry;
    }

    public List<DtCity> getDtCity() {
        return dtCity;
    }

    public void setDtCity(List<DtCity> dtCity) {
        this.dtCity = dtCity;
    }

    public List<DtNumberRange> getDtNumberRange() {
        return dtNumberRange;
    }

    public void setDtNumberRange(List<DtNumberRange> dtNumberRange) {
        this.dtNumberRange = dtNumberRange;
    }

    public List<DtStatutory> getDtStatutory() {
        return dtStatutory;
    }

    public void setDtStatutory(List<DtStatutory> dtStatutory) {
        this.dtStatutory = dtStatutory;
    }

    public List<DtSchemeGroupMaster> getDtSchemeGroupMaster() {
        return dtSchemeGroupMaster;
    }

    public void setDtSchemeGroupMaster(List<DtSchemeGroupMaster> dtSchemeGroupMaster) {
        this.dtSchemeGroupMaster = dtSchemeGroupMaster;
    }

    public List<DtSchemeGroupTran> getDtSchemeGroupTrans() {
        return dtSchemeGroupTrans;
    }

    public void setDtSchemeGroupTrans(List<DtSchemeGroupTran> dtSchemeGroupTrans) {
        this.dtSchemeGroupTrans = dtSchemeGroupTrans;
    }

    public List<DtSchemeMaster> getDtSchemeMaster() {
        return dtSchemeMaster;
    }

    public void setDtSchemeMaster(List<DtSchemeMaster> dtSchemeMaster) {
        this.dtSchemeMaster = dtSchemeMaster;
    }

    public List<DtSchemeItemList> getDtSchemeItemList() {
        return dtSchemeItemList;
    }

    public void setDtSchemeItemList(List<DtSchemeItemList> dtSchemeItemList) {
        this.dtSchemeItemList = dtSchemeItemList;
    }

    /**
     * Null when the reply had no ResponseCode key, so comparisons should guard against null.
     */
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
