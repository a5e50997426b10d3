package com.zaldetec.voiceforward.util;

import static com.zaldetec.voiceforward.view.main.fragment.VoiceTabsTest.*;
import static org.junit.Assert.*;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SilkUtilTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void playsSilkAs440HzPcmOnMainThreadAndEndsWhatIsNotSilk() throws Exception {
        SilkUtil.DecodeListener listener = new SilkUtil.DecodeListener() {
            public void onStart() { add("start"); }
            public void onProgress(int progress) { add("progress " + progress); }
            public void onEnd(String path) { add("end " + new File(path).getName()); }
            void add(String event) {
                // Every listener callback must arrive on the main thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                events.add(event);
            }
        };
        // Kept in an array so the lambda can change the counts.
        int[] pcm = {0, 0}; // samples, zero crossings
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (int i = 0; i < data.length; i += 2, pcm[0]++) {
                // Samples are 16-bit little-endian, so the odd byte carries the sign. A crossing
                // is a sign change between one sample and the next.
                if (i > 0 && (data[i + 1] < 0) != (data[i - 1] < 0)) pcm[1]++;
            }
        });
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        SilkUtil silk = new SilkUtil();
        silk.playandstop(voices(dir, "a.amr").get(0), 24000, listener);
        await(() -> events.contains("end a.amr"));
        assertEquals(24000, pcm[0]);
        // 440 Hz crosses zero twice per cycle. Over 24000 samples at 24000 per second, that is 1
        // second and about 880 crossings.
        assertEquals(880, pcm[1], 20);
        assertTrue(events.remove("progress 100"));

        File text = new File(dir, "c.amr");
        Files.write(text.toPath(), "text".getBytes());
        silk.playandstop(text.getPath(), 24000, listener);
        await(() -> events.contains("end c.amr"));
        events.removeIf(e -> e.startsWith("progress"));
        // The file that is not silk gets an end but never a start.
        assertEquals("[start, end a.amr, end c.amr]", events.toString());
    }
}
