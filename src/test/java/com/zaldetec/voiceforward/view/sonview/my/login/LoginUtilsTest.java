package com.zaldetec.voiceforward.view.sonview.my.login;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class LoginUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dpAndPxRoundAtDensityAndFallBackWithoutContext() {
        // 3 dp × 1.5 = 4.5, which rounds to 5, and 16 px / 1.5 ≈ 10.67, which rounds to 11.
        // Without a context the value is only truncated: 7.9 becomes 7.
        assertEquals(5, AppUtils.dp2px(app, 3));
        assertEquals(11, AppUtils.px2dp(app, 16));
        assertEquals(7, AppUtils.dp2px(null, 7.9f));
        assertEquals(7, AppUtils.px2dp(null, 7.9f));
    }

    @Test
    public void chinaMobileNeedsElevenDigitsFrom13To19() {
        assertTrue(LoginActivity.isChinaMobile("13812345678"));
        assertTrue(LoginActivity.isChinaMobile("19912345678"));
        // The second digit must be 3 to 9. The number must have exactly 11 characters, all digits,
        // and null is false.
        assertFalse(LoginActivity.isChinaMobile("12812345678"));
        assertFalse(LoginActivity.isChinaMobile("1381234567a"));
        assertFalse(LoginActivity.isChinaMobile("1381234567"));
        assertFalse(LoginActivity.isChinaMobile(null));
    }

    @Test
    public void networkLabelFollowsActiveNetworkAndRadio() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network gives 断网.
        assertEquals("断网", LoginActivity.getnetwork(app));
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        assertEquals("WIFI", LoginActivity.getnetwork(app));
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", LoginActivity.getnetwork(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("移动2G", LoginActivity.getnetwork(app));
        // LTE maps to 4G and EDGE to 移动2G. NR matches neither and gives 其他.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("其他", LoginActivity.getnetwork(app));
        // A connected type that is neither WIFI nor MOBILE gives 未知.
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_ETHERNET));
        assertEquals("未知", LoginActivity.getnetwork(app));
    }

    @Test
    public void localIpIsTheWifiAddressOrNull() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wm).setConnectionInfo(info);
        // A fresh WifiInfo has no address, which gives null.
        assertNull(LoginActivity.getlocalip(app));
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        assertEquals("192.168.1.20", LoginActivity.getlocalip(app));
    }

    private static NetworkInfo net(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }
}
