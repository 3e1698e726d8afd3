// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
// There is no billing service here: every order answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay " + order.getCpOrderID() + " " + order.getGoodsName() + " x" + order.getCount()
                + " " + order.getAmount() + " for " + role.getGameRoleID());
        QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "no billing service", "");
    }
}
