package com.zaldetec.voiceforward.view.sonview.my.login;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        Stub.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        activity.findViewById(id).performClick();
    }

    /**
     * This returns the most recent request logged for the path and throws if none was logged.
     */
    private static Map<String, String> last(String path) {
        List<Map<String, String>> log = StubServer.log(path);
        return log.get(log.size() - 1);
    }

    @Test
    public void smsLogin() {
        type(R.id.phonenumber, "12345678901");
        // Typing a number that starts with 12 already toasts, before any tap.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        click(R.id.getcode);
        // Asking for a code with that number gets the 11-digit toast.
        assertEquals("请输入11位数电话号码", ShadowToast.getTextOfLatestToast());
        String phone = "13900000301";
        type(R.id.phonenumber, phone);
        type(R.id.code, "12");
        click(R.id.sure);
        // A two-digit code gets 请输入验证码.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(R.id.getcode);
        Stub.await(() -> StubServer.sentCode(phone) != null);
        // Once sent, the button shows a countdown such as "59s".
        assertTrue(((TextView) activity.findViewById(R.id.getcode)).getText().toString().matches("\\d+s"));

        // Counting first lets the wait below see a new open-app entry.
        int opens = StubServer.log("/Publicapi/User/addOpenAppLog").size();
        type(R.id.code, StubServer.sentCode(phone));
        click(R.id.sure);
        // The wait is on userIDS, and the token is then read from userID.
        Stub.await(() -> SharedUtil.getString("userIDS") != null);
        String token = SharedUtil.getString("userID");
        assertEquals(phone, SharedUtil.getString("phonenumber"));
        assertEquals(phone, StubServer.user(token).phone);
        assertEquals(StubServer.user(token).id, SharedUtil.getString("userIDS"));
        Stub.await(() -> StubServer.log("/Publicapi/User/addOpenAppLog").size() > opens);
        assertEquals("APP登录", last("/Publicapi/User/addOpenAppLog").get("status"));
        assertEquals(token, last("/Publicapi/User/addOpenAppLog").get("userToken"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeRules() {
        type(R.id.phonenumber, "13900000302");
        click(R.id.sure);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.code, "0000"); // no code was sent to this phone
        click(R.id.sure);
        Stub.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SharedUtil.getString("userID"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oneTapLoginButton() {
        int logins = StubServer.log("/Publicapi/User/quickLogin").size();
        click(R.id.loginnumber);
        Stub.await(() -> SharedUtil.getString("userID") != null);
        assertEquals(logins + 1, StubServer.log("/Publicapi/User/quickLogin").size());
        // An access token is sent and is never empty.
        assertFalse(last("/Publicapi/User/quickLogin").get("access_token").isEmpty());
        assertNotNull(StubServer.user(SharedUtil.getString("userID")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutReportsAndEndsToken() {
        // This logs in through the API, not the screen, to get a token the stub server knows.
        String token = ApiRetrofit.getInstance().getApiService().quickLogin("carrier-logout", null, null, null, null,
                null, null, null, null, null, null).toBlocking().first().getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        int before = StubServer.log("/Weituyun/User/logout").size();
        LoginActivity.logout();
        Stub.await(() -> StubServer.log("/Weituyun/User/logout").size() > before);
        assertEquals(token, last("/Weituyun/User/logout").get("userToken"));
        // After logout the stub server no longer knows the token.
        assertNull(StubServer.user(token));
    }
}
