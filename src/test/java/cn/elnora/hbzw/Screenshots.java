/*
 * Renders an activity's decor view into an ARGB_8888 bitmap and saves it as a full-quality PNG,
 * printing its path and size and returning the file.
 */
package cn.elnora.hbzw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes an activity's window to a PNG. Needs @GraphicsMode(NATIVE), else the picture is blank. */
public final class Screenshots {

    private Screenshots() {
    }

    public static File drawToPng(Activity a, File png) throws IOException {
        View root = a.getWindow().getDecorView();
        // Each side is clamped to at least 1, because createBitmap rejects a zero size, as with a
        // view that has not been laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Missing parent directories are created; the absolute path keeps getParentFile from being
        // null for a bare file name.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        System.out.println("screenshot: " + png.getPath() + " " + b.getWidth() + "x" + b.getHeight());
        return png;
    }
}
