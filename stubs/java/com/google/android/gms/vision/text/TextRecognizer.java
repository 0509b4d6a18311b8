// Stand-in for Play services' Mobile Vision TextRecognizer (not served here), used only for its readiness check:
// text is recognised by tesseract in this build, so it is operational when tesseract's English data is installed.
package com.google.android.gms.vision.text;

import android.content.Context;

import java.io.File;

public class TextRecognizer {
    public boolean isOperational() {
        String dataPath = System.getProperty("tesseract.datapath", "/usr/share/tesseract-ocr/5/tessdata");
        return new File(dataPath, "eng.traineddata").isFile();
    }

    /** Holds nothing native here, so there is nothing to free. */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
