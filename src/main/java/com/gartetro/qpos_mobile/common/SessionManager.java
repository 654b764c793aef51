/*
 * Keeps app settings and login state in one private SharedPreferences store named myPrefsSession,
 * reached through static getters and setters. The constructor fills the two static fields, so a
 * SessionManager must be built with a Context before any static method runs, or the first call
 * throws NullPointerException. Each getter gives its own default for a key that was never saved,
 * and each setter writes one key through the shared editor and saves it at once. Building another
 * instance reopens the same named store and replaces the shared editor.
 */
package com.gartetro.qpos_mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class SessionManager {

    /**
     * Shared by every static method and null until the constructor has run once.
     */
    private static SharedPreferences myPrefsSession;
    /**
     * One editor reused by all setters; each setter puts a single key and saves right away.
     */
    private static SharedPreferences.Editor prefsEditorSession;

    /**
     * Reassigns the static fields from this context; later calls use the instance built last, but
     * every instance opens the same store under MODE_PRIVATE.
     */
    public SessionManager(Context context) {
        myPrefsSession = context.getSharedPreferences("myPrefsSession", Context.MODE_PRIVATE);
        prefsEditorSession = myPrefsSession.edit();
    }

    public static String getURL() {
        // Falls back to the built-in server address when no url has been saved.
        return myPrefsSession.getString("url", "https://pos-server.example/");
    }

    public static void setURL(String url) {
        prefsEditorSession.putString("url", url);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getURL already sees the new value.
        prefsEditorSession.apply();
    }

    public static String getSmsURL() {
        return myPrefsSession.getString("smsUrl", "https://priority.muzztech.in/");
    }

    public static void setSmsURL(String smsUrl) {
        prefsEditorSession.putString("smsUrl", smsUrl);
        prefsEditorSession.apply();
    }

    /**
     * Reports true until setFirstTime(false) has been saved, because an unset key defaults to
     * true.
     */
    public static boolean isFirstTime() {
        return myPrefsSession.getBoolean("isFirstTime", true);
    }

    public static void setFirstTime(boolean isFirstTime) {
        prefsEditorSession.putBoolean("isFirstTime", isFirstTime);
        prefsEditorSession.apply();
    }

    /**
     * An unset key reads as false.
     */
    public static boolean isLogin() {
        return myPrefsSession.getBoolean("isLogin", false);
    }

    public static void setLogin(boolean isLogin) {
        prefsEditorSession.putBoolean("isLogin", isLogin);
        prefsEditorSession.apply();
    }

    /**
     * String getters here default to an empty string, so a caller gets "" rather than null for a
     * key never set.
     */
    public static String getDeviceID() {
        return myPrefsSession.getString("deviceID", "");
    }

    public static void setDeviceID(String deviceID) {
        prefsEditorSession.putString("deviceID", deviceID);
        prefsEditorSession.apply();
    }

    public static String getEnterpriseID() {
        return myPrefsSession.getString("enterpriseID", "");
    }

    public static void setEnterpriseID(String enterpriseID) {
        prefsEditorSession.putString("enterpriseID", enterpriseID);
        prefsEditorSession.apply();
    }

    public static String getRegistrationKey() {
        return myPrefsSession.getString("registrationKey", "");
    }

    public static void setRegistrationKey(String registrationKey) {
        prefsEditorSession.putString("registrationKey", registrationKey);
        prefsEditorSession.apply();
    }

    public static String getConfiguredAccountId() {
        return myPrefsSession.getString("configuredAccountId", "");
    }

    /**
     * Unlike the other setters this one saves with commit, which writes to disk on the calling
     * thread before it returns.
     */
    public static void configuredAccountId(String accountId) {
        prefsEditorSession.putString("configuredAccountId", accountId);
        prefsEditorSession.commit();
    }

    public static String getOutletType() {
        return myPrefsSession.getString("outletType", "");
    }

    public static void setOutletType(String outletType) {
        prefsEditorSession.putString("outletType", outletType);
        prefsEditorSession.apply();
    }

    public static String getOutletID() {
        return myPrefsSession.getString("outletID", "");
    }

    public static void setOutletID(String outletID) {
        prefsEditorSession.putString("outletID", outletID);
        prefsEditorSession.apply();
    }

    public static String getTenantID() {
        return myPrefsSession.getString("tenantID", "");
    }

    public static void setTenantID(String tenantID) {
        prefsEditorSession.putString("tenantID", tenantID);
        prefsEditorSession.apply();
    }

    public static String getUserID() {
        return myPrefsSession.getString("userID", "");
    }

    public static void setUserID(String userID) {
        prefsEditorSession.putString("userID", userID);
        prefsEditorSession.apply();
    }

    public static String getUserName() {
        return myPrefsSession.getString("userName", "");
    }

    public static void setUserName(String userName) {
        prefsEditorSession.putString("userName", userName);
        prefsEditorSession.apply();
    }

    public static String getUserImage() {
        return myPrefsSession.getString("userImage", "");
    }

    public static void setUserImage(String img) {
        prefsEditorSession.putString("userImage", img);
        prefsEditorSession.apply();
    }
    public static String getUserRole() {
        return myPrefsSession.getString("userRole", "");
    }

    public static void setUserRole(String userRole) {
        prefsEditorSession.putString("userRole", userRole);
        prefsEditorSession.apply();
    }

    /**
     * When no value is stored, the default is the current year taken from the device calendar at
     * the moment of the call, so it follows the clock until setYearKey saves a fixed value.
     */
    public static int getYearKey() {
        return myPrefsSession.getInt("yearKey", (Calendar.getInstance().get(Calendar.YEAR)));
    }

    public static void setYearKey(int yearKey) {
        prefsEditorSession.putInt("yearKey", yearKey);
        prefsEditorSession.apply();
    }

    /**
     * Each boolean flag from here on reads as false while its key is unset.
     */
    public static boolean IsAllowRateChange() { return myPrefsSession.getBoolean("isAllowRateChange", false); }

    public static void setAllowRateChange(boolean isRateAllowed) {
        prefsEditorSession.putBoolean("isAllowRateChange", isRateAllowed);
        prefsEditorSession.apply();
    }

    public static boolean isBackDateAllowed() { return myPrefsSession.getBoolean("isBackDateAllowed", false); }

    public static void setBackDateAllowed(boolean isBackDateAllowed) {
        prefsEditorSession.putBoolean("isBackDateAllowed", isBackDateAllowed);
        prefsEditorSession.apply();
    }

    public static boolean isAllowSalesScheme() { return myPrefsSession.getBoolean("isAllowSalesScheme", false); }

    public static void setAllowSalesScheme(boolean isAllowSalesScheme) {
        prefsEditorSession.putBoolean("isAllowSalesScheme", isAllowSalesScheme);
        prefsEditorSession.apply();
    }

    /**
     * Stored as a String, so callers must parse it; "2" is returned when nothing has been saved.
     */
    public static String getDecimal() {return  myPrefsSession.getString("Decimal","2"); }

    public static void setDecimal(String decimal) {
        prefsEditorSession.putString("Decimal",decimal);
        prefsEditorSession.apply();
    }

    /**
     * Returns 20000 while no timeout has been stored.
     */
    public static int getTimeout() {return  myPrefsSession.getInt("Timeout",20000); }

    public static void setTimeout(int timeout) {
        prefsEditorSession.putInt("Timeout",timeout);
        prefsEditorSession.apply();
    }

    public static boolean isAdditionalChargeNotAllowed() { return myPrefsSession.getBoolean("isAdditionalChargeNotAllowed", false); }

    public static void setAdditionalChargeNotAllowed(boolean isAdditionalChargeNotAllowed) {
        prefsEditorSession.putBoolean("isAdditionalChargeNotAllowed", isAdditionalChargeNotAllowed);
        prefsEditorSession.apply();
    }

    public static boolean isAdditionalDeductionNotAllowed() { return myPrefsSession.getBoolean("isAdditionalDeductionNotAllowed", false); }

    public static void setAdditionalDeductionNotAllowed(boolean isAdditionalDeductionNotAllowed) {
        prefsEditorSession.putBoolean("isAdditionalDeductionNotAllowed", isAdditionalDeductionNotAllowed);
        prefsEditorSession.apply();
    }

    public static boolean isManualDiscountNotAllowed() { return myPrefsSession.getBoolean("isManualDiscountNotAllowed", false); }

    public static void setManualDiscountNotAllowed(boolean isManualDiscountNotAllowed) {
        prefsEditorSession.putBoolean("isManualDiscountNotAllowed", isManualDiscountNotAllowed);
        prefsEditorSession.apply();
    }

    public static boolean isSalesReturnNotAllowed() { return myPrefsSession.getBoolean("isSalesReturnNotAllowed", false); }

    public static void setSalesReturnNotAllowed(boolean isSalesReturnNotAllowed) {
        prefsEditorSession.putBoolean("isSalesReturnNotAllowed", isSalesReturnNotAllowed);
        prefsEditorSession.apply();
    }
}
