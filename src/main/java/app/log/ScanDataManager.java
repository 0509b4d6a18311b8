package app.log;

import android.graphics.Bitmap;

import com.transsion.scanningrecharger.application.BaseApplication;

/**
 * The scan data kept between screens: the code-cut picture the adjust screen saves privately for
 * recognition.
 */
public class ScanDataManager {
    private static final String CODE_CUT = "SCAN_CODE_CUT";
    private static final ScanDataManager INSTANCE = new ScanDataManager();

    public static ScanDataManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the saved code-cut picture; does nothing before the application starts. */
    public void clearCache() {
        if (BaseApplication.getAppContext() != null) {
            FileUtil.deletePrivateFile(BaseApplication.getAppContext(), CODE_CUT, Bitmap.CompressFormat.JPEG);
        }
    }

    /** Clears the saved scan data in the background. */
    public void clear() {
        BackgroundExecutor.getInstance().execute(this::clearCache);
    }
}
