package com.zaldetec.voiceforward.view.sonview.my.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaldetec.voiceforward.AppContext;

/**
 * Stands in, on the device, for the server's exchange of a one-tap login token for the phone
 * number: the carrier has verified this device's SIM when it issues the token, so the number is
 * that SIM's own line number. The account itself is signed in by the server (quickLogin).
 */
public class MockRequest {
    /**
     * The verified SIM's phone number for a non-empty token; null without a token, without a SIM
     * number, or without the permission to read it. Runs off the main thread (ExecutorManager).
     */
    public static String getPhoneNumber(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Context context = AppContext.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the telephony service there is no line number to read.
        if (tm == null) {
            return null;
        }
        try {
            // Reading the line number needs the phone permission; without it the call throws
            // SecurityException, which is answered with null. An empty number counts as none.
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
