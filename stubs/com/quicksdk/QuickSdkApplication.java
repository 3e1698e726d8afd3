// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
