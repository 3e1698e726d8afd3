/*
 * Runs ReflectionHelper inside the launched app and reads its answers back from the Lua bridge log
 * through LaunchedApp. The tests cover sending a call to a Lua global, answering a Lua function id
 * with a JSON result or an exception name, checking whether a method may be called, and chaining
 * reflective calls whose results are kept on a stack and referred to by index. setUp relaunches
 * the app and empties that stack, so every stack size check starts from nothing.
 */
package com.jalrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.LaunchedApp;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionHelperTest {

    @Before
    public void setUp() throws Exception {
        LaunchedApp.launch();
        ReflectionHelper.clearStack();
    }

    @Test
    public void callLuaSendsNameAndArgsToLuaGlobal() throws Exception {
        ReflectionHelper.callLua("sdk_showTip", "hi", 3);
        // callLua logs the Lua method name with its arguments as a JSON array, and luaCalls picks
        // out the args of every call to that name, oldest first.
        assertEquals("[\"hi\",3]", LaunchedApp.luaCalls("sdk_showTip").get(0).toString());
    }

    @Test
    public void onAnyStaticMethodAnswersLuaFunction() throws Exception {
        // Params arrive as a JSON array string. On success the answer carries ret and retValue.
        // When the class is missing, or no method takes the given arguments, errMsg names the
        // exception instead; getChannelType fails here only because one argument is passed.
        ReflectionHelper.onAnyStaticMethod("com.jalrazo.sdk.SdkHelper", "isFunctionSupported", 7, "[105]");
        JSONObject answer = LaunchedApp.luaAnswer(7);
        assertTrue(answer.getBoolean("ret"));
        assertTrue(answer.getBoolean("retValue"));

        ReflectionHelper.onAnyStaticMethod("com.jalrazo.Missing", "getChannelType", 8, "[]");
        assertEquals("ClassNotFoundException", LaunchedApp.luaAnswer(8).getString("errMsg"));

        ReflectionHelper.onAnyStaticMethod("com.jalrazo.sdk.SdkHelper", "getChannelType", 9, "[1]");
        assertEquals("NoSuchMethodException", LaunchedApp.luaAnswer(9).getString("errMsg"));
    }

    @Test
    public void onAnyStaticMethodWithStringPassesOneString() throws Exception {
        ReflectionHelper.onAnyStaticMethodWithString("java.lang.Integer", "parseInt", "42", 5);
        assertEquals(42, LaunchedApp.luaAnswer(5).getInt("retValue"));
    }

    @Test
    public void onExistMethodTellsWhetherLuaMayCallIt() throws Exception {
        ReflectionHelper.onExistMethod("com.jalrazo.sdk.SdkHelper", "login", 3);
        assertTrue(LaunchedApp.luaAnswer(3).getBoolean("retValue"));
        ReflectionHelper.onExistMethod("com.jalrazo.sdk.SdkHelper", "isFunctionSupported", 2);
        assertTrue(LaunchedApp.luaAnswer(2).getBoolean("retValue"));
        ReflectionHelper.onExistMethod("com.jalrazo.sdk.SdkHelper", "fly", 4);
        assertEquals("NoSuchMethodException", LaunchedApp.luaAnswer(4).getString("errMsg"));
    }

    @Test
    public void appListsAreAlwaysEmpty() throws Exception {
        for (String list : new String[]{"getRunningAppProcesses", "getInstalledApps", "getInstalledSysApps"}) {
            ReflectionHelper.onAnyStaticMethod("com.jalrazo.AppMgr", list, 6, "[]");
            // The answer is read again for id 6 on each pass, and it always holds the last answer,
            // so each list is checked on its own.
            assertEquals(0, LaunchedApp.luaAnswer(6).getJSONArray("retValue").length());
        }
    }

    private static JSONObject call(String classname, String methodName, JSONArray params, boolean save) throws Exception {
        return new JSONObject().put("classname", classname).put("methodName", methodName)
                .put("jsonParam", params).put("isSaveStack", save);
    }

    @Test
    public void onAnyStaticMethodExStringChainsCallsThroughTheStack() throws Throwable {
        // With stackIdx -1 and isSaveStack false, the result comes straight back. The Ex call and
        // the one-element JSON chain give the same 42.
        assertEquals(42, ReflectionHelper.onAnyStaticMethodEx("java.lang.Integer", "parseInt", "[\"42\"]", -1, false));
        assertEquals(42, ReflectionHelper.onAnyStaticMethodExString(new JSONArray().put(
                call("java.lang.Integer", "parseInt", new JSONArray().put("42"), false).put("stackIdx", -1)).toString()));
        // The first two calls set isSaveStack, so two results are kept. The third passes
        // "stack_idx_1" in place of an argument, and the test expects isEmpty to answer false with
        // two entries left on the stack.
        JSONArray calls = new JSONArray()
                .put(call("com.jalrazo.AppMgr", "getInstalledApps", new JSONArray(), true))
                .put(call("org.json.JSONArray", "toString", new JSONArray(), true).put("stackIdx", -1))
                .put(call("android.text.TextUtils", "isEmpty", new JSONArray().put("stack_idx_1"), false));
        assertEquals(false, ReflectionHelper.onAnyStaticMethodExString(calls.toString()));
        assertEquals(2, ReflectionHelper.getStackSize());

        // With stackIdx 0 the test expects "[]", the text of the saved empty app list. Saving that
        // result makes three entries, and popStack brings the count back to two.
        Object text = ReflectionHelper.onAnyStaticMethodEx("org.json.JSONArray", "toString", "[]", 0, true);
        assertEquals("[]", text);
        ReflectionHelper.popStack();
        assertEquals(2, ReflectionHelper.getStackSize());
    }
}
