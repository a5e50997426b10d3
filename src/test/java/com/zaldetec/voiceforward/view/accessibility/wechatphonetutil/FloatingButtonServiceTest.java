package com.zaldetec.voiceforward.view.accessibility.wechatphonetutil;

import android.app.Application;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.weixin.tool.util.Constant;
import com.zaldetec.voiceforward.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zaldetec.voiceforward.view.main.fragment.HomeFragmentTest.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Constant fields are static and outlive each test, so every test sets the ones it relies on
 * before starting the service.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<FloatingButtonService>> started = new ArrayList<>();

    /**
     * Services from start() are destroyed after each test, so their receivers and views do not
     * reach into the next test.
     */
    @After
    public void destroyStarted() {
        started.forEach(ServiceController::destroy);
    }

    /** Control and banner of the started service. */
    private List<View> start(int flagstart) {
        // Without overlay permission no views are added, and get(0) on the returned list would
        // fail.
        ShadowSettings.setCanDrawOverlays(true);
        Constant.flag = 0;
        Constant.flagstart = flagstart;
        started.add(Robolectric.buildService(FloatingButtonService.class).create().startCommand(0, 1));
        // Views are in the order the service added them: index 0 is the control and index 1 is the
        // message banner.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"))).getViews();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void toast(String text) {
        app.sendBroadcast(new Intent("action.tx.intent.toast").putExtra("toast", text).setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so it must be idled before the effect of the
        // broadcast can be checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startStopDragAndMenuOfTheControl() {
        View control = start(18).get(0), go = control.findViewById(R.id.startimage);
        assertEquals("开始群发", text(control, R.id.starttext));
        go.performClick();
        assertEquals(18, Constant.flag);
        assertEquals("停止", text(control, R.id.starttext));
        assertEquals("action.qf.intent.abc", shadowOf(app).getBroadcastIntents().get(0).getAction());
        go.performClick();
        assertEquals(0, Constant.flag);
        assertEquals("开始群发", text(control, R.id.starttext));
        // Only the difference between the two points counts: 10 to the right and 30 up.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -90, -130, 0));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) control.getLayoutParams();
        assertEquals(10, p.x); // from the right: 20 - 10 moved right
        assertEquals(330, p.y); // 300 + 30 moved up
        // A third click starts the run again, so the menu tap below is also shown to reset flag to
        // 0.
        go.performClick();
        control.findViewById(R.id.menuimage).performClick();
        assertEquals("WelcomeActivity", name(shadowOf(app).getNextStartedActivity()));
        assertEquals(View.GONE, control.getVisibility());
        assertEquals(0, Constant.flag);
    }

    @Test
    public void onlyAMessageHoldingThePhraseReturnsToTheApp() {
        start(53);
        // An empty message must not return to the app.
        toast("");
        assertNull(shadowOf(app).getNextStartedActivity());
        toast("全部发送完成，正在返回应用");
        assertEquals("WelcomeActivity", name(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void eachStartKeepsOneReceiverUntilDestroyed() {
        ShadowSettings.setCanDrawOverlays(true);
        var service = Robolectric.buildService(FloatingButtonService.class).create();
        // Three start commands go to one instance. Because the single broadcast below starts
        // exactly one activity, earlier receivers were replaced, not stacked.
        for (int i = 1; i <= 3; i++) service.startCommand(0, i);
        toast("正在返回应用");
        assertEquals("WelcomeActivity", name(shadowOf(app).getNextStartedActivity()));
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void bannerShowsMessagesForTwoSecondsAndCanReturnToTheApp() {
        List<View> views = start(53);
        toast("已发送1个");
        assertEquals("已发送1个", text(views.get(1), R.id.toasttext));
        assertEquals(View.VISIBLE, views.get(1).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The banner hides itself 2000 ms after a message.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, views.get(1).getVisibility());
        toast("正在返回应用");
        assertEquals("WelcomeActivity", name(shadowOf(app).getNextStartedActivity()));
        assertEquals(View.GONE, views.get(0).getVisibility());
    }

    @Test
    public void withoutOverlayPermissionStartAndMessagesDoNotCrash() {
        ShadowSettings.setCanDrawOverlays(false);
        var service = Robolectric.buildService(FloatingButtonService.class).create().startCommand(0, 1);
        toast("正在返回应用");
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        // A later start, once permission is granted, must still set up the control and the
        // receiver.
        service.startCommand(0, 2);
        toast("正在返回应用");
        assertEquals("WelcomeActivity", name(shadowOf(app).getNextStartedActivity()));
        service.destroy();
    }

    @Test
    public void aDestroyedServiceStopsItsTimer() throws InterruptedException {
        Constant.flag = 0;
        Robolectric.buildService(FloatingButtonService.class).create().destroy();
        // This is a real wait, not looper time: anything the timer posted after destroy would
        // appear as pending work on the main looper.
        Thread.sleep(1200);
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }
}
