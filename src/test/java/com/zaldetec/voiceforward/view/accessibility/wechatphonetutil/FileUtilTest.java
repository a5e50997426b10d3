package com.zaldetec.voiceforward.view.accessibility.wechatphonetutil;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.zaldetec.voiceforward.adapter.AdaptersTest.held;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed directory outside the temporary folder, so its files outlive each test.
     */
    private final File saved = new File(FileUtil.WE_CHAT_IMAGE_FILE_SAVE_PATH);

    @Test
    public void cacheCopyTakesOnlySnsbAndKeepsANonEmptyCopy() throws Exception {
        File src = source("snsb_1", "one");
        File copy = new File(saved, "snsb_1.jpg");
        // A copy may be left from an earlier run; the first save must start without one.
        copy.delete();
        FileUtil.saveCacheToImage(src.getPath(), app);
        assertEquals("one", read(copy));
        // Each new copy is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        write(src, "two");
        FileUtil.saveCacheToImage(src.getPath(), app);
        // An existing non-empty copy is kept, and the changed source is ignored.
        assertEquals("one", read(copy));
        write(copy, "");
        // An empty copy counts as missing and is replaced.
        FileUtil.saveCacheToImage(src.getPath(), app);
        assertEquals("two", read(copy));

        FileUtil.saveCacheToImage(source("img_1", "x").getPath(), app);
        // Only sources named snsb are copied.
        assertFalse(new File(saved, "img_1.jpg").exists());
    }

    @Test
    public void keepingANonEmptyCopyClosesTheSource() throws Exception {
        File src = source("snsb_2", "one");
        FileUtil.saveCacheToImage(src.getPath(), app);
        FileUtil.saveCacheToImage(src.getPath(), app);
        // The path that keeps the copy must still close the source; held reads /proc/self/fd and
        // so works only on Linux.
        assertFalse(held(src));
    }

    @Test
    public void imagesCopyAlwaysOverwritesAndAddsJpgOnce() throws Exception {
        File src = source("pic", "one");
        FileUtil.saveCacheToImages(src.getPath(), app);
        write(src, "two");
        FileUtil.saveCacheToImages(src.getPath(), app);
        // Unlike saveCacheToImage, this always overwrites.
        assertEquals("two", read(new File(saved, "pic.jpg")));
        FileUtil.saveCacheToImages(source("a.jpg", "three").getPath(), app);
        assertEquals("three", read(new File(saved, "a.jpg")));
        // A name that already ends in .jpg gets no second .jpg.
        assertFalse(new File(saved, "a.jpg.jpg").exists());
    }

    private File source(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        write(f, text);
        return f;
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
