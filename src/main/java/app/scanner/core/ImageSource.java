/*
 * Feeds bitmaps to a recognizer, requests a no-card notice, and registers result listeners.
 */
package app.scanner.core;

import android.graphics.Bitmap;

public interface ImageSource {
    void setBitmap(Bitmap bitmap);

    void markPending();

    void removeListener(ResultCallback listener);

    void addListener(ResultCallback listener);
}
