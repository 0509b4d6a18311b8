/*
 * Receives still-capture requests with capture use case, flash mode and context.
 */
package app.camera;

import android.content.Context;

import androidx.camera.core.ImageCapture;

public interface CaptureCallback {

    void onCapture(ImageCapture capture, int flash, Context context);

    void release();
}
