package com.zaldetec.voiceforward.view.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.view.main.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the first-launch walkthrough and the way from both to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Each hop must finish the screen it leaves, so only one screen stays in the stack.
     */
    private static Intent started(android.app.Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }

    private static void assertHomeTab(MainActivity main) {
        // Lets the fragment transaction commit before visibility is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());
    }

    @Test
    public void launcherOpensMainTabsWithLoggedOutHome() {
        Stub.start();
        SharedUtil.putBoolean("first", true); // not the first launch
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(welcome, MainActivity.class)).setup().get();
        assertHomeTab(main);
        assertEquals("您当前暂未登录", ((TextView) main.findViewById(R.id.memberdatenumber)).getText().toString());
    }

    @Test
    public void firstLaunchShowsWalkthroughWhoseSkipReachesMainTabs() {
        // "first" is not set, so this is the first launch.
        Stub.start();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Only created: on a first launch MainActivity hands over to SplashActivity and finishes.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, started(welcome, MainActivity.class)).create().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(first, SplashActivity.class)).setup().get();
        // The walkthrough sets the flag, so later launches skip it.
        assertTrue(SharedUtil.getBoolean("first"));

        LinearLayout dots = splash.findViewById(R.id.ll);
        // There is one dot per page, and the "checked" tag marks the current page.
        assertEquals(3, dots.getChildCount());
        assertEquals("checked", dots.getChildAt(0).getTag());
        View skip = splash.findViewById(R.id.skip);
        // Skip stays hidden until the last page, index 2.
        assertEquals(View.GONE, skip.getVisibility());
        ((ViewPager) splash.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the page-change listener run.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertNull(dots.getChildAt(0).getTag());
        assertEquals("checked", dots.getChildAt(2).getTag());

        skip.performClick();
        assertHomeTab(Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get());

        // back from login with a user id: the walkthrough hands over to the main tabs by itself
        SharedUtil.putString("userID", "walkthrough-user");
        started(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
    }
}
