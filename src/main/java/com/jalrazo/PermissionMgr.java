/*
 * Runs a runtime-permission walk for a Cocos2d-x AppActivity and reports the result through a
 * Notifier. init, or the two-argument tryRequestPermissions, stores the activity, callback and
 * list in static fields. tryRequestPermissions then checks the list in order and stops at the
 * first permission not granted. It either asks the system for that permission or, for the overlay
 * permission, shows a dialog that leads to settings. The activity must forward its results to
 * onRequestPermissionsResult and onActivityResult, which restart the walk from the head of the
 * stored list. onSuccess fires when one walk finds every permission granted, or at once below API
 * 23.
 */
package com.jalrazo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;

public class PermissionMgr {
    static public String Tag = "SdkHelper";

    public interface Notifier{
        public abstract void onSuccess();
    };

    /**
     * This is the list that the retry paths walk again. init points it at requestPermissions
     * itself, and the two-argument overload points it at the caller's list.
     */
    static public List<String> TmpRequestPermissions;

    // 需要权限列表
    static public List<String> requestPermissions = new ArrayList<String>(
            Arrays.asList(
                    Manifest.permission.READ_PHONE_STATE
            )
    );

    /**
     * The callback for the current walk. It is called without a null check, so init or the
     * overload must set it before any walk reaches onSuccess.
     */
    static public Notifier tmpNot;
    /**
     * Set only by init. ckPer, the request call and the dialog buttons all use it, so init must
     * run before them.
     */
    static public AppActivity appActivity = null;
    /**
     * This text is shown by gotoSeting, while permissionsDesc3 below is the text for the
     * overlay-permission dialog.
     */
    static public String permissionsDesc = "游戏需要设备信息权限，请前往设置开启！";
    static public String permissionsDesc2 = "游戏需要权限，请前往设置开启！";
    static public String permissionsDesc3 = "游戏需要悬浮窗权限，请前往设置开启！";

    /**
     * Used as the request code for both settings screens, and onActivityResult re-walks the list
     * only when this code comes back.
     */
    static public int permissionCode = 95270;

    /**
     * Below API 23 this answers true without checking anything. Otherwise it asks the platform,
     * and any throwable, for example from a null permission, is printed and treated as not
     * granted.
     */
    static public boolean ckPer(String permission){
        if( Build.VERSION.SDK_INT < 23){
            return true;
        }
        try{

            // The overlay permission is read through Settings.canDrawOverlays, because
            // checkSelfPermission is not used for this permission here.
            if(permission.equals( Manifest.permission.SYSTEM_ALERT_WINDOW )){
                return Settings.canDrawOverlays(appActivity);
            }


            return ContextCompat.checkSelfPermission(appActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }catch (Throwable e){
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Shows a dialog with permissionsDesc. Declining re-walks the stored list at once, which
     * brings the user back to the first permission that is still missing.
     */
    static public void gotoSeting(){
        new AlertDialog.Builder(Cocos2dxActivity.getContext())
                .setTitle("需要权限")
                .setMessage( permissionsDesc )
                .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //启动系统应用信息界面
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri=Uri.fromParts("package",
                                appActivity.getPackageName(), null);
                        localIntent.setData(uri);
                        // Starting the details page with permissionCode means that returning from
                        // it lands in onActivityResult, which resumes the walk.
                        appActivity.startActivityForResult(localIntent, permissionCode);
                    }
                }).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tryRequestPermissions(TmpRequestPermissions);
            }
        }).show();
    }
    /**
     * Handles only the first permission that is not granted, then returns; the walk continues
     * later when a result callback calls back in. Example: for [A, B] with A granted and B not,
     * only B is requested, and onSuccess waits until a later pass finds B granted. An empty list
     * calls onSuccess straight away. lst must not be null.
     */
    static public void tryRequestPermissions(List<String> lst){
        if( Build.VERSION.SDK_INT < 23){
            tmpNot.onSuccess();
            return;
        }

        for( String per : lst){
            if(!ckPer(per))
            {
                try{

                    // The overlay permission goes through the system overlay settings screen
                    // rather than requestPermissions, and the result returns through
                    // onActivityResult.
                    if(per.equals( Manifest.permission.SYSTEM_ALERT_WINDOW )){

                        new AlertDialog.Builder(Cocos2dxActivity.getContext())
                                .setTitle("需要权限")
                                .setMessage( permissionsDesc3 )
                                .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + appActivity.getPackageName()));
                                        appActivity.startActivityForResult(intent, permissionCode);
                                    }
                                }).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tryRequestPermissions(TmpRequestPermissions);
                            }
                        }).show();

                    }else{
                        // Request code 1 is not checked in onRequestPermissionsResult, which looks
                        // only at the first grant result.
                        ActivityCompat.requestPermissions(appActivity, new String[]{per}, 1);
                    }

                }catch (Exception e){
                    // 出异常了
                }
                // Returns after the first missing permission even if the request above threw, so
                // onSuccess cannot run on this pass.
                return;
            }
        }
        tmpNot.onSuccess();
    }
    /**
     * Entry point: it stores the activity and callback and walks the default list. Below API 23 it
     * logs and reports success without walking.
     */
    static public void init(AppActivity activity , PermissionMgr.Notifier not){
        appActivity = activity;
        tmpNot = not;
        TmpRequestPermissions = requestPermissions;

        if( Build.VERSION.SDK_INT < 23){
            Log.d(Tag, "permission ok.");
            tmpNot.onSuccess();
            return;
        }

        tryRequestPermissions(requestPermissions);
    }
    /**
     * Runs the same walk with a caller's list and callback. It replaces the shared fields, so any
     * walk already waiting on a result continues with this list and callback.
     */
    static public void tryRequestPermissions(List<String> lst, PermissionMgr.Notifier not){
        tmpNot = not;
        TmpRequestPermissions = lst;
        tryRequestPermissions(lst);
    }
    /**
     * Re-walks only when the first grant result is granted. A denial or an empty result stops the
     * walk with no callback; for example, grantResults {DENIED} does nothing.
     */
    static public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ( !(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) ) {
            tryRequestPermissions(TmpRequestPermissions);
        }
    }
    /**
     * Any return carrying permissionCode re-walks whatever the resultCode is, because ckPer reads
     * the current grant state again.
     */
    static public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( requestCode == permissionCode ){
            tryRequestPermissions(TmpRequestPermissions);
        }
    }
}
