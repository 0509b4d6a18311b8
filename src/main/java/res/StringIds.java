/*
 * Copies string ids from the imported R class, mostly under their own names. The strings cover
 * ARCore availability messages, deleting, renaming, loading, saving and signing.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * String ids by name.
 */
public final class StringIds {
    /**
     * Messages for each ARCore check outcome: APK or SDK too old, not installed, device not
     * compatible, session creation failed.
     */
    public static final int arcoreApkTooOld = R.string.arcoreApkTooOld;
    public static final int arcoreInstalledConfirm = R.string.arcoreInstalledConfirm;
    public static final int arcoreInstalledMessage = R.string.arcoreInstalledMessage;
    public static final int arcoreNotInstalled = R.string.arcoreNotInstalled;
    public static final int arcoreSdkTooOld = R.string.arcoreSdkTooOld;
    public static final int deviceNotCompatible = R.string.deviceNotCompatible;
    public static final int sessionCreateFailed = R.string.sessionCreateFailed;
    /**
     * cancel and delete are renamed; their resources are doc_cancel and doc_delete.
     */
    public static final int cancel = R.string.doc_cancel;
    public static final int delete = R.string.doc_delete;
    public static final int deleteConfirm = R.string.deleteConfirm;
    public static final int deleteMessage = R.string.deleteMessage;
    public static final int delete_dialog_title = R.string.delete_dialog_title;
    public static final int fileNameTitle = R.string.fileNameTitle;
    public static final int image_format_not_supported = R.string.image_format_not_supported;
    public static final int image_load_failed = R.string.image_load_failed;
    public static final int loading = R.string.loading;
    public static final int noImages = R.string.noImages;
    /**
     * The re-sign pair is a confirm label and a message, like the deleteConfirm and deleteMessage
     * pair.
     */
    public static final int reSignConfirm = R.string.reSignConfirm;
    public static final int reSignMessage = R.string.reSignMessage;
    /**
     * saveFailed, saveSuccess and saving are separate strings for the outcome and the in-progress
     * state of a save.
     */
    public static final int saveFailed = R.string.saveFailed;
    public static final int saveSuccess = R.string.saveSuccess;
    public static final int saving = R.string.saving;
}
