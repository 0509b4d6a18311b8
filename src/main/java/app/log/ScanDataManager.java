package app.log;

import com.transsion.scanningrecharger.application.BaseApplication;

import java.io.File;

/**
 * Scan data left in the app's cache folder.
 */
public class ScanDataManager {
    private static final ScanDataManager INSTANCE = new ScanDataManager();

    public static ScanDataManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the files in the cache folder; does nothing before the application starts. */
    public void clearCache() {
        if (BaseApplication.getAppContext() == null) {
            return;
        }
        File[] files = BaseApplication.getAppContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** Clears the cache in the background. */
    public void clear() {
        BackgroundExecutor.getInstance().execute(this::clearCache);
    }
}
