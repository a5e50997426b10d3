package com.zaldetec.voiceforward.view.main.fragment;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the home tab. Values stored through SharedUtil take effect once the tab
 * re-reads them, either on a rebuilt or resumed activity or after a FirstEvent("HomeFragment")
 * post.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** WeChat, the host program that is not here: a launcher activity of com.tencent.mm. */
    public static void installWeChat() throws Exception {
        // Overlay permission is granted here too, so a forward reaches the overlay check and
        // passes it unless a test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The MAIN/LAUNCHER filter below lets a launcher query for com.tencent.mm resolve to
        // LauncherUI, the screen the forward tests expect.
        pm.addActivityIfNotPresent(wx);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(wx, f);
    }

    public static ActivityController<MainActivity> main() {
        // Stored before setup(), which runs create, start and resume, so the value is in place
        // when the screen first comes up.
        SharedUtil.putBoolean("first", true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Names the screen an intent starts: its class or action; "" for none. */
    public static String name(Intent i) {
        // The greedy regex keeps what follows the last dot, so "a.b.LoginActivity" gives
        // "LoginActivity". An intent with neither component nor action gives null, not "".
        return i == null ? "" : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    public static String click(Activity a, View v) {
        v.performClick();
        // Runs work the click posted to the main looper before the started screen is read.
        shadowOf(getMainLooper()).idle();
        // Takes the oldest unread start, so any earlier start nobody read would be reported here
        // instead.
        return name(shadowOf(a).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The time is written in the pattern the tab parses, in the default zone, offset by fromNow
     * ms. The event makes the open tab re-read it without a resume.
     */
    private static void due(int memberstate, long fromNow) {
        SharedUtil.putInt("memberstate", memberstate);
        SharedUtil.putString("membershipduetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow)));
        EventBus.getDefault().post(new FirstEvent("HomeFragment"));
    }

    @Test
    public void memberPanelShowsLoginAndMemberState() {
        SharedUtil.putString("membershipduetime", "2099-01-01 00:00:00"); // left over, no user
        Activity a = main().get();
        assertEquals("您当前暂未登录", text(a, R.id.memberdatenumber));
        SharedUtil.putString("userID", "u5");
        // -60000 puts the due time one minute in the past.
        due(0, -60000);
        assertEquals("您当前暂未开通会员", text(a, R.id.memberdatenumber));
        due(1, -60000);
        assertEquals("会员已到期", text(a, R.id.memberdatenumber));
        // 36 × 3,600,000 = 129,600,000 ms, one and a half days, which the panel shows as 2 days.
        due(1, 36 * 3600000L);
        assertEquals("会员时长：2天", text(a, R.id.memberdatenumber));
    }

    @Test
    public void chooseVoiceAsksForStorageThenOpensThePicker() {
        // The grant arrays below have two entries, so this list is taken to hold two permissions.
        String[] storage = new HomeFragment().mPermissionList;
        // 0: granted in the dialog; 1, 2: denied, back from settings without/with it
        for (int k = 0; k < 3; k++) {
            // A fresh activity each round, so no start or permission request carries over.
            Activity a = main().get();
            ShadowApplication app = shadowOf(a.getApplication());
            // Denied first, so the click asks for the permissions instead of going straight to the
            // picker.
            app.denyPermissions(storage);
            click(a, a.findViewById(R.id.selectvoice));
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // The app's grant state is set as well as the result array, so both agree in the
            // granted round.
            if (k == 0) app.grantPermissions(storage);
            // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
            int g = k == 0 ? 0 : -1;
            // The shadow only records the request, so the answer is delivered by hand.
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{g, g});
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (k > 0) {
                assertEquals("AppSettingsDialogHolderActivity", name(next));
                // Granted while on the settings screen, so the returning result finds it.
                if (k == 2) app.grantPermissions(storage);
                shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
                shadowOf(getMainLooper()).idle();
                next = shadowOf(a).getNextStartedActivity();
            }
            assertEquals(k == 1 ? "" : "SelectvoiceActivity", name(next));
        }
        // Read after the loop, so the last round must not leave a later toast.
        assertEquals("未授权取读取手机存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToWeChatChecksLoginOverlayVoiceGroupsThenQuota() throws Exception {
        installWeChat();
        ActivityController<MainActivity> c = main();
        Activity a = c.get();
        View go = a.findViewById(R.id.gotowechat), groups = a.findViewById(R.id.groupnamelist);
        // The checks run in order: login, overlay, a chosen voice, the member quota, then the
        // group choice.
        assertEquals("LoginActivity", click(a, go));
        SharedUtil.putString("userID", "u5");
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", click(a, go));
        ShadowSettings.setCanDrawOverlays(true);
        // With no voice chosen, nothing starts and only the toast shows.
        assertEquals("", click(a, go));
        assertEquals("请选择需要转发的语音", ShadowToast.getTextOfLatestToast());
        SharedUtil.putString("voicelist", "{\"list\":[\"/v/a.silk\",\"/v/b.silk\"]}");
        // Without this post the tab would still hold the empty voice list.
        EventBus.getDefault().post(new FirstEvent("HomeFragment"));
        assertEquals("MemberActivity", click(a, go));
        assertEquals("开通会员无限制使用", ShadowToast.getTextOfLatestToast());
        SharedUtil.putInt("voice", 1);
        // Forwarding opens WeChat's launcher and starts the floating service.
        assertEquals("LauncherUI", click(a, go));
        assertEquals("FloatingButtonService", name(shadowOf(a.getApplication()).getNextStartedService()));
        assertEquals(53, Constant.flagstart);
        assertEquals("/v/a.silk", Constant.sendingtext);
        // The group list stays hidden until gb2 is chosen.
        assertEquals(View.GONE, groups.getVisibility());
        a.findViewById(R.id.gb2).performClick();
        assertEquals("SelectgroupnamesActivity", click(a, groups));
        assertEquals("", click(a, go));
        assertEquals("请选择需要群发的群", ShadowToast.getTextOfLatestToast());
        SharedUtil.putString("groupnamelistsendmessage", "{\"list\":[\"g1\",\"g2\"]}");
        // The group selection is re-read on resume.
        c.pause().resume();
        assertEquals("当前已选择2个群", text(a, R.id.selectgroupnamenumber));
        assertEquals("MemberActivity", click(a, go)); // "voice" is not its count
        // A member passes the quota check that stopped the click before.
        SharedUtil.putBoolean("ismember", true);
        assertEquals("LauncherUI", click(a, go));
        assertEquals(52, Constant.flagstart);
    }

    @Test
    public void voiceChoiceClearedByThePickerIsNotForwarded() throws Exception {
        installWeChat();
        SharedUtil.putString("userID", "u5");
        SharedUtil.putInt("voice", 1);
        ActivityController<MainActivity> c = main();
        Activity a = c.get();
        for (int k = 0; k < 2; k++) { // back on the tab (onResume), or told by the event
            SharedUtil.putString("voicelist", "{\"list\":[\"/v/a.silk\"]}");
            c.pause().resume();
            SharedUtil.putString("voicelist", (String) null); // the picker opened again, nothing picked
            if (k == 0) c.pause().resume();
            else EventBus.getDefault().post(new FirstEvent("HomeFragment"));
            assertEquals("请选择需要转发的语音", text(a, R.id.voicenumber));
            // The stored list was cleared, so nothing starts even though "voice" and login allow
            // it.
            assertEquals("", click(a, a.findViewById(R.id.gotowechat)));
            assertEquals(1, SharedUtil.getInt("voice"));
        }
    }

    @Test
    public void bannerTurnsAndItsClickNeedsLogin() {
        Activity a = main().get();
        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) a.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Five seconds of looper time turns the banner from page 0 to page 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pages.getCurrentItem());
        // Logged out, the banner asks for one-key login, not the LoginActivity the forward button
        // opens.
        assertEquals("OneKeyLoginActivity", click(a, pages.getChildAt(0)));
        SharedUtil.putString("userID", "u5");
        assertEquals("MemberActivity", click(a, pages.getChildAt(0)));
    }
}
