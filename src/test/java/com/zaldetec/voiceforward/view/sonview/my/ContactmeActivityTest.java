package com.zaldetec.voiceforward.view.sonview.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactmeActivityTest {
    @Test
    public void showsTheServersContactAndCopiesIt() {
        Stub.start();
        // Entries logged before this point are counted, so get(before) reads this screen's request
        // and not one from an earlier test.
        int before = StubServer.log("/Weituyun/Salewxcode/getSaleCode").size();
        ContactmeActivity activity = Robolectric.buildActivity(ContactmeActivity.class).setup().get();
        TextView contact = activity.findViewById(R.id.contacttext);
        Stub.await(() -> contact.getText().length() > 0);
        assertEquals("voiceforward_kf", contact.getText().toString());
        // The request sends joinType 31.
        assertEquals("31", StubServer.log("/Weituyun/Salewxcode/getSaleCode").get(before).get("joinType"));

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("voiceforward_kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
