/*
 * Lets the Lua side of a Cocos2d-x game reach Java by class and method name through reflection,
 * with results passed back as JSON. callLua pushes a message to a global Lua function.
 * onExistMethod and onAnyStaticMethod do their reflection on the UI thread and post a JSON reply
 * to a Lua callback on the GL thread. onAnyStaticMethodEx and onAnyStaticMethodExString run on the
 * calling thread and share ObjStack, a static stack that keeps chosen results. Later calls can use
 * those results as receivers or arguments by index, so one chain of calls can span several
 * invocations. The invoking methods match a method by name and argument count among declared
 * methods and take the first match.
 */
package com.jalrazo;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionHelper {

    static private String Tag = "ReflectionHelper";

    /**
     * Shared by all Ex calls. Entries are added only when a call asks to save its result, null
     * included, and removed only through popStack or clearStack, so the indexes counted from the
     * bottom stay valid until then.
     */
    static private Stack<Object> ObjStack = new Stack<Object>();


    /**
     * Wraps the name and varargs as an object with "methodname" and an "args" array, then passes
     * the string to the Lua global java_call_lua_global on the GL thread. Example:
     * callLua("onPay", 1, "ok") sends methodname onPay with args [1,"ok"].
     */
    static public void callLua(String methodName, Object...args) {
        try {
            JSONObject rootJson = new JSONObject();

            JSONArray valueJson = new JSONArray();
            for(Object obj : args){
                valueJson.put(obj);
            }

            rootJson.put("methodname", methodName);
            rootJson.put("args", valueJson);

            final String jsonStr = rootJson.toString();
            Log.d(Tag, "callLua:" + jsonStr);
            // Any throwable before the post, including one from this cast or from building the
            // JSON, is printed and the message is dropped.
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            //将字符串发送给lua层
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("java_call_lua_global", jsonStr);
                    } catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Tells the Lua callback luaFunc whether classname has a method named methodname. It first
     * checks declared methods of any visibility by name, and otherwise uses getMethod, which also
     * finds an inherited public method but only one with no parameters. On success the reply
     * carries ret and retValue true. On failure it carries classname, methodname and an errMsg
     * naming the exception type, with no ret key.
     */
    public static void onExistMethod(final String classname, final String methodname, final int luaFunc){
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jobjRet = new JSONObject();

                try {
                    jobjRet.put("classname", classname);
                    jobjRet.put("methodname", methodname);

                    Class<?> clzz = Class.forName(classname);
                    boolean declared = false;
                    for ( Method tmpM : clzz.getDeclaredMethods() ){
                        // The loop uses |= instead of break, so it scans every declared method and
                        // any match by name sets declared.
                        declared |= tmpM.getName().equals(methodname);
                    }
                    if( !declared )
                        clzz.getMethod(methodname);

                    jobjRet.put("ret", true);
                    jobjRet.putOpt("retValue", true);

                } catch (ClassNotFoundException e) {
                    try {
                        jobjRet.put("errMsg", "ClassNotFoundException");
                    } catch (JSONException e1) {
                    }
                } catch (NoSuchMethodException e){
                    try {
                        jobjRet.put("errMsg", "NoSuchMethodException");
                    } catch (JSONException e1) {
                    }
                } catch (IllegalArgumentException e){
                    try {
                        jobjRet.put("errMsg", "IllegalArgumentException");
                    } catch (JSONException e1) {
                    }
                } catch (Throwable e){
                    try {
                        jobjRet.put("errMsg", "Throwable");
                    } catch (JSONException e1) {
                    }
                }

                final String jsonStr = jobjRet.toString();
                Log.d(Tag, jsonStr);
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, jsonStr);
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

    }


    // 调用任意静态方法
    public static void onAnyStaticMethod(final String classname, final String methodName, final int luaFunc, final String jsonParam)
    {
        // jsonParam must be a JSON array. Its elements are passed unchanged to the first declared
        // method with that name and element count, invoked with a null receiver, so an instance
        // method fails and is reported under the Throwable errMsg. Elements must fit the parameter
        // types as org.json produced them, or invoke throws IllegalArgumentException. The reply
        // goes to luaFunc on the GL thread.
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jobjRet = new JSONObject();

                try {

                    Log.d(Tag,
                            "onAnyStaticMethod classname:"   + classname +
                                    " methodName:" + methodName +
                                    " jsonParam:"+jsonParam);

                    // Parsed before classname and methodName are recorded, so a malformed
                    // jsonParam gives a reply holding only an errMsg that starts with Throwable
                    // and contains the JSONException text.
                    JSONArray jparam = new JSONArray(jsonParam);

                    jobjRet.put("classname", classname);
                    jobjRet.put("methodName", methodName);

                    Class<?> clzz = Class.forName(classname);

                    int paramLength = jparam.length();

                    Method method = null;

                    // Only declared methods are searched, so inherited ones are not found. When
                    // overloads share a name and count, whichever one the runtime lists first is
                    // used.
                    for ( Method tmpM : clzz.getDeclaredMethods() ){
                        if( tmpM.getName().equals(methodName) &&
                            tmpM.getParameterTypes().length == paramLength ){
                            method = tmpM;
                            break;
                        }
                    }
                    Object obj = null;

                    if( method != null ) {
                        switch (paramLength) {
                            case 0:
                                // A JSON null arrives as JSONObject.NULL, not Java null, so it
                                // fits only a parameter that accepts that object.
                                obj = method.invoke(null);
                                break;
                            case 1:
                                obj = method.invoke(null, jparam.get(0) );
                                break;
                            case 2:
                                obj = method.invoke(null, jparam.get(0) ,jparam.get(1) );
                                break;
                            case 3:
                                obj = method.invoke(null, jparam.get(0) ,jparam.get(1) ,jparam.get(2));
                                break;
                            case 4:
                                obj = method.invoke(null, jparam.get(0) ,jparam.get(1) ,jparam.get(2) ,jparam.get(3));
                                break;
                            case 5:
                                obj = method.invoke(null, jparam.get(0) ,jparam.get(1) ,jparam.get(2) ,jparam.get(3) ,jparam.get(4));
                                break;
                            case 6:
                                obj = method.invoke(null, jparam.get(0) ,jparam.get(1) ,jparam.get(2) ,jparam.get(3) ,jparam.get(4) ,jparam.get(5));
                                break;
                            case 7:
                                obj = method.invoke(null, jparam.get(0), jparam.get(1), jparam.get(2), jparam.get(3), jparam.get(4), jparam.get(5),jparam.get(6));
                                break;
                            case 8:
                                obj = method.invoke(null, jparam.get(0), jparam.get(1), jparam.get(2), jparam.get(3), jparam.get(4), jparam.get(5),jparam.get(6),jparam.get(7));
                                break;
                            case 9:
                                obj = method.invoke(null, jparam.get(0), jparam.get(1), jparam.get(2), jparam.get(3), jparam.get(4), jparam.get(5),jparam.get(6),jparam.get(7),jparam.get(8));
                                break;
                            case 10:
                                obj = method.invoke(null, jparam.get(0), jparam.get(1), jparam.get(2), jparam.get(3), jparam.get(4), jparam.get(5),jparam.get(6),jparam.get(7),jparam.get(8),jparam.get(9));
                                break;
                            default:
                                // With more than 10 parameters nothing is invoked, but ret is
                                // still set true below, next to errMsg2.
                                jobjRet.put("errMsg2", "param is too length.");
                                break;
                        }

                        jobjRet.put("ret", true);
                        // A void or null-returning method gives ret true with no retValue key.
                        if( obj != null )
                            jobjRet.putOpt("retValue", obj);

                    } else {
                        // Reached when no declared method has both the name and the argument
                        // count, and in that case ret stays absent.
                        jobjRet.put("errMsg", "NoSuchMethodException");
                    }

                } catch (ClassNotFoundException e) {
                    try{
                        jobjRet.put("errMsg", "ClassNotFoundException");
                        e.printStackTrace();
                    } catch (JSONException e1) {
                    }
                } catch (IllegalAccessException e){
                    try {
                        jobjRet.put("errMsg", "IllegalAccessException");
                        e.printStackTrace();
                    } catch (JSONException e1) {
                    }
                } catch (IllegalArgumentException e){
                    try {
                        jobjRet.put("errMsg", "IllegalArgumentException");
                        e.printStackTrace();
                    } catch (JSONException e1) {
                    }
                } catch (InvocationTargetException e){
                    try {
                        // This exception means the invoked method itself threw, and the printed
                        // trace shows that cause.
                        jobjRet.put("errMsg", "InvocationTargetException");
                        e.printStackTrace();
                    } catch (JSONException e1) {
                    }
                } catch (Throwable e){
                    try {
                        jobjRet.put("errMsg", "Throwable " + e.toString());
                        e.printStackTrace();
                    } catch (JSONException e1) {
                    }
                }

                final String jsonStr = jobjRet.toString();
                Log.d(Tag, jsonStr);
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, jsonStr);
                    }
                });

            }
        });

    }

    /**
     * Also reachable from onAnyStaticMethodExString through the step name getStackSize.
     */
    static public int getStackSize(){
        return ObjStack.size();
    }


    public static void popStack(){
        // Stack.pop throws EmptyStackException on an empty stack, and inside
        // onAnyStaticMethodExString that ends the whole batch.
        ObjStack.pop();
    }


    public static void clearStack(){
        ObjStack.clear();
    }


    // 执行导出方法
    public static Object onAnyStaticMethodExString(String jsonParam) throws Throwable
    {
        // jsonParam is an array of steps, run in order on the calling thread. Each step is an
        // object with methodName and isSaveStack, and real calls also need classname, a jsonParam
        // argument array and an optional stackIdx. The names getStackSize, popStack and clearStack
        // act on ObjStack instead of calling a method. Any exception ends the batch and
        // propagates, and results pushed by earlier steps stay on the stack.
        JSONArray jarray = new JSONArray(jsonParam);

        int paramLength = jarray.length();
        Object obj = null;
        for( int i=0; i< paramLength ; ++i ) {
            JSONObject jobj = jarray.getJSONObject(i);

            String methodName = jobj.getString("methodName");
            // These names are tested before classname is read, so such steps need no classname.
            if( methodName.equals("getStackSize")){
                obj = getStackSize();
            }else if( methodName.equals("popStack") ){
                popStack();
                obj = null;
            }else if( methodName.equals("clearStack")){
                clearStack();
                obj = null;
            } else {
                String classname = jobj.getString("classname");

                Class<?> clzz = Class.forName(classname);

                JSONArray jparam = jobj.getJSONArray("jsonParam");

                int paramLengthInner = jparam.length();

                Method method = null;

                for (Method tmpM : clzz.getDeclaredMethods()) {
                    if (tmpM.getName().equals(methodName) &&
                            tmpM.getParameterTypes().length == paramLengthInner) {
                        method = tmpM;
                        break;
                    }
                }

                Stack stk = new Stack();

                // A string argument containing stack_idx_ is replaced by the ObjStack entry at the
                // integer after the marker, counted from the bottom. Example: "stack_idx_2" gives
                // indexIdx 0, ix 10 and idx 2, so the third saved object is passed. Any text after
                // the digits makes parseInt throw, and a negative index makes get throw.
                for(int j=0; j<paramLengthInner; ++j){
                    if( jparam.get(j) instanceof String ) {
                        String strParam = jparam.getString(j);
                        int indexIdx = strParam.indexOf("stack_idx_");
                        if( indexIdx >= 0){
                            int ix = indexIdx + 10;
                            int idx = Integer.parseInt(strParam.substring(ix));
                            stk.push(ObjStack.get(idx));
                        } else {
                            // not find stack_idx_.
                            stk.push(jparam.get(j));
                        }
                    } else
                        stk.push( jparam.get(j) );
                }

                // find main obj.
                Object objMain = null;
                // stackIdx picks the receiver. A non-negative value counts from the bottom and a
                // negative one from the top, so with three entries -1 picks index 2. If stackIdx
                // is absent, or negative with an empty stack, the receiver stays null, which works
                // only for static methods.
                if( jobj.opt("stackIdx") != null ) {
                    int stackIdx = jobj.getInt("stackIdx");
                    if( stackIdx >= 0 )
                        objMain = ObjStack.get(stackIdx);
                    else if( !ObjStack.isEmpty() ){
                        // find back from obj stack.
                        objMain = ObjStack.get(ObjStack.size()+stackIdx);
                    }
                }



                obj = null;

                // A step whose method is not found, or that has more than 10 parameters, yields
                // null with no error.
                if( method != null ) {
                    switch (paramLengthInner) {
                        case 0:
                            obj = method.invoke(objMain);
                            break;
                        case 1:
                            obj = method.invoke(objMain, stk.get(0));
                            break;
                        case 2:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1));
                            break;
                        case 3:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2));
                            break;
                        case 4:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3));
                            break;
                        case 5:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4));
                            break;
                        case 6:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5));
                            break;
                        case 7:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6));
                            break;
                        case 8:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7));
                            break;
                        case 9:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7), stk.get(8));
                            break;
                        case 10:
                            obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7), stk.get(8), stk.get(9));
                            break;
                        default:
                            break;
                    }
                }
            }

            // Every step needs isSaveStack, the ObjStack steps included, or getBoolean throws. A
            // saved step pushes its result even when it is null, so each saved step takes one
            // index.
            boolean ifSaveStack = jobj.getBoolean("isSaveStack");
            if( ifSaveStack ){
                ObjStack.push(obj);
            }

            // Only a non-null result from the last step is returned. Earlier results reach the
            // caller only through ObjStack; for example, a batch whose last step returns null
            // gives null.
            if( obj != null && i == paramLength-1 ) {
                return obj;
            }

        }


        return null;
    }


    // 执行导出方法
    public static Object onAnyStaticMethodEx(String classname, String methodName, String jsonParam , int stackIdx, boolean ifSaveStack) throws Throwable
    {

        // The single-step form of onAnyStaticMethodExString, with the step fields passed as
        // parameters. It runs on the calling thread and lets any exception propagate.
        JSONArray jparam = new JSONArray(jsonParam);

        {
            Class<?> clzz = Class.forName(classname);

            int paramLengthInner = jparam.length();

            Method method = null;

            for ( Method tmpM : clzz.getDeclaredMethods() ){
                if( tmpM.getName().equals(methodName) &&
                    tmpM.getParameterTypes().length == paramLengthInner ){
                    method = tmpM;
                    break;
                }
            }

            Stack stk = new Stack();

            for(int j=0; j<paramLengthInner; ++j){
                if( jparam.get(j) instanceof String ) {
                    String strParam = jparam.getString(j);
                    int indexIdx = strParam.indexOf("stack_idx_");
                    if( indexIdx >= 0){
                        int ix = indexIdx + 10;
                        int idx = Integer.parseInt(strParam.substring(ix));
                        stk.push(ObjStack.get(idx));
                    } else {
                        // not find stack_idx_.
                        stk.push(jparam.get(j));
                    }
                } else
                    stk.push( jparam.get(j) );
            }

            // find main obj.
            Object objMain = null;
            // stackIdx is always applied here. 0 picks the bottom entry and throws when ObjStack
            // is empty, so a static call needs a negative value, which leaves the receiver null on
            // an empty stack.
            if( stackIdx >= 0 )
                objMain = ObjStack.get(stackIdx);
            else if( !ObjStack.isEmpty() ){
                // find back from obj stack.
                objMain = ObjStack.get(ObjStack.size()+stackIdx);
            }

            Object obj = null;

            if( method != null ) {
                switch (paramLengthInner) {
                    case 0:
                        obj = method.invoke(objMain);
                        break;
                    case 1:
                        obj = method.invoke(objMain, stk.get(0));
                        break;
                    case 2:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1));
                        break;
                    case 3:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2));
                        break;
                    case 4:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3));
                        break;
                    case 5:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4));
                        break;
                    case 6:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5));
                        break;
                    case 7:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6));
                        break;
                    case 8:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7));
                        break;
                    case 9:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7), stk.get(8));
                        break;
                    case 10:
                        obj = method.invoke(objMain, stk.get(0), stk.get(1), stk.get(2), stk.get(3), stk.get(4), stk.get(5), stk.get(6), stk.get(7), stk.get(8), stk.get(9));
                        break;
                    default:
                        break;
                }


                // The result is saved only when a matching method was found, so an unknown method
                // pushes nothing, unlike a saved step in the batch form.
                if( ifSaveStack ) {
                    ObjStack.push(obj);
                }

            }


            // Returns the invoked method's result, or null for an unknown method or for more than
            // 10 arguments.
            return obj;
        }
    }




    // 调用任意静态方法
    public static void onAnyStaticMethodWithString(final String classname, final String methodName, final String jsonParam, final int luaFunc)
    {
        // build the single-element array with proper JSON escaping
        onAnyStaticMethod(classname, methodName,luaFunc,new JSONArray().put(String.valueOf(jsonParam)).toString());
    }


}
