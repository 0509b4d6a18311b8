// Stand-in for androidx.window 1.1's ActivityEmbeddingController (only window 1.0.0 is served here): an activity
// counts as embedded when the device supports activity splits and the activity fills only part of the display
// outside multi-window mode.
package androidx.window.embedding;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ActivityEmbeddingController {
    private static final ActivityEmbeddingController INSTANCE = new ActivityEmbeddingController();

    public static ActivityEmbeddingController getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isActivityEmbedded(Activity activity) {
        if (!SplitController.getInstance().isSplitSupported() || activity.isInMultiWindowMode()) {
            return false;
        }
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(display);
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 && width < display.widthPixels;
    }
}
