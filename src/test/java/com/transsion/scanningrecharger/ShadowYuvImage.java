/*
 * Robolectric shadow for YuvImage that keeps the constructor's buffer, format and size. It
 * implements compressToJpeg for NV21 by converting each pixel of the requested rectangle to RGB
 * and JPEG-compressing the resulting bitmap at the given quality.
 */
package com.transsion.scanningrecharger;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * The host's YUV-to-JPEG encoder, which Robolectric lacks: NV21 pixels are turned into a bitmap
 * and written as JPEG, as the platform's YuvImage does.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    private byte[] data;
    private int format;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
        this.data = yuv;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Only NV21 is converted; any other format returns false and writes nothing to the stream.
        if (format != ImageFormat.NV21) {
            return false;
        }
        int w = rectangle.width();
        int h = rectangle.height();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = rectangle.left + x;
                int py = rectangle.top + y;
                int lum = data[py * width + px] & 0xff;
                // NV21 stores a full-size Y plane followed by interleaved V,U pairs, one pair for
                // each 2×2 block. (py/2)*width picks the chroma row and px & ~1 the pair's first
                // byte, so pixels (4,6) and (5,7) both read at width*height + 3*width + 4.
                int uv = width * height + (py / 2) * width + (px & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // This is the integer BT.601 conversion in 8-bit fixed point: luma 16 with neutral
                // chroma gives 0, and luma 235 gives (219*298+128)>>8 = 255.
                int c = Math.max(0, lum - 16) * 298;
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                // Pixels are packed as opaque ARGB; clamp has already kept each channel within
                // 0..255, so the shifts cannot spill into a neighbouring channel.
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
