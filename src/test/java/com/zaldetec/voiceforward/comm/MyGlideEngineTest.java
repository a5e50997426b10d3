package com.zaldetec.voiceforward.comm;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldetec.voiceforward.Stub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MyGlideEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Drops the Glide singleton so the next test builds one for its own application.
        Glide.tearDown();
    }

    @Test
    public void thumbnailsAreSquareOverPlaceholderAndImagesTakeTheirSize() throws Exception {
        File png = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40x20 source, not square, so a square result shows that the thumbnail was cropped
            // or scaled and not just copied.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        MyGlideEngine engine = new MyGlideEngine();
        Drawable placeholder = new ColorDrawable(Color.RED);
        ImageView[] views = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            views[i] = new ImageView(app);
        }
        engine.loadThumbnail(app, 10, placeholder, views[0], uri);
        // The placeholder is set at once, before the load finishes.
        assertSame(placeholder, views[0].getDrawable());
        engine.loadGifThumbnail(app, 10, placeholder, views[1], uri);
        engine.loadImage(app, 20, 10, views[2], uri);
        engine.loadGifImage(app, 20, 10, views[3], uri);
        for (int i = 0; i < 4; i++) {
            ImageView v = views[i];
            // Loads finish off the main thread and post their result; await runs the main looper
            // until the bitmap arrives.
            Stub.await(() -> v.getDrawable() instanceof BitmapDrawable);
            Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
            // Thumbnails come out size by size (10x10), and images at the given width and height
            // (20x10).
            assertEquals(i < 2 ? "10x10" : "20x10", b.getWidth() + "x" + b.getHeight());
        }
    }
}
