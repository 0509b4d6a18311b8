/*
 * Reads card numbers from text that the detector finds in each frame and reports them to
 * listeners. Frames arrive through BaseImageLoader, which calls onResult. Outside mode 3, the
 * first valid barcode number is reported through onCardDetected. In mode 3, a prefix or fixed
 * label is paired with a number line and reported once through onCardFound, until valid is
 * cleared. When nothing is found and a notice was requested, listeners get onNoCard once.
 */
package app.scanner.core;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.log.BarcodeParser;

import java.util.ArrayList;
import java.util.List;

import vision.input.InputFrame;
import vision.text.RecognizedText;
import vision.text.TextDetector;
import vision.text.TextDetectorFactory;

public class CardResultLoader extends BaseImageLoader<RecognizedText> implements ToggleListener {
    public final TextDetector engine;
    public int mode;
    public boolean valid;

    public CardResultLoader(int mode) {
        this.mode = mode;
        engine = TextDetectorFactory.create();
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public Task<RecognizedText> createTask(InputFrame input) {
        return engine.detect(input);
    }

    /**
     * After retrieving the recognition results, filter by mode first. In mode 3 the lines of all
     * blocks are used; in any other mode only the lines of the tallest block.
     *
     * @param result The recognition result.
     */
    @Override
    public void onResult(@NonNull RecognizedText result) {
        // With no listeners nothing is parsed, but a requested notice is still consumed, so
        // needsNotify ends up cleared.
        if (listeners.size() <= 0) {
            if (!needsNotify) return;
            notifyEmpty();
            return;
        }
        List<RecognizedText.Line> characters = new ArrayList<>();
        List<RecognizedText.Block> blocks = result.getBlocks();

        if (mode != 3) {
            RecognizedText.Block block = findLargestCard(blocks);
            if (block != null) {
                characters = block.getLines();
            }
        } else {
            characters = collectItems(blocks);
        }

        boolean receiveValid = false;
        if (mode != 3) {
            for (RecognizedText.Line el : characters) {
                String text = el.getText();
                // Only the first line that passes the barcode check is reported, sanitized, with
                // type 2; later lines are not examined.
                boolean isValid = BarcodeParser.isValidBarcodeNumber(text);
                if (isValid) {
                    receiveValid = true;
                    text = BarcodeParser.sanitize(text);
                    for (ResultCallback listener : listeners) {
                        listener.onCardDetected(text, 2);
                    }
                    break;
                }
            }
        } else {
            // Zero or one line is treated as no card without being scanned.
            if (characters.size() <= 1) {
                if (!needsNotify) return;
                notifyEmpty();
                return;
            }
            // State carried across lines: prefixValid holds a code taken by extractCode, validText
            // holds a fixed label set by the two digit patterns below, and codeText holds the
            // candidate number line.
            String validText = "";
            String prefixValid = "";
            String codeText = "";
            for (RecognizedText.Line el : characters) {
                String text = el.getText();
                String code = "";
                String stingMatches1 = "";

                // Once extractCode has found a code, no later line is searched for a prefix. When
                // both label patterns match the same line, the second one wins.
                if (TextUtils.isEmpty(prefixValid)) {
                    code = BarcodeParser.extractCode(text);
                    if (!TextUtils.isEmpty(code)) {
                        prefixValid = code;
                    } else {
                        String stingMatches2 = BarcodeParser.findFirstMatch(text, "(209[\\d]{2})|([\\d]{1}(096)[\\d]{1})|[\\d]{2}(966)");
                        if (!TextUtils.isEmpty(stingMatches2)) {
                            validText = "20966";
                        }
                        stingMatches1 = BarcodeParser.findFirstMatch(text, "(139[\\d]{1})|([\\d]{1}393)");
                        if (!TextUtils.isEmpty(stingMatches1)) {
                            validText = "1393";
                        }
                    }

                }

                // No prefix known yet: a line in card number form is remembered as the code
                if (TextUtils.isEmpty(prefixValid) && TextUtils.isEmpty(validText)
                        && BarcodeParser.matchesPattern(text, "([\\d]{4}\\s?[\\d]{5}\\s?[\\d]{4})|([\\d]{12})|([\\d]{12})|([A-Z0-9]{4}\\s?[A-Z0-9]{4})")) {
                    codeText = text;
                    continue;
                }
                // A 4-4-4-6 digit line, with optional spaces, becomes the number only once a
                // prefix or label is known. If that same line also produced the code or the second
                // label, both are cleared and the line is kept as codeText, so a prefix or label
                // must then come from a later line.
                if (BarcodeParser.matchesPattern(text, "[\\d]{4}\\s?[\\d]{4}\\s?[\\d]{4}\\s?[\\d]{6}")
                        && (!TextUtils.isEmpty(prefixValid) || !TextUtils.isEmpty(validText))) {
                    if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(stingMatches1)) {
                        prefixValid = "";
                        validText = "";
                        codeText = text;
                        continue;
                    }
                    codeText = text;
                }
                if ((TextUtils.isEmpty(prefixValid) && TextUtils.isEmpty(validText))
                        || TextUtils.isEmpty(codeText)) {
                    continue;
                }
                // Example: if extractCode finds nothing, a 12-digit line is kept as codeText. A
                // later line containing 20912 matches the first label pattern, which completes the
                // pair, and onCardFound receives the 12-digit line and that label.
                receiveValid = true;
                // onCardFound fires only while valid is false and then sets it to true, so later
                // frames do not report again until setValid(false) is called.
                if (!isValid()) {
                    setValid(true);
                    for (ResultCallback listener : listeners) {
                        listener.onCardFound(codeText, TextUtils.isEmpty(prefixValid) ? validText : prefixValid);
                    }
                }
                break;
            }
        }
        // Every path that reaches here without a match sends the requested no-card notice.
        if (!receiveValid && needsNotify) {
            notifyEmpty();
        }
    }

    /**
     * Joins the lines of all non-null blocks in their original order.
     */
    public final List<RecognizedText.Line> collectItems(List<RecognizedText.Block> res) {
        List<RecognizedText.Line> entities = new ArrayList<>();
        for(int i = 0; i < res.size(); i++) {
            RecognizedText.Block el = res.get(i);
            if (el != null) {
                entities.addAll(el.getLines());
            }
        }
        return entities;
    }

    /**
     * Returns the block with the strictly greatest bounding-box height, so a tie keeps the earlier
     * block. It returns null when every block is null or has zero height, which leaves no lines to
     * check.
     */
    public final RecognizedText.Block findLargestCard(List<RecognizedText.Block> res) {
        Rect cardRect = new Rect(0, 0, 0, 0);
        RecognizedText.Block card = null;
        for(int i = 0; i < res.size(); i++) {
            RecognizedText.Block el = res.get(i);
            if (el != null) {
                Rect rect = el.getBoundingBox();
                if (rect.height() > cardRect.height()) {
                    card = res.get(i);
                    cardRect = rect;
                }
            } else {
                continue;
            }
        }
        return card;
    }

    @Override
    public void onError(@NonNull Exception exception) {
        if (needsNotify) {
            notifyEmpty();
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Sends onNoCard to every listener and clears needsNotify. Every caller checks the flag first,
     * so each request yields one notice.
     */
    public final void notifyEmpty() {
        for (ResultCallback listener : listeners) {
            listener.onNoCard();
        }
        needsNotify = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void release() {
        engine.close();
    }
}
