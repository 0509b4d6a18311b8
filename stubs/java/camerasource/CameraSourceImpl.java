// Stand-in for the device camera of the translation screen: the preview frame and every captured photo
// come from the picture file named by the setting (system property) scanner.camera.picture, or are a
// plain grey frame when none is set.
package camerasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.cylerex.camera.cameraview.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import rotation.RotationInfo;

public class CameraSourceImpl implements CameraSource {
    public static final String PICTURE_SETTING = "scanner.camera.picture";

    private Callback callback;
    private boolean flash;

    @Override
    public void bindPreview(Context context, CameraView cameraView, LifecycleOwner owner) {
        try {
            byte[] data = picture();
            cameraView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } catch (IOException e) {
            cameraView.setImageBitmap(null);
        }
    }

    @Override
    public void start(Callback callback) {
        this.callback = callback;
        callback.onStatusChange(flash ? 0 : 1);
    }

    @Override
    public void setFlash(boolean on, boolean persist) {
        flash = on;
    }

    /** The photo is delivered on the main thread, as a camera's callback is. */
    @Override
    public void takePicture() {
        Callback target = callback;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                target.onPicturetaked(picture(), new RotationInfo(0, 0, 0, null, null));
            } catch (IOException e) {
                target.onPicturetakeFail(e);
            }
        });
    }

    private static byte[] picture() throws IOException {
        String path = System.getProperty(PICTURE_SETTING);
        if (path != null) return Files.readAllBytes(Paths.get(path));
        Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
