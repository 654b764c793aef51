/*
 * Holds one outlet user as Gson reads it: UserId, UserName, UserImage, Role, Pin and YearKey. Each
 * is bound to its SerializedName key and offered through a getter only.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one outlet user; YearKey is null when its key is missing.
 */
public class DtOutletUser {

    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("UserImage")
    @Expose
    private String userImage;
    @SerializedName("Role")
    @Expose
    private String role;
    /**
     * Pin is a String, so leading zeros survive; compare typed input with equals, not ==.
     */
    @SerializedName("Pin")
    @Expose
    private String pin;
    @SerializedName("YearKey")
    @Expose
    private Integer yearKey;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getRole() {
        return role;
    }

    public String getPin() {
        return pin;
    }

    public Integer getYearKey() {
        return yearKey;
    }
}
