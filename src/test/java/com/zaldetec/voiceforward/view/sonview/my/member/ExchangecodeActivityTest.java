package com.zaldetec.voiceforward.view.sonview.my.member;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.view.sonview.my.ContactmeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangecodeActivityTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void emptyAndMalformedCodesGetTheirToasts() {
        ExchangecodeActivity activity = Robolectric.buildActivity(ExchangecodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.freepurchase);
        activity.findViewById(R.id.exchange).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("UHrAxjdZhC5");
        idle(1000);
        activity.findViewById(R.id.exchange).performClick();
        assertEquals("兑换码不正确", ShadowToast.getTextOfLatestToast());
        // A tap within a second is ignored; 12 Base64 chars (spaces, breaks stripped) pass.
        activity.findViewById(R.id.exchange).performClick();
        code.setText(" UHrA xjdZ\nhC53 ");
        idle(1000);
        activity.findViewById(R.id.exchange).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void pasteFillsTheFieldFromTheClipboardReadOnResume() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "UHrAxjdZhC53"));
        ExchangecodeActivity activity = Robolectric.buildActivity(ExchangecodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.freepurchase);
        activity.findViewById(R.id.paste).performClick();
        assertEquals("", code.getText().toString());
        idle(500);
        activity.findViewById(R.id.paste).performClick();
        assertEquals("UHrAxjdZhC53", code.getText().toString());
        assertEquals(12, code.getSelectionStart());
    }

    private static void assertCloses(Class<? extends Activity> screen, int id) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(id).performClick();
        assertTrue(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void resultScreensAndPrivilegeClose() {
        Activity fail = Robolectric.buildActivity(ExchangeFailActivity.class).setup().get();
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
