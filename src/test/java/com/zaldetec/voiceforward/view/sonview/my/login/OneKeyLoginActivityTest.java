package com.zaldetec.voiceforward.view.sonview.my.login;

import android.content.Intent;

import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.main.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {

    @Test
    public void oneTapLoginFromWalkthrough() {
        Stub.start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no one logged in, the walkthrough's button opens OneKeyLoginActivity.
        splash.get().findViewById(R.id.tohome).performClick();
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), intent.getComponent().getClassName());

        int logins = StubServer.log("/Publicapi/User/quickLogin").size();
        // Pausing the splash lets the resume below run its checks again.
        splash.pause();
        // The screen is built from the splash's own intent, so any extras the splash set are kept.
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup().get();
        Stub.await(() -> SharedUtil.getString("userID") != null);
        List<Map<String, String>> log = StubServer.log("/Publicapi/User/quickLogin");
        assertEquals(logins + 1, log.size());
        // get(logins) is the request this screen made.
        assertFalse(log.get(logins).get("access_token").isEmpty());
        assertNotNull(StubServer.user(SharedUtil.getString("userID")));
        assertTrue(oneKey.isFinishing());

        splash.resume(); // back on the walkthrough, now logged in: on to the main tabs
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
