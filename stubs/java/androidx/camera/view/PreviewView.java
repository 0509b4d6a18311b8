// Stand-in for CameraX's PreviewView (not served here): shows the picture the bound camera sees.
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView picture;
    private final MeteringPointFactory meteringPointFactory = new MeteringPointFactory();

    public PreviewView(Context context) {
        super(context);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture fills whatever bounds the parent lays this view out in. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        picture.layout(0, 0, right - left, bottom - top);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return picture::setImageBitmap;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return meteringPointFactory;
    }
}
