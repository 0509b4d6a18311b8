// Stand-in for ML Kit's text recogniser (ML Kit is not served): reads the text blocks of a picture with the
// tesseract-backed Firebase ML Vision stand-in, one line per text line of a block.
package vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.util.ArrayList;
import java.util.List;

import vision.input.InputFrame;

public class TextDetector {
    private final FirebaseVisionTextRecognizer recognizer = new FirebaseVisionTextRecognizer();

    public Task<RecognizedText> detect(InputFrame image) {
        Bitmap bitmap = image.getBitmap();
        return Task.call(() -> {
            List<RecognizedText.Block> blocks = new ArrayList<>();
            for (FirebaseVisionText.TextBlock block : recognizer.processImage(FirebaseVisionImage.fromBitmap(bitmap)).getTextBlocks()) {
                List<RecognizedText.Line> lines = new ArrayList<>();
                for (String line : block.getText().split("\n")) {
                    if (!line.trim().isEmpty()) lines.add(new RecognizedText.Line(line.trim()));
                }
                blocks.add(new RecognizedText.Block(lines, block.getBoundingBox()));
            }
            return new RecognizedText(blocks);
        });
    }

    public void close() {
    }
}
