package com.jalrazo;

import android.support.multidex.MultiDex;

import com.quicksdk.QuickSdkApplication;

public class BaseApplication extends QuickSdkApplication {
    public static BaseApplication bApp;

    @Override
    public void onCreate(){
        super.onCreate();

        bApp = this;

        MultiDex.install(this);

    }
}
