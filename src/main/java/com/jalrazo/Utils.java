/*
 * Returns the package name of the application held in BaseApplication.bApp.
 */
package com.jalrazo;

public class Utils {

    public static String getPackageName(){
        return BaseApplication.bApp.getPackageName();
    }
}
