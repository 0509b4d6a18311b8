// Stand-in for the float-window library's window (library not served): the view is added to the window
// manager as an application overlay of the set size at the set position.
package overlay;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowImpl extends FloatWindow {
    public final FloatWindows.Builder builder;
    public final FloatView floatView;
    public boolean firstShow = true;
    public boolean isShowing;

    public FloatWindowImpl(FloatWindows.Builder builder) {
        this.builder = builder;
        this.floatView = new FloatView();
    }

    public View getView() {
        return builder.view;
    }

    @Override
    public void hide() {
        if (!isShowing) return;
        builder.view.setVisibility(View.INVISIBLE);
        isShowing = false;
        if (builder.stateListener != null) builder.stateListener.onHide();
    }

    public class FloatView {
        public void attach() {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(builder.width, builder.height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = builder.x;
            params.y = builder.y;
            try {
                builder.context.getSystemService(WindowManager.class).addView(builder.view, params);
                if (builder.resultCallback != null) builder.resultCallback.onSuccess();
            } catch (RuntimeException e) {
                if (builder.resultCallback != null) builder.resultCallback.onFail();
            }
        }
    }
}
