package com.zaldetec.voiceforward.view.accessibility.groupsend;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.zaldetec.voiceforward.view.main.fragment.HomeFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectgroupnamesActivityTest {

    private static View row(Activity a, int i) {
        // Idles first so that layout and posted list updates are done before a row is read.
        shadowOf(getMainLooper()).idle();
        // Child index matches position only while every row fits on screen unscrolled.
        return ((RecyclerView) a.findViewById(R.id.rv)).getChildAt(i);
    }

    private static boolean ticked(Activity a, int i) {
        return ((CheckBox) row(a, i).findViewById(R.id.checkBox)).isChecked();
    }

    private static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Latest toast text followed by the stored choice; an unset choice appends "null".
        return ShadowToast.getTextOfLatestToast() + SharedUtil.getString("groupnamelistsendmessage");
    }

    @Test
    public void ticksAllAndClearStoreTheChoiceAndNoneCannotLeave() {
        SharedUtil.putString("groupnamelist", "{\"list\":[\"A\",\"B\",\"C\"]}");
        Activity a = Robolectric.buildActivity(SelectgroupnamesActivity.class).setup().get();
        row(a, 0).performClick();
        row(a, 2).performClick();
        row(a, 0).performClick();
        // A and C are ticked, then A is ticked again and so cleared, which leaves only C.
        assertEquals("{\"list\":[\"C\"]}", SharedUtil.getString("groupnamelistsendmessage"));
        // Select-all keeps the existing picks first and appends the rest in list order: C, then A,
        // B.
        assertEquals("已经全部勾选{\"list\":[\"C\",\"A\",\"B\"]}", tap(a, R.id.allchoice));
        assertTrue(ticked(a, 0) && ticked(a, 1));
        // A second tap on the same button clears every tick.
        assertEquals("已经清空{\"list\":[]}", tap(a, R.id.allchoice));
        assertFalse(ticked(a, 2));
        // With nothing ticked, leaving toasts and the activity stays open.
        assertEquals("语音转发：至少选择一个群{\"list\":[]}", tap(a, R.id.gotowechat));
        assertFalse(a.isFinishing());
        row(a, 1).performClick();
        // Moves the main looper clock on a second so that work scheduled with a delay has run
        // before the next tap.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(a, R.id.gotowechat);
        assertTrue(a.isFinishing());
    }

    @Test
    public void detectOpensWeChatAndGroupFragmentsScreenUsesItsOwnKeys() throws Exception {
        installWeChat();
        Activity a = Robolectric.buildActivity(SelectgroupnamesActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_date).getVisibility());
        assertEquals("LauncherUI", click(a, a.findViewById(R.id.getgroupname)));
        // Constant.flagstart records which screen opened WeChat: 13 here, 20 for the chat-group
        // screen below.
        assertEquals(13, Constant.flagstart);
        SharedUtil.putString("groupnamechatlist", "{\"list\":[\"X\"]}");
        Activity b = Robolectric.buildActivity(SelectgroupnameActivity.class).setup().get();
        row(b, 0).performClick();
        assertEquals("{\"list\":[\"X\"]}", SharedUtil.getString("groupnamechatlistsendmessage"));
        // The chat-group screen writes only its own key and leaves the other screen's key unset.
        assertNull(SharedUtil.getString("groupnamelistsendmessage"));
        assertEquals("LauncherUI", click(b, b.findViewById(R.id.getgroupname)));
        assertEquals(20, Constant.flagstart);
    }
}
