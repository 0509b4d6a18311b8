// Stand-in for Firebase ML Vision's recognised text (Firebase is not served): the text and its blocks.
package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import java.util.List;

public class FirebaseVisionText {
    private final String text;
    private final List<TextBlock> textBlocks;

    public FirebaseVisionText(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = textBlocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * Only text and box here; Firebase's blocks also give lines, corner points and confidence.
     */
    public static class TextBlock {
        private final String text;
        private final Rect boundingBox;

        public TextBlock(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
