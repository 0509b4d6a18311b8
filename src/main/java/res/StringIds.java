package res;

import com.transsion.scanningrecharger.R;

/**
 * String ids by name.
 */
public final class StringIds {
    public static final int arcoreApkTooOld = R.string.arcoreApkTooOld;
    public static final int arcoreInstalledConfirm = R.string.arcoreInstalledConfirm;
    public static final int arcoreInstalledMessage = R.string.arcoreInstalledMessage;
    public static final int arcoreNotInstalled = R.string.arcoreNotInstalled;
    public static final int arcoreSdkTooOld = R.string.arcoreSdkTooOld;
    public static final int deviceNotCompatible = R.string.deviceNotCompatible;
    public static final int sessionCreateFailed = R.string.sessionCreateFailed;
}
