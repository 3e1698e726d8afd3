// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
// Login signs in a local account named after the device; there is no account server.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(Extend.getInstance().getDeviceID(activity));
        userInfo.setToken(UUID.randomUUID().toString());
        userInfo.setUserName("local_" + userInfo.getUID());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + role.getGameRoleID() + " " + role.getGameRoleName() + " isCreate=" + isCreate);
    }
}
