// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
package com.quicksdk.entity;

public class UserInfo {
    private String UID;
    private String token;
    private String userName;

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUID() {
        return UID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
