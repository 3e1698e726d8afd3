/*
 * Drives SdkHelper through the launched AppActivity and checks what reaches Lua, the log under
 * Sdk.TAG, dialogs and toasts. setUp fixes ANDROID_ID to device-1 before launching, so the account
 * id from login and getDeviceID can be asserted. Launch resets SdkHelper's static flags, so each
 * test sees one fresh start-up. Outcomes travel through the notifiers kept in QuickSDK, so tests
 * also fire those notifiers directly to reach the failure, cancel and switch cases. idle moves the
 * main looper clock forward so delayed retries and waits can run.
 */
package com.jalrazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.jalrazo.PermissionMgr;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LaunchedApp;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    /**
     * Role fields shared by pay and setGameRoleInfo. The JSON object is left unclosed so that
     * ORDER and the tests can append keys and close it themselves.
     */
    private static final String ROLE = "{\"serverIDStr\":\"1\",\"serverName\":\"S1\",\"gameRoleName\":\"Hero\","
            + "\"gameRoleID\":\"role-1\",\"gameRoleLevelStr\":\"9\",\"vipLevelStr\":\"2\",\"gameRoleBalanceStr\":\"50\","
            + "\"partyName\":\"P\",\"roleCreateTimeStr\":\"1700000000\"";
    /**
     * ROLE plus the order keys, closed. The log line in payReachesSdkAndAnswersUnpaid expects
     * count 2 and amount 6 printed as 6.0.
     */
    private static final String ORDER = ROLE + ",\"cpOrderID\":\"order-1\",\"goodsName\":\"gems\","
            + "\"baseGoodsName\":\"gem\",\"count\":2,\"amount\":6,\"goodsIDStr\":\"g1\",\"Ext\":\"x\"}";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Extend.getDeviceID reads ANDROID_ID, so both the uid from login and getDeviceID come out
        // as device-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        activity = LaunchedApp.launch().get();
    }

    private static void idle(long millis) {
        // Moves the main looper clock forward by millis and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<JSONArray> lua(String methodName) throws Exception {
        return LaunchedApp.luaCalls(methodName);
    }

    @Test
    public void startSetsParamsOnceAndInits() {
        // Launch has already set the params once. This second call, with other values, must leave
        // ProductKey as it was and must not init again, so the log holds a single line starting
        // with init.
        SdkHelper.setParam("other", "other");
        assertEquals("YOUR_PRODUCT_KEY", SdkHelper.ProductKey);
        assertEquals(1, LaunchedApp.messages(Sdk.TAG).stream().filter(m -> m.startsWith("init")).count());
    }

    @Test
    public void overlayPromptComesBackUntilAllowed() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("母包需要权限", shadowOf(prompt).getTitle());
        AlertDialog again = LaunchedApp.click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertNotSame(prompt, again);
        LaunchedApp.click(again, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(PermissionMgr.permissionCode, settings.requestCode);
    }

    @Test
    public void initFailureShowsTipAndRetries() throws Exception {
        // Clearing IsYetSetParam lets setParam run again. An empty key makes Sdk.init call
        // onFailed, which shows a tip, and within 3000 ms of looper time a second tip follows.
        SdkHelper.IsYetSetParam = false;
        SdkHelper.setParam("code", "");
        assertEquals("初始化失败,重试中...", lua("sdk_showTip").get(0).getString(0));
        idle(3000);
        assertEquals(2, lua("sdk_showTip").size());
    }

    @Test
    public void loginReportsAccountToLua() throws Exception {
        SdkHelper.login();
        JSONArray args = lua("sdk_login_ok").get(0);
        // The first arg is the uid, which is the device id. The second must not be empty. The
        // third joins 0 and the product key. Five args in all.
        assertEquals("device-1", args.getString(0));
        assertFalse(args.getString(1).isEmpty());
        assertEquals("0-YOUR_PRODUCT_KEY", args.getString(2));
        assertEquals(5, args.length());
    }

    @Test
    public void loginIgnoresTapsWithinOneSecond() throws Exception {
        // The second tap comes within a second of the first and is dropped. After 1000 ms of
        // looper time, a third tap logs in again.
        SdkHelper.login();
        SdkHelper.login();
        assertEquals(1, lua("sdk_login_ok").size());
        idle(1000);
        SdkHelper.login();
        assertEquals(2, lua("sdk_login_ok").size());
    }

    @Test
    public void loginWaitsForInit() throws Exception {
        // With isInitOK false, login waits, and nothing reaches Lua after 500 ms. Once setParam
        // succeeds with key "key", the waiting login reports 0-key within another 250 ms.
        LaunchedApp.setSdkHelperFlag("isInitOK", false);
        SdkHelper.login();
        idle(500);
        assertTrue(lua("sdk_login_ok").isEmpty());
        SdkHelper.IsYetSetParam = false;
        SdkHelper.setParam("code", "key");
        idle(250);
        assertEquals("0-key", lua("sdk_login_ok").get(0).getString(2));
    }

    @Test
    public void loginOutcomesFromTheSdk() throws Exception {
        // A failed login and a cancelled login both reach Lua as sdk_login_cancel. A switch of
        // account reports the new uid through sdk_login_ok.
        QuickSDK.getInstance().getLoginNotifier().onFailed("no network", "");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(2, lua("sdk_login_cancel").size());
        UserInfo other = new UserInfo();
        other.setUID("u2");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(other);
        assertEquals("u2", lua("sdk_login_ok").get(0).getString(0));
    }

    @Test
    public void logoutAndItsFailure() throws Exception {
        // User.logout answers success at once. A failed logout calls sdk_logout_failed and shows a
        // toast.
        SdkHelper.logout();
        assertEquals(1, lua("sdk_logout").size());
        QuickSDK.getInstance().getLogoutNotifier().onFailed("busy", "");
        assertEquals(1, lua("sdk_logout_failed").size());
        assertEquals("注销失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payReachesSdkAndAnswersUnpaid() throws Exception {
        // Payment.pay logs the order and at once calls PayNotifier.onFailed, so Lua gets
        // sdk_pay_failed with the cp order id as its only arg.
        SdkHelper.pay(ORDER);
        assertTrue(LaunchedApp.messages(Sdk.TAG).contains("pay order-1 gems x2 6.0 for role-1"));
        assertEquals("[\"order-1\"]", lua("sdk_pay_failed").get(0).toString());

        // The SDK order id, the cp order id and the extra reach sdk_pay_ok in that order.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-9", "order-1", "x");
        assertEquals("[\"sdk-9\",\"order-1\",\"x\"]", lua("sdk_pay_ok").get(0).toString());
        QuickSDK.getInstance().getPayNotifier().onCancel("order-1");
        assertEquals(1, lua("sdk_pay_cancel").size());
    }

    @Test
    public void payWithMissingKeyStartsNoPayment() throws Exception {
        // ROLE alone lacks the order keys. The test expects a pay_exception report to mid.wuqi.i
        // and a tip, and no sdk_pay_failed, since no payment reaches Payment.
        SdkHelper.pay(ROLE + "}");
        assertEquals("pay_exception", lua("mid.wuqi.i").get(0).getString(1));
        assertEquals("支付异常了...", lua("sdk_showTip").get(0).getString(0));
        assertTrue(lua("sdk_pay_failed").isEmpty());
    }

    @Test
    public void roleInfoReachesSdkOrReportsMissingKey() throws Exception {
        // These keys go beyond ROLE. Without them, setGameRoleInfo reports
        // setGameRoleInfo_exception to mid.wuqi.i instead of logging the role.
        String role = ROLE + ",\"partyId\":\"p1\",\"gameRoleGender\":\"f\",\"gameRolePowerStr\":\"100\","
                + "\"partyRoleId\":\"r\",\"partyRoleName\":\"lead\",\"professionId\":\"3\",\"profession\":\"mage\","
                + "\"friendlist\":\"[]\"}";
        SdkHelper.setGameRoleInfo(role, true);
        assertTrue(LaunchedApp.messages(Sdk.TAG).contains("setGameRoleInfo role-1 Hero isCreate=true"));
        SdkHelper.setGameRoleInfo(ROLE + "}", false);
        assertEquals("setGameRoleInfo_exception", lua("mid.wuqi.i").get(0).getString(1));
    }

    @Test
    public void exitShowsLocalDialogThatPlayOnCloses() {
        // isShowExitDialog answers false here, and the test expects SdkHelper's own exit dialog.
        // Its negative button dismisses it.
        SdkHelper.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        LaunchedApp.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelExtras() throws Exception {
        // These answers come from Extend: channel 0 and parent channel 0, no extras config, every
        // function supported and an empty callFunction result.
        assertEquals(0, SdkHelper.getChannelType());
        assertEquals(0, SdkHelper.getParentChannelType());
        assertEquals("device-1", SdkHelper.getDeviceID());
        assertNull(SdkHelper.getExtrasConfig("channelId"));
        assertTrue(SdkHelper.isFunctionSupported(105));
        assertEquals("", SdkHelper.callFunction(105));
        SdkHelper.uploadNode("step", "1");
        SdkHelper.callPlugin(1, "n", "a", "b", "pn");
        SdkHelper.callFunctionWithParams(101);
        SdkHelper.callFunctionWithParams1(102, "a");
        SdkHelper.callFunctionWithParams2(103, "a", 2);
        SdkHelper.callFunctionWithParams3(104, "a", 2, "c");
        SdkHelper.callFunctionWithParams4(105, "a", 2, "c", 4);
        SdkHelper.callFunctionWithParamsShare("t", "c", "p", "iu", "u", "1", "wx", "e");
        List<String> log = LaunchedApp.messages(Sdk.TAG);
        // Each callFunctionWithParamsN is logged with its type and its args as a list. The share
        // call is the last line, type 108 with a ShareInfo argument.
        for (String line : new String[]{"uploadNode step 1", "callPlugin 1 n a b pn", "callFunctionWithParams 101 []",
                "callFunctionWithParams 102 [a]", "callFunctionWithParams 103 [a, 2]",
                "callFunctionWithParams 104 [a, 2, c]", "callFunctionWithParams 105 [a, 2, c, 4]"}) {
            assertTrue(line, log.contains(line));
        }
        assertTrue(log.get(log.size() - 1).startsWith("callFunctionWithParams 108 [com.quicksdk.entity.ShareInfo"));

        SdkHelper.callFunctionWithParamsCallBack(106);
        // Extend calls onSuccess at once with the type. The test expects Lua to receive it both as
        // a string and as a number.
        assertEquals("[\"106\",106]", lua("sdk_callFunctionWithParamsCallBack_cb").get(0).toString());
    }
}
