package com.zaldetec.voiceforward.view.main.fragment;

import android.app.Dialog;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.sonview.groupsend.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.zaldetec.voiceforward.view.main.fragment.HomeFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsendFragmentTest {
    /**
     * Short aliases for the panel and its three sub-tab fragments, used as find tags.
     */
    private static final Class<?> S = GroupsendFragment.class, G = GroupFragment.class, F = FriendFragment.class, L = LabelFragment.class;
    private ActivityController<MainActivity> c;
    private FragmentActivity a;

    private void open(int tab) throws Exception {
        installWeChat();
        c = main();
        a = c.get();
        click(a, a.findViewById(R.id.bottom_navigation_bar_4));
        SharedUtil.putString("userID", "u5");
        tap(S, tab);
    }

    private View view(Class<?> c, int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // double-click guard
        return a.getSupportFragmentManager().findFragmentByTag(c.getName()).requireView().findViewById(id);
    }

    private String tap(Class<?> c, int id) {
        return click(a, view(c, id));
    }

    private void set(Class<?> c, int id, String s) {
        ((EditText) view(c, id)).setText(s);
    }

    /**
     * If no new toast is shown, this returns the previous one.
     */
    private String toast(Class<?> c) {
        tap(c, R.id.gotowechat);
        return ShadowToast.getTextOfLatestToast();
    }

    private String send(Class<?> c, int button) {
        tap(c, R.id.gotowechat);
        // The confirmation dialog is the latest dialog shown; button picks its action.
        return click(a, ShadowDialog.getLatestDialog().findViewById(button));
    }

    @Test
    public void memberPanelSubTabsAndGuide() throws Exception {
        open(R.id.gb2);
        assertTrue(view(F, R.id.endnumber).isShown() && !view(G, R.id.groupnamelist).isShown());
        tap(S, R.id.gb3);
        assertTrue(view(L, R.id.rv).isShown() && !view(F, R.id.endnumber).isShown());
        // A past due time with memberstate 2 must be shown as expired after the refresh event.
        SharedUtil.putString("membershipduetime", "2000-01-01 00:00:00");
        SharedUtil.putInt("memberstate", 2);
        EventBus.getDefault().post(new FirstEvent("GroupsendFragment"));
        assertEquals("会员已到期", ((TextView) view(S, R.id.memberdatenumber)).getText().toString());
        tap(L, R.id.lookguide);
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.root).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void groupSendChecksDetectionChoiceCountAndQuota() throws Exception {
        open(R.id.gb1);
        assertEquals("请重新检测微信聊天记录微信群", toast(G));
        assertEquals("LauncherUI", tap(G, R.id.groupnamelist));
        // Each detection or send path sets its own flagstart value.
        assertEquals(20, Constant.flagstart);
        SharedUtil.putString("groupnamechatlist", "{\"list\":[\"X\",\"Y\"]}");
        // Pause and resume make the fragment read the stored lists again.
        c.pause().resume();
        assertEquals("请选择需要群发的群", toast(G));
        assertEquals("SelectgroupnameActivity", tap(G, R.id.selectgroupname));
        SharedUtil.putString("groupnamechatlistsendmessage", "{\"list\":[\"X\"]}");
        c.pause().resume();
        set(G, R.id.selectcheckboxnumber, "11");
        // 11 is refused; the count must lie between 1 and 10.
        assertEquals("必须大于0小于11", toast(G));
        set(G, R.id.selectcheckboxnumber, "2");
        // With no free use left, the dialog leads to the member screen. One free use then lets
        // free_use go to WeChat.
        assertEquals("MemberActivity", send(G, R.id.openvip_confirm));
        SharedUtil.putInt("WechatGroupSendGroup", 1);
        assertEquals("LauncherUI", send(G, R.id.free_use));
        assertEquals(16, Constant.flagstart);
        // The chosen count of 2 is passed on in powder.
        assertEquals(2, Constant.powder);
    }

    @Test
    public void groupDetectionWithoutWeChatSaysSo() throws Exception {
        open(R.id.gb1);
        shadowOf(a.getPackageManager()).removeActivity(new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        assertEquals("", tap(G, R.id.groupnamelist));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendSendChecksRangeAndItsQuota() throws Exception {
        open(R.id.gb2);
        set(F, R.id.fabulousnumber, "5");
        set(F, R.id.endnumber, "5");
        assertEquals("群发结束人数必须大于起始人数", toast(F));
        set(F, R.id.endnumber, "6");
        SharedUtil.putInt("WechatGroupSendGroup", 1); // not its count
        assertEquals("MemberActivity", send(F, R.id.openvip_confirm));
        assertEquals(5, Constant.startnumber);
        assertEquals(6, Constant.endnumber);
        set(F, R.id.fabulousnumber, ""); // counts as 1
        SharedUtil.putInt("WechatGroupSendFriends", 1);
        assertEquals("LauncherUI", send(F, R.id.free_use));
        assertEquals(1, Constant.startnumber);
        assertEquals(18, Constant.flagstart);
    }

    @Test
    public void labelSendUsesOneChosenLabel() throws Exception {
        open(R.id.gb3);
        assertEquals("请重新检测微信标签", toast(L));
        assertEquals("LauncherUI", tap(L, R.id.groupnamelist));
        assertEquals(19, Constant.flagstart);
        SharedUtil.putString("labelnamelist", "{\"list\":[\"L1\",\"L2\"]}");
        c.pause().resume();
        assertEquals("请选择微信标签", toast(L));
        ((RecyclerView) view(L, R.id.rv)).getChildAt(1).performClick();
        ((RecyclerView) view(L, R.id.rv)).getChildAt(0).performClick();
        // Tapping L2 and then L1 leaves only L1 stored, so a single label is kept.
        assertEquals("{\"list\":[\"L1\"]}", SharedUtil.getString("labellistsendmessage"));
        SharedUtil.putInt("WechatGroupSendFriendss", 1);
        // free_openvip leads to the member screen even when a free use is left.
        assertEquals("MemberActivity", send(L, R.id.free_openvip));
        assertEquals("LauncherUI", send(L, R.id.free_use));
        assertEquals(17, Constant.flagstart);
    }
}
