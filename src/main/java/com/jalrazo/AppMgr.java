/*
 * Offers three static queries about running processes and installed apps, and each one answers
 * with a new, empty org.json array.
 */
package com.jalrazo;

import org.json.JSONArray;

public class AppMgr {

    // 始终返回空数组
    public static JSONArray getRunningAppProcesses(){


        return new JSONArray();
    }

    // 始终返回空数组
    public static JSONArray getInstalledApps(){


        return new JSONArray();
    }

    // 始终返回空数组
    public static JSONArray getInstalledSysApps(){


        return new JSONArray();
    }
}
