package com.zaldetec.voiceforward.view.main.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.view.main.fragment.CollectionFragment;
import com.zaldetec.voiceforward.view.main.fragment.GroupsendFragment;
import com.zaldetec.voiceforward.view.main.fragment.HomeFragment;
import com.zaldetec.voiceforward.view.main.fragment.MyFragment;
import com.zaldetec.voiceforward.view.main.fragment.VoiceFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The five bottom tabs of MainActivity and the "gotoHomeFragment" event. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * TABS and SCREENS are parallel: tab i shows SCREENS[i], and that fragment is tagged with the
     * class name.
     */
    private static final int[] TABS = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2,
            R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4, R.id.bottom_navigation_bar_5};
    private static final Class<?>[] SCREENS = {HomeFragment.class, VoiceFragment.class,
            CollectionFragment.class, GroupsendFragment.class, MyFragment.class};

    /** Tab i is selected and its fragment is the only one visible. */
    private static Fragment assertShown(MainActivity main, int i) {
        // Runs pending fragment transactions before anything is checked.
        shadowOf(getMainLooper()).idle();
        for (int j = 0; j < TABS.length; j++) {
            assertEquals("tab " + (j + 1), i == j, main.findViewById(TABS[j]).isSelected());
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(SCREENS[j].getName());
            // An absent fragment is fine unless it is the selected one; a selected null fragment
            // fails on isVisible.
            if (f != null || i == j) {
                assertEquals(SCREENS[j].getSimpleName(), i == j, f.isVisible());
            }
        }
        // the favourites and my tabs have a dark status bar, the others a light one
        boolean light = (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        // Index 2 is favourites and index 4 is my.
        assertEquals(i != 2 && i != 4, light);
        return main.getSupportFragmentManager().findFragmentByTag(SCREENS[i].getName());
    }

    @Test
    public void eachTabShowsItsScreenAndHomeEventBringsHomeBack() {
        Stub.start();
        SharedUtil.putBoolean("first", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Fragment home = assertShown(main, 0);
        for (int i = 1; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            assertShown(main, i);
        }
        main.findViewById(TABS[0]).performClick();
        assertSame(home, assertShown(main, 0)); // tabs are kept, not made anew
        main.findViewById(TABS[4]).performClick();
        assertShown(main, 4);

        controller.pause().resume(); // back from another screen: still subscribed once
        EventBus.getDefault().post(new FirstEvent("gotoHomeFragment"));
        assertSame(home, assertShown(main, 0));
        controller.pause();
    }
}
