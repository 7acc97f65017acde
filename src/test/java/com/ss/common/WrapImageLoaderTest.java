package com.ss.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A local image file is loaded off the main thread and shown in the view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrapImageLoaderTest {

    @Test
    public void aFileIsShownInTheView() throws Exception {
        File file = File.createTempFile("wallpaper", ".png");
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        WrapImageLoader.getInstance().displayImage("file://" + file.getPath(), view);
        // Waits at most 100 rounds of 20 ms real time, running the main looper after each, for the
        // result to be posted to the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.getDrawable());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Width 4 matches the source, so the bitmap is shown at its own size.
        assertEquals(4, shown.getWidth());
        assertTrue(shown.getPixel(1, 1) == Color.RED);
    }
}
