// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
// It is the mother package (channel 0) with no channel extras; the extra calls are logged.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }

    public int getParentChannelType() {
        return 0;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void uploadNode(Activity activity, String key, String value) {
        Log.d(Sdk.TAG, "uploadNode " + key + " " + value);
    }

    public String getExtrasConfig(String key) {
        return null;
    }

    public boolean isFunctionSupported(int type) {
        return true;
    }

    public String callFunction(Activity activity, int type) {
        return "";
    }

    public void callPlugin(Activity activity, int type, String name, String auth, String body, String pluginName) {
        Log.d(Sdk.TAG, "callPlugin " + type + " " + name + " " + auth + " " + body + " " + pluginName);
    }

    public void callFunctionWithParams(Activity activity, int type, Object... params) {
        Log.d(Sdk.TAG, "callFunctionWithParams " + type + " " + Arrays.toString(params));
    }

    public void callFunctionWithParamsCallBack(Activity activity, int type, BaseCallBack callBack) {
        callBack.onSuccess(type);
    }
}
