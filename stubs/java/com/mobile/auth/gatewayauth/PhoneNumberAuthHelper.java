// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth), written for this app's calls.
// It is a plain sign-in service: pre-fetching always succeeds and getLoginToken reports the page as
// shown ("600001") and then a fresh token ("600000"). It draws no page. Every result reaches its
// listener later on the main looper, as from the real SDK.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_START_AUTHPAGE_SUCCESS = "600001";

    private static PhoneNumberAuthHelper instance;

    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private boolean pageShown;
    private boolean loading;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper of the process; each call makes listener the receiver of token results. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.tokenListener = listener;
        return instance;
    }

    /** Replaces the receiver of token results; null leaves none. */
    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /**
     * The timeout is ignored and the result is always success, whereas the real SDK can call
     * onTokenFailed instead.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTokenSuccess("stand-in");
            }
        });
    }

    /** Reports the page as shown, then hands over a new token (a random UUID). */
    public void getLoginToken(Context context, int timeout) {
        // The context and timeout go unused, and onTokenFailed is never called, unlike the real
        // SDK.
        final TokenResultListener listener = tokenListener;
        pageShown = true;
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTokenSuccess(result(CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null));
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) listener.onTokenSuccess(result(CODE_SUCCESS, "获取token成功", UUID.randomUUID().toString()));
            }
        });
    }

    private static String result(String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        return JSON.toJSONString(ret);
    }

    public void quitLoginPage() {
        pageShown = false;
        loading = false;
    }

    public void hideLoginLoading() {
        loading = false;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /** The stand-in takes no XML-defined views, so there is nothing to clear beyond the added ones. */
    public void removeAuthRegisterXmlConfig() {
        registerViews.clear();
    }
}
