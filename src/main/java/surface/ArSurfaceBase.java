package surface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** The GL surface the AR camera view and measures are drawn on. */
public class ArSurfaceBase extends GLSurfaceView {
    public ArSurfaceBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }
}
