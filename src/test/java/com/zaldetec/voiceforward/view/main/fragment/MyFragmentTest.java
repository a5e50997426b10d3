package com.zaldetec.voiceforward.view.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.main.activity.WebviewActivity;
import com.zaldetec.voiceforward.view.sonview.my.ContactmeActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        // The tab's network calls go to the stub server, which must be up before MainActivity is
        // built.
        Stub.start();
        SharedUtil.putBoolean("first", true);
    }

    // MainActivity as the app starts it, switched to tab 5.
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Found by the tag MainActivity gives the fragment, its class name.
        tab = main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
        // Empties the start queue, so clickAndGetStarted sees only what its own click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what MainActivity started
        }
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private Intent clickAndGetStarted(int id) {
        tab.findViewById(id).performClick();
        // The looper is not idled, so only a start made inside the click itself is seen.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutTabOpensLoginAndTheRows() {
        openTab();
        assertEquals("未登录", text(R.id.username));
        assertEquals("您当前暂未登录", text(R.id.memberline));
        assertEquals(View.GONE, tab.findViewById(R.id.logout).getVisibility());
        assertEquals(OneKeyLoginActivity.class.getName(), clickAndGetStarted(R.id.username).getComponent().getClassName());
        assertEquals(MemberActivity.class.getName(), clickAndGetStarted(R.id.membercenter).getComponent().getClassName());
        assertEquals(ContactmeActivity.class.getName(), clickAndGetStarted(R.id.contactme).getComponent().getClassName());
        Intent user = clickAndGetStarted(R.id.userpolicy);
        assertEquals(WebviewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(main.getString(R.string.app_name) + "用户协议", user.getStringExtra("title"));
        assertEquals(main.getString(R.string.userPolicy), user.getStringExtra("url"));
        Intent privacy = clickAndGetStarted(R.id.privacypolicy);
        assertEquals(main.getString(R.string.app_name) + "隐私政策", privacy.getStringExtra("title"));
        assertEquals(main.getString(R.string.privacyPolicy), privacy.getStringExtra("url"));
    }

    @Test
    public void loggedInShowsPhoneAndMemberDaysThenLogsOut() {
        // A real stub login, so the token is one the stub server knows and can change below.
        String token = ApiRetrofit.getInstance().getApiService().quickLogin("t6-myfragment", "", "", "31", "", "", "", "", "", "", "")
                .toBlocking().first().getInfo().getUserToken();
        // 36 hours left: one whole day, shown as 2 days.
        StubServer.user(token).dueTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 36 * 3600000L));
        StubServer.user(token).vtype = 1;
        SharedUtil.putString("userID", token);
        SharedUtil.putString("phonenumber", "13800000601");
        openTab();
        // Waits for the tab's own member fetch to store the due time. Posting sooner would show
        // the line from an empty value.
        Stub.await(() -> SharedUtil.getString("membershipduetime") != null);
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        assertEquals("13800000601", text(R.id.username));
        assertEquals("会员时长：2天", text(R.id.memberline));
        // Once logged in, tapping the name starts nothing.
        assertNull(clickAndGetStarted(R.id.username));

        // Counted first, so this test's logout entry is found even if earlier requests are logged.
        int before = StubServer.log("/Weituyun/User/logout").size();
        tab.findViewById(R.id.logout).performClick();
        Stub.await(() -> StubServer.log("/Weituyun/User/logout").size() > before);
        assertEquals(token, StubServer.log("/Weituyun/User/logout").get(before).get("userToken"));
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertNull(SharedUtil.getString("membershipduetime"));
        // The member state is reset to -1, not removed.
        assertEquals(-1, SharedUtil.getInt("memberstate"));
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertEquals("未登录", text(R.id.username));
        assertEquals(View.GONE, tab.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void memberLineFollowsTheHomeRuleOnMyFragmentEvents() {
        openTab();
        SharedUtil.putString("userID", "t6-unknown");
        SharedUtil.putString("membershipduetime", "2000-01-01 00:00:00");
        SharedUtil.putInt("memberstate", 0);
        // Other tabs' events are ignored: the line keeps its logged-out text though a user is now
        // stored.
        EventBus.getDefault().post(new FirstEvent("VoiceFragment"));
        assertEquals("您当前暂未登录", text(R.id.memberline));
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        assertEquals("您当前暂未开通会员", text(R.id.memberline));
        // With a user but no phone number, the name reads as logged in.
        assertEquals("已登录", text(R.id.username));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.logout).getVisibility());
        SharedUtil.putInt("memberstate", 1);
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        assertEquals("会员已到期", text(R.id.memberline));
    }
}
