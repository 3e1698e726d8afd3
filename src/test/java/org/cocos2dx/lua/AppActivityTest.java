/*
 * Checks AppActivity's start-up through the package's launch intent, the permission flow it starts
 * and the forwarding of lifecycle calls. Permission outcomes are read from log lines under
 * PermissionMgr.Tag, settings screens from the intents the activity started for a result, and SDK
 * calls from the Sdk.TAG log, whose whole order the last test compares.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.jalrazo.BaseApplication;
import com.jalrazo.PermissionMgr;
import com.quicksdk.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String GRANTED = "permissions granted";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = LaunchedApp.launch();
        activity = controller.get();
    }

    @Test
    public void startAsksPhoneStateAndRunsNotifierOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // BaseApplication.bApp must hold the running application, because Utils.getPackageName
        // reads it.
        assertSame(app, BaseApplication.bApp);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        Log.i("AppActivityTest", "the app asks for " + Arrays.toString(asked));
        // At launch the only runtime permission requested is READ_PHONE_STATE.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);

        // A denied result must not run the notifier. Once the shadow app holds the permission and
        // the result reports it granted, the notifier logs its line.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(LaunchedApp.messages(PermissionMgr.Tag).contains(GRANTED));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(LaunchedApp.messages(PermissionMgr.Tag).contains(GRANTED));
    }

    @Test
    public void overlayPermissionLeadsToSettingsAndIsCheckedOnReturn() {
        PermissionMgr.tryRequestPermissions(Collections.singletonList(Manifest.permission.SYSTEM_ALERT_WINDOW),
                () -> Log.d(PermissionMgr.Tag, "overlay granted"));
        // The overlay permission is asked for through a dialog showing permissionsDesc3. Accepting
        // it opens the overlay settings screen for permissionCode.
        assertEquals(PermissionMgr.permissionsDesc3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        LaunchedApp.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(PermissionMgr.permissionCode, settings.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // The test passes resultCode 0 and null data and still expects the notifier to run. It
        // relies on requestCode and the overlay state, not on the result.
        activity.onActivityResult(PermissionMgr.permissionCode, 0, null);
        assertTrue(LaunchedApp.messages(PermissionMgr.Tag).contains("overlay granted"));
    }

    @Test
    public void gotoSetingOpensAppSettingsOrAsksAgain() {
        // gotoSeting asks first through a dialog. The positive button opens this app's details
        // screen for permissionCode; the negative one requests the permissions again, which shows
        // up as a new last request.
        PermissionMgr.gotoSeting();
        LaunchedApp.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(PermissionMgr.permissionCode, settings.requestCode);

        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        PermissionMgr.gotoSeting();
        LaunchedApp.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void lifecycleReachesSdk() {
        // The expected list starts with what launch itself logged: onCreate, init with the product
        // code, onStart and onResume. Then come two full pause-stop cycles, a restart, a new
        // intent and a result with code 7 before destroy.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        activity.onActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "init YOUR_PRODUCT_CODE", "onStart", "onResume",
                        "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent again",
                        "onActivityResult 7 1", "onPause", "onStop", "onDestroy"),
                LaunchedApp.messages(Sdk.TAG));
    }
}
