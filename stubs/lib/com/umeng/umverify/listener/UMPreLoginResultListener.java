// Stand-in for Umeng one-tap login (com.umeng.umverify): the answer of accelerateLoginPage.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
