package com.zaldetec.voiceforward.view.sonview.my.member;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.view.sonview.my.ContactmeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangecodeActivityTest {
    private static void idle(long ms) {
        // This advances the main looper clock by ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void emptyAndMalformedCodesGetTheirToasts() {
        ExchangecodeActivity activity = Robolectric.buildActivity(ExchangecodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.freepurchase);
        activity.findViewById(R.id.exchange).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        // The code is 11 characters, one short of the 12-character code used below.
        code.setText("UHrAxjdZhC5");
        // This waits out the one-second tap guard.
        idle(1000);
        activity.findViewById(R.id.exchange).performClick();
        assertEquals("兑换码不正确", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.exchange).performClick(); // a tap within a second is ignored
        // Only two toasts were shown: the empty one and the malformed one.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // Types the code, waits out the double-tap guard, taps 兑换 and returns the screen the answer opens.
    private static String exchange(ExchangecodeActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.freepurchase)).setText(code);
        // The idle lets the previous tap's guard expire.
        idle(1000);
        activity.findViewById(R.id.exchange).performClick();
        // The array lets the lambda hand back the started intent.
        Intent[] next = {null};
        Stub.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void addedCodeMakesAMemberOnceThenIsRefused() {
        Stub.start();
        String token = ApiRetrofit.getInstance().getApiService().quickLogin("t11-exchange", "", "", "31", "", "", "", "", "", "", "")
                .toBlocking().first().getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        // Only codes added here are accepted by the stub server.
        StubServer.addExchangeCode("UHrAxjdZhC53", "3");
        ExchangecodeActivity activity = Robolectric.buildActivity(ExchangecodeActivity.class).setup().get();
        // Spaces and the newline are stripped before sending, as the logged code shows.
        assertEquals(ExchangeSuccessActivity.class.getName(), exchange(activity, " UHrA xjdZ\nhC53 "));
        List<Map<String, String>> sent = StubServer.log("/Publicapi/Goods/exchangeCode");
        assertEquals("UHrAxjdZhC53 " + token, sent.get(sent.size() - 1).get("code") + " " + sent.get(sent.size() - 1).get("userToken"));
        Stub.await(() -> SharedUtil.getString("membershipduetime") != null);
        assertEquals(StubServer.user(token).dueTime, SharedUtil.getString("membershipduetime"));
        assertTrue(SharedUtil.getBoolean("ismember"));
        // The same code a second time opens the failure screen.
        assertEquals(ExchangeFailActivity.class.getName(), exchange(activity, "UHrAxjdZhC53"));
    }

    @Test
    public void pasteFillsTheFieldFromTheClipboardReadOnResume() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "UHrAxjdZhC53"));
        ExchangecodeActivity activity = Robolectric.buildActivity(ExchangecodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.freepurchase);
        activity.findViewById(R.id.paste).performClick();
        // A paste straight after setup fills nothing. After 500 ms of idle time it fills the
        // field.
        assertEquals("", code.getText().toString());
        idle(500);
        activity.findViewById(R.id.paste).performClick();
        assertEquals("UHrAxjdZhC53", code.getText().toString());
        // The cursor lands after the 12th character, at the end.
        assertEquals(12, code.getSelectionStart());
    }

    private static void assertCloses(Class<? extends Activity> screen, int id) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(id).performClick();
        // The screen's name labels a failure.
        assertTrue(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void resultScreensAndPrivilegeClose() {
        Activity fail = Robolectric.buildActivity(ExchangeFailActivity.class).setup().get();
        // Contact opens ContactmeActivity and also closes this screen.
        fail.findViewById(R.id.contactid).performClick();
        assertEquals(ContactmeActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fail.isFinishing());
        assertCloses(ExchangeFailActivity.class, R.id.imgclose);
        assertCloses(ExchangeFailActivity.class, R.id.nextstep);
        assertCloses(ExchangeSuccessActivity.class, R.id.imgclose);
        assertCloses(ExchangeSuccessActivity.class, R.id.nextstep);
        assertCloses(PrivilegeActivity.class, R.id.imgclose);
    }
}
