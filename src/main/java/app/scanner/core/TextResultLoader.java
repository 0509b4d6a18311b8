/*
 * Runs a general detector on each frame and reports the label of the first detection to listeners
 * through onCardDetected, with type 0. An empty result, a blank label or a task error becomes a
 * single onNoCard, sent only when markPending has asked for one.
 */
package app.scanner.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.List;

import vision.DetectionInfo;
import vision.Detector;
import vision.DetectorFactory;
import vision.input.InputFrame;

public class TextResultLoader extends BaseImageLoader<List<DetectionInfo>> {
    public final Detector loader = DetectorFactory.create();

    @Override
    public Task<List<DetectionInfo>> createTask(InputFrame input) {
        return loader.detect(input);
    }

    @Override
    public void onResult(@NonNull List<DetectionInfo> result) {
        // Without listeners this returns without touching needsNotify, so a requested notice stays
        // pending.
        if (listeners.size() <= 0) {
            return;
        }
        if (result.size() == 0) {
            notifyEmpty();
            return;
        }
        // Only the first detection is used; any later ones are ignored.
        String text = result.get(0).getLabel();
        if (TextUtils.isEmpty(text)) {
            notifyEmpty();
            return;
        }
        for (ResultCallback listener : listeners) {
            listener.onCardDetected(text, 0);
        }
    }

    @Override
    public void onError(@NonNull Exception exception) {
        notifyEmpty();
    }

    public final void notifyEmpty() {
        if (!needsNotify) {
            return;
        }
        for (ResultCallback listener : listeners) {
            listener.onNoCard();
        }
        needsNotify = false;
    }

    public void close() {
        loader.close();
    }
}
