// Stand-in for Umeng one-tap login (com.umeng.umverify): one-tap login is not rebuilt. Every
// question answers that it is unavailable (code 600011 on onTokenFailed), so the app takes its
// SMS login path; no login page is ever shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {
    /** The answer code of every check and token request: one-tap login is unavailable. */
    public static final String CODE_UNAVAILABLE = "600011";
    private static final String MSG_UNAVAILABLE = "一键登录不可用";

    private final UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;
    private final Map<String, UMAuthRegisterViewConfig> registerViews = new LinkedHashMap<>();

    private UMVerifyHelper(UMTokenResultListener checkListener) {
        this.checkListener = checkListener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener checkListener) {
        return new UMVerifyHelper(checkListener);
    }

    public void setAuthSDKInfo(String info) {
    }

    /** The environment check: the listener given to getInstance hears that it is unavailable. */
    public void checkEnvAvailable(int type) {
        if (checkListener != null) {
            checkListener.onTokenFailed(unavailable());
        }
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed("", unavailable());
        }
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    /** Asks for a login token: the auth listener hears that one-tap login is unavailable. */
    public void getLoginToken(Context context, int timeout) {
        if (authListener != null) {
            authListener.onTokenFailed(unavailable());
        }
    }

    public void quitLoginPage() {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    private static String unavailable() {
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE).put("msg", MSG_UNAVAILABLE).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
