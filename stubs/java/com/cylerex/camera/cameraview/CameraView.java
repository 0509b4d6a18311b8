// Stand-in for the camera preview view of the translation screen (device camera library): it shows the
// frame that the camera stand-in (camerasource.CameraSourceImpl) gives it.
package com.cylerex.camera.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraView extends ImageView {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
