// Stand-in for Umeng one-tap login (com.umeng.umverify): answers of the environment check and of
// getLoginToken, as UMTokenRet JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
