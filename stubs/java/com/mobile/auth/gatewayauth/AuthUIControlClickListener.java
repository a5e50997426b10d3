// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth), written for this app's calls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/** Clicks on the SDK's login page controls (code such as "700000" back, "700001" privacy row). */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
