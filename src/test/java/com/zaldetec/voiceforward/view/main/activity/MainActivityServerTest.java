package com.zaldetec.voiceforward.view.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test talks to the local stub server started in setUp, and that server's request log
 * persists across tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {
    /**
     * TODAY is month and day, the form compared against "newdates" and "newdatesx". It is computed
     * once at class load, so a run that crosses midnight sees a stale value.
     */
    private static final String TODAY = new SimpleDateFormat("MMdd").format(new Date());

    @Before
    public void setUp() {
        Stub.start();
        SharedUtil.putBoolean("first", true); // past the walkthrough
    }

    /** Logs in on the server as a carrier user and stores its token; due time days from now. */
    private static StubServer.User login(String carrierToken, int vtype, int dueDays) {
        // Only the carrier token is sent. first() blocks until the server answers.
        String token = ApiRetrofit.getInstance().getApiService().quickLogin(carrierToken, null, null, null, null,
                null, null, null, null, null, null).toBlocking().first().getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        // The stub's user record can be changed. The fields set here are what the server reports
        // on the next user-info query.
        StubServer.User user = StubServer.user(token);
        user.vtype = vtype;
        user.dueTime = due(dueDays);
        return user;
    }

    private static String due(int days) {
        // The 86400000L literal makes the product long. For example, 30 days is 2,592,000,000 ms,
        // which is past Integer.MAX_VALUE. Negative days give a due time in the past.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * The member dialog can be shown as well, so the update dialog is found by its versiontext
     * view.
     */
    private static Dialog versionDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.versiontext) != null) return d;
        }
        return null;
    }

    @Test
    public void startReportsOpenAndDevice() {
        // Counts are taken first, and the test waits for growth, because earlier tests leave
        // entries in the log.
        int opens = StubServer.log("/Publicapi/User/addOpenAppLog").size();
        int devices = StubServer.log("/service/adddevices").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        Stub.await(() -> StubServer.log("/Publicapi/User/addOpenAppLog").size() > opens
                && StubServer.log("/service/adddevices").size() > devices);
        List<Map<String, String>> log = StubServer.log("/Publicapi/User/addOpenAppLog");
        assertEquals("启动APP", log.get(log.size() - 1).get("status"));
        List<Map<String, String>> report = StubServer.log("/service/adddevices");
        assertEquals("31", report.get(report.size() - 1).get("joinType"));
    }

    @Test
    public void memberInfoOnResumeAndNoUpdateForEqualVersion() {
        StubServer.User user = login("carrier-member", 1, 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both flags are set only once the asynchronous member answer has arrived.
        Stub.await(() -> SharedUtil.getBoolean("ismember") && SharedUtil.getBoolean("showinvitation"));
        assertEquals(1, SharedUtil.getInt("memberstate"));
        assertEquals(user.dueTime, SharedUtil.getString("membershipduetime"));
        assertEquals(user.id, SharedUtil.getString("userIDS"));
        assertEquals(10, SharedUtil.getInt("nofriend"));
        assertEquals(10, SharedUtil.getInt("nofriends"));
        assertNull(versionDialog());
    }

    @Test
    public void nonMemberGetsFreeCountersAndMemberDialogOncePerStart() {
        login("carrier-free", 0, -1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Stub.await(() -> TODAY.equals(SharedUtil.getString("newdates")));
        assertFalse(SharedUtil.getBoolean("ismember"));
        for (String key : new String[]{"voice", "Groupvoice", "WechatGroupSendGroup", "WechatGroupSendFriends", "WechatGroupSendFriendss"}) {
            assertEquals(key, 1, SharedUtil.getInt(key));
        }
        dialog.dismiss();
        main.pause().resume();
        // The same dialog is still the latest one, so resuming did not show the member offer a
        // second time.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedMemberIsRefreshedOnStart() {
        login("carrier-expired", 1, -1);
        SharedUtil.putBoolean("ismember", true); // from the last session
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog()); // no member offer for a member
        Stub.await(() -> !SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void newerVersionOffersUpdateAndDropsForeignArchive() throws Exception {
        LoginActivity.setversion(2); // the app's own path to the server's version
        try {
            login("carrier-update", 0, -1);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Stub.await(() -> versionDialog() != null);
            Dialog dialog = versionDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.versiontext)).getText().toString().startsWith("本次更新内容"));

            int downloads = StubServer.log("/apkpath/voiceforward-release.apk").size();
            File apk = new File(main.getExternalCacheDir(), "voiceforward.apk");
            dialog.findViewById(R.id.confirm).performClick();
            assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
            // Polls for at most 1000 × 10 ms = 10 s.
            for (int i = 0; !apk.exists(); i++) { // downloaded; the main looper has not yet seen the end
                assertTrue(i < 1000);
                Thread.sleep(10);
            }
            assertEquals(downloads + 1, StubServer.log("/apkpath/voiceforward-release.apk").size());
            // Idling runs the end of the download on the main looper. That removes the archive,
            // and no ACTION_VIEW to install it may be started.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(apk.exists());
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
            }
        } finally {
            // Restores the equal version, so other tests get no update dialog.
            LoginActivity.setversion(1);
        }
    }

    @Test
    public void memberDialogTapLeavesTheUpdateDialogUp() {
        LoginActivity.setversion(2);
        try {
            login("carrier-both", 0, -1);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Stub.await(() -> versionDialog() != null);
            // The member dialog was shown first, before the update dialog.
            Dialog member = ShadowDialog.getShownDialogs().get(0);
            ((ViewGroup) member.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0).performClick();
            assertEquals(MemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(member.isShowing());
            assertTrue(versionDialog().isShowing());
        } finally {
            LoginActivity.setversion(1);
        }
    }

    @Test
    public void dailyCounterRules() {
        // a member level of 2 or more keeps its counters
        login("carrier-level2", 2, 3);
        MainActivity.getUserInfo("31");
        Stub.await(() -> TODAY.equals(SharedUtil.getString("newdatesx")));
        // A level-2 member is not given the daily count of 10 that level 1 gets.
        assertEquals(0, SharedUtil.getInt("nofriend"));
        // counters are reset once a day: a second answer the same day leaves what was used
        StubServer.User member = login("carrier-sameday", 1, 5);
        SharedUtil.putInt("nofriend", 3);
        MainActivity.getUserInfo("31");
        Stub.await(() -> member.dueTime.equals(SharedUtil.getString("membershipduetime")));
        assertEquals(3, SharedUtil.getInt("nofriend"));
        StubServer.User expired = login("carrier-sameday-free", 0, -2);
        // Marking today as already reset keeps the free counters from being refilled, so "voice"
        // stays 0.
        SharedUtil.putString("newdates", TODAY);
        MainActivity.getUserInfo("31");
        Stub.await(() -> expired.dueTime.equals(SharedUtil.getString("membershipduetime")));
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertEquals(0, SharedUtil.getInt("voice"));
    }
}
