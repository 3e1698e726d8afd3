package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrazo.sdk.SdkHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, and reads what reached Lua and the SDK stand-in. */
public final class LaunchedApp {
    private static final String GLOBAL = "java_call_lua_global ";

    private LaunchedApp() {
    }

    /** The launcher activity that the manifest names, with SdkHelper's state as in a new process. */
    @SuppressWarnings("unchecked")
    public static ActivityController<AppActivity> launch() throws Exception {
        SdkHelper.IsYetSetParam = false;
        setSdkHelperFlag("isInitOK", false);
        setSdkHelperFlag("isLoging", false);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<AppActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Clicks a dialog's button as a player would; answers the dialog shown last after it. */
    public static AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void setSdkHelperFlag(String name, boolean value) throws Exception {
        Field field = SdkHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The args of each call of a Lua global that ReflectionHelper.callLua sent, oldest first. */
    public static List<JSONArray> luaCalls(String methodName) throws JSONException {
        List<JSONArray> calls = new ArrayList<>();
        for (String message : messages(Cocos2dxLuaJavaBridge.TAG)) {
            if (message.startsWith(GLOBAL)) {
                JSONObject call = new JSONObject(message.substring(GLOBAL.length()));
                if (call.getString("methodname").equals(methodName)) {
                    calls.add(call.getJSONArray("args"));
                }
            }
        }
        return calls;
    }

    /** The last answer that reached a Lua function id. */
    public static JSONObject luaAnswer(int luaFunc) throws JSONException {
        JSONObject answer = null;
        for (String message : messages(Cocos2dxLuaJavaBridge.TAG)) {
            if (message.startsWith(luaFunc + " ")) {
                answer = new JSONObject(message.substring(message.indexOf(' ') + 1));
            }
        }
        return answer;
    }

    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
