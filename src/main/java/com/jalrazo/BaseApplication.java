/*
 * An Application subclass that installs MultiDex while its base context is attached and records
 * itself in a static field once it has been created.
 */
package com.jalrazo;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.quicksdk.QuickSdkApplication;

public class BaseApplication extends QuickSdkApplication {
    public static BaseApplication bApp;

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // This runs only after super.onCreate returns, so bApp is still null during that call.
        bApp = this;

    }
}
