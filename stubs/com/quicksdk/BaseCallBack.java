// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
