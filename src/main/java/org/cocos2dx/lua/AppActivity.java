/*
 * Passes each lifecycle callback, new intent and result on to SdkHelper after the Cocos2d-x base
 * class has handled it, and starts the permission flow on create. SdkHelper.onCreate runs before
 * PermissionMgr.init, and SDK initialisation through SdkHelper.onInitSDK waits until PermissionMgr
 * reports success through its Notifier. Activity results and permission results also go to
 * PermissionMgr, because its flow opens settings screens for a result and requests runtime
 * permissions.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalrazo.PermissionMgr;
import com.jalrazo.sdk.SdkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkHelper.onCreate(this);
        PermissionMgr.init(this, new PermissionMgr.Notifier() {
            @Override
            public void onSuccess() {
                Log.d(PermissionMgr.Tag, "permissions granted");
                // This runs only once PermissionMgr reports the permissions granted. In
                // AppActivityTest a denied result leaves it unrun, so SDK init can happen well
                // after onCreate has returned.
                SdkHelper.onInitSDK();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHelper.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.onActivityResult(requestCode, resultCode, data);
        PermissionMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
