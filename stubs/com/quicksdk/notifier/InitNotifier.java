// Stand-in for QuickSDK, a channel sign-in and billing service that is not rebuilt here (see README).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
