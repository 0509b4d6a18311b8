/*
 * Test helpers that render the pictures the recognisers are given and run one picture through a
 * recognition loader. read attaches a ResultCallback, hands over the bitmap and pumps the main
 * looper until a callback has fired or a minute has passed. From the test's side the call is
 * therefore blocking.
 */
package com.transsion.scanningrecharger;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import app.scanner.core.ImageSource;
import app.scanner.core.ResultCallback;

/** Pictures the camera would see, and a way to run one through a recognition loader. */
public final class Scans {

    /** Black lines of text on a white card. */
    public static Bitmap card(String... lines) {
        // The height grows by 90 px per line plus 120; for two lines the card is 900×300, with
        // text baselines at y 110 and 200.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 90 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(54);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 110 + 90 * i, paint);
        }
        return bitmap;
    }

    /** A QR code of the text, with a white border. */
    public static Bitmap qr(String text) throws Exception {
        // The writer returns a 400×400 module matrix that already includes the white border, and
        // the loop copies it pixel by pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Feeds the picture to the loader as the camera does and returns what it reported ("none" for nothing). */
    public static List<String> read(ImageSource loader, Bitmap picture) {
        List<String> events = new ArrayList<>();
        // Each callback appends one string: "none" for no card, "text|des" for a found card and
        // the bare card text for a detection, so tests can tell which callback fired.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onNoCard() {
                events.add("none");
            }

            @Override
            public void onCardFound(String text, String des) {
                events.add(text + "|" + des);
            }

            @Override
            public void onCardDetected(String card, int type) {
                events.add(card);
            }
        };
        // The listener is attached before the bitmap is set, so a result delivered during
        // setBitmap is not missed.
        loader.addListener(callback);
        loader.markPending();
        loader.setBitmap(picture);
        // The wait ends on the first event or after 60 s; on a timeout the list comes back empty.
        long end = System.currentTimeMillis() + 60000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            // Idling the main looper delivers results posted to it; the 20 ms sleep lets
            // background recognition go on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Removing the callback keeps this read's listener from collecting the results of a later
        // read on the same loader.
        loader.removeListener(callback);
        return events;
    }
}
