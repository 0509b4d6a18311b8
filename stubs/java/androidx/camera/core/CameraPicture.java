// Stand-in for CameraX (the camera's picture source; not served here): frames and photos come from the picture file named by the setting
// scanner.camera.picture (a plain grey frame when none is set), seen as a back camera whose sensor is turned 90°.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class CameraPicture {
    public static final String SETTING = "scanner.camera.picture";

    private CameraPicture() {
    }

    /** The scene upright, center-cropped to width x height. */
    public static Bitmap scene(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        String path = System.getProperty(SETTING);
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            canvas.drawColor(Color.GRAY);
            return out;
        }
        float scale = Math.max(width / (float) picture.getWidth(), height / (float) picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - picture.getWidth() * scale) / 2f, (height - picture.getHeight() * scale) / 2f);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, matrix, null);
        return out;
    }

    /** A YUV_420_888 analysis frame in sensor orientation for a portrait target resolution. */
    public static ImageProxy yuvFrame(Size target) {
        int portraitWidth = Math.min(target.getWidth(), target.getHeight());
        int portraitHeight = Math.max(target.getWidth(), target.getHeight());
        Matrix turn = new Matrix();
        turn.postRotate(270);
        Bitmap upright = scene(portraitWidth, portraitHeight);
        Bitmap frame = Bitmap.createBitmap(upright, 0, 0, portraitWidth, portraitHeight, turn, false);
        int w = frame.getWidth() & ~1;
        int h = frame.getHeight() & ~1;
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = argb[row * w + col];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y[row * w + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = (row / 2) * (w / 2) + col / 2;
                    u[i] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        // The planes here are tightly packed, with row stride equal to the plane width and pixel
        // stride 1; CameraX frames may carry padded rows and a chroma pixel stride of 2.
        return new ImageProxy(ImageFormat.YUV_420_888, w, h, new ImageProxy.PlaneProxy[]{
                new ImageProxy.PlaneProxy(ByteBuffer.wrap(y), w, 1),
                new ImageProxy.PlaneProxy(ByteBuffer.wrap(u), w / 2, 1),
                new ImageProxy.PlaneProxy(ByteBuffer.wrap(v), w / 2, 1)});
    }

    /** A JPEG photo of the upright scene. */
    public static ImageProxy jpegPhoto(Size size) {
        Bitmap photo = scene(size.getWidth(), size.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return new ImageProxy(ImageFormat.JPEG, size.getWidth(), size.getHeight(), new ImageProxy.PlaneProxy[]{
                new ImageProxy.PlaneProxy(ByteBuffer.wrap(out.toByteArray()), 0, 1)});
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
