/*
 * Declares the Retrofit endpoints the app calls on the POS server: form-encoded POSTs that fetch
 * master and item data, register the device, and upload invoices or sales returns, plus one GET
 * that sends an OTP through an SMS gateway. Every POST starts with the same three fields: device
 * registration key, fingerprint key and enterprise id. Paths are relative, so they resolve against
 * the base URL of the Retrofit instance that creates the proxy. Gson parses each response into the
 * pojo named in its Call type.
 */
package com.gartetro.qpos_mobile.rest;

import com.gartetro.qpos_mobile.pojo.ItemMasterPojo;
import com.gartetro.qpos_mobile.pojo.MasterDataPojo;
import com.gartetro.qpos_mobile.pojo.OutletDetailPojo;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("api/POS/API/POSRetailAPI/RetailMasterDesktop")
    Call<MasterDataPojo> getMasterData(@Field("DeviceRegistrationKey") String registrationKey, @Field("DeviceFingerPrintKey") String fingerprintKey, @Field("EnterpriseId") String enterpridesId);

    @FormUrlEncoded
    @POST("api/POS/API/POSRetailAPI/RetailMasterDesktopItems")
    Call<ItemMasterPojo> getItemMasterData(@Field("DeviceRegistrationKey") String registrationKey, @Field("DeviceFingerPrintKey") String fingerprintKey, @Field("EnterpriseId") String enterpridesId);

    @FormUrlEncoded
    @POST("api/POS/API/POSRetailAPI/DeviceRegistration")
    Call<OutletDetailPojo> registerDevice(@Field("DeviceRegistrationKey") String registrationKey, @Field("DeviceFingerPrintKey") String fingerprintKey, @Field("EnterpriseId") String enterpriseId);

    /**
     * Invoice header, lines and payments travel as three pre-serialized JSON strings inside form
     * fields, so the caller must build those strings first; outlet, tenant and IsOWN are also sent
     * as plain strings.
     */
    @FormUrlEncoded
    @POST("api/POS/API/CommonAPI/IncoicePostByDevice")
    Call<PostOrderToServerPojo> postDataToServer(@Field("DeviceRegistrationKey") String registrationKey, @Field("DeviceFingerPrintKey") String fingerprintKey, @Field("EnterpriseId") String enterpriseId, @Field("POSRetailOutletId") String outletId, @Field("TenantId") String TenantId, @Field("IsOWN") String IsOWN, @Field("Json_InvoiceMaster") String InvoiceMaster, @Field("Json_InvoiceTrans") String InvoiceTrans, @Field("Json_InvoicePayment") String InvoicePayment);

    /**
     * Takes the same fields as postDataToServer except IsOWN, and uses the same response type.
     */
    @FormUrlEncoded
    @POST("api/POS/API/CommonAPI/SalesReturnPostByDevice")
    Call<PostOrderToServerPojo> postSalesReturnToServer(@Field("DeviceRegistrationKey") String registrationKey, @Field("DeviceFingerPrintKey") String fingerprintKey, @Field("EnterpriseId") String enterpriseId, @Field("POSRetailOutletId") String outletId, @Field("TenantId") String TenantId, @Field("Json_InvoiceMaster") String InvoiceMaster, @Field("Json_InvoiceTrans") String InvoiceTrans, @Field("Json_InvoicePayment") String InvoicePayment);


    /**
     * Sends username, password, mobile, sender and message as URL query parameters. The Object
     * return type makes Gson produce generic maps and lists instead of a typed pojo.
     */
    @GET("sms_api/sendsms.php")
    Call<Object> pushOTP(@Query("username") String username, @Query("password") String password, @Query("mobile") String mobile, @Query("sendername") String senderName, @Query("message") String message);
}
