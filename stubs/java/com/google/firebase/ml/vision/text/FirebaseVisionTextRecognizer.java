// Stand-in for Firebase ML Vision's on-device text recogniser (Firebase is not served): recognises the
// text blocks with tesseract (tess4j over Debian's tesseract-ocr, English data). Unlike the real one,
// processImage answers synchronously instead of through a Task.
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionTextRecognizer {
    /** Folder of the tesseract language data; the setting tesseract.datapath overrides it. */
    private static final String DATA_PATH =
            System.getProperty("tesseract.datapath", "/usr/share/tesseract-ocr/5/tessdata");

    public FirebaseVisionText processImage(FirebaseVisionImage image) throws FirebaseMLException {
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            Tesseract tesseract = new Tesseract();
            tesseract.setDatapath(DATA_PATH);
            tesseract.setLanguage("eng");
            List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (Word word : tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_BLOCK)) {
                String blockText = word.getText().trim();
                if (blockText.isEmpty()) continue;
                java.awt.Rectangle box = word.getBoundingBox();
                blocks.add(new FirebaseVisionText.TextBlock(blockText,
                        new Rect(box.x, box.y, box.x + box.width, box.y + box.height)));
                text.append(text.length() == 0 ? "" : "\n").append(blockText);
            }
            return new FirebaseVisionText(text.toString(), blocks);
        } catch (RuntimeException | Error e) {
            throw new FirebaseMLException("text recognition failed", FirebaseMLException.INTERNAL, e);
        }
    }
}
