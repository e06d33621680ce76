/*
 * Draws a laid-out view into a bitmap and saves it as a timestamped PNG in the app's cache, giving
 * back the file path for sharing or null on any failure.
 */
package lib.android.util.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Class Screenshot.
 */
public class Screenshot {

    /**
     * Draws the view on a white background into a bitmap and writes it as a PNG file in the app's
     * cache folder "screenshots" (shared through the manifest's FileProvider).
     *
     * @return the file's path, or null when the view can't be captured or written
     */
    public static String capture(View view) {
        // A view that has not been laid out yet has zero size, and createBitmap throws on a zero
        // width or height, so it is turned away here instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view may have no background of its own: draw it on white, as the screen shows it.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File folder = new File(view.getContext().getCacheDir(), "screenshots");
        // The millisecond timestamp keeps each capture in its own file, so an earlier capture is
        // not overwritten.
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            // Creates the folder on first use; a folder that cannot be created ends the capture
            // with null before any stream is opened.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect; a false return leaves a
                // partial file behind and answers null.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Frees the pixel memory on every path, success included, because by then the PNG is
            // already on disk and the bitmap is no longer needed.
            bitmap.recycle();
        }
    }
}
