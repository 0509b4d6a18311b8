/*
 * Drives the scanner screen: it picks a frame processor for each scan mode, wires it to the camera
 * preview and the text fragment, and turns each recognition result into an action. A result is
 * posted as a RecognizeHandlerRunnable on the caller's handler. That runnable pauses the camera
 * and vibrates. In barcode mode (0) it routes the decoded text by the package name derived from
 * it: to mail, dial, SMS, app launch or store pages, an accessory verification request, a result
 * dialog or a plain text panel; other modes show a text result dialog. The accessory query runs
 * through an HTTP callback that posts messages to AccessoriesHandler on the main looper, and
 * isProcessingRunnable and isInProcessingResult together keep only one result in flight. Each
 * nested callback, handler and runnable holds the presenter by weak reference and does nothing
 * once the presenter or its activity is gone.
 */
package com.transsion.scanningrecharger.presenter;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.vision.text.TextRecognizer;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.util.AccessoriesResultEntry;
import com.transsion.scanningrecharger.util.ShortcutReceiver;
import com.transsion.scanningrecharger.view.activity.ModalPanelTextActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.fragment.AccessoriesDialogFragment;
import com.transsion.scanningrecharger.view.fragment.BarcodeRecognizedResultDialogFragment;
import com.transsion.scanningrecharger.view.fragment.BaseDialogFragment;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedResultDialogFragment;
import com.transsion.widgetslib.util.Utils;

import app.cache.PrefsCache;

import app.log.AppUtil;
import app.log.BarcodeParser;
import app.log.RechargeUtil;
import common.EventReporter;
import app.log.GsonUtil;
import app.log.VerboseLogger;
import common.ProgressDialogHelper;
import app.log.SystemProps;
import app.log.ThrottleGuard;
import common.TipsManager;
import app.log.ToastHelper;

import app.ui.dialog2.ConfirmDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.request.JsonPostClient;

import app.scanner.core.CardResultLoader;
import app.scanner.core.ImageSource;
import app.scanner.core.TextResultLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextRecognizedPresenter extends BasePresenter<TextRecognizedActivity> {
    /**
     * Message codes handled by AccessoriesHandler. onFailure sends 0 and onResponse sends 1 with
     * arg1 as the HTTP success flag; 2 only asks for a warning toast.
     */
    private static final int ACCESSORIES_FAILURE_WHAT = 0;
    private static final int ACCESSORIES_SHOW_TOAST = 2;
    private static final int ACCESSORIES_SUCCESS_WHAT = 1;
    /**
     * Delay in milliseconds before CheckOcrAndNetworkStateRunnable runs on the main looper.
     */
    private static final int CHECK_OCR_AND_NETWORK_DELAY = 1000;
    public static final int VIBRATION_TAB_TIMES = 50;
    /**
     * Vibration length in milliseconds, used each time a new result starts being handled.
     */
    public static final int VIBRATION_TIMES = 100;
    private static final String TAG = TextRecognizedActivity.class.getSimpleName();
    private AccessoriesHandler mAccessoriesHandler;
    private ProgressDialogHelper mProgressHandler;
    private TextRecognizer mTextRecognizer;
    private Vibrator mVibrator;
    /**
     * Processor currently feeding the camera preview; it is always one of the two cached
     * processors below, or null after releaseProcessor.
     */
    private ImageSource mCurrentRecognizerProcessor;
    /**
     * Cached per mode and created lazily by presenterGetRecognizerWrap. Modes 2 and 3 share
     * mTexRecognizerProcessor and switch it with setMode; every other mode shares
     * mBarcodeProcessor.
     */
    private TextResultLoader mBarcodeProcessor;
    private CardResultLoader mTexRecognizerProcessor;
    private CheckOcrAndNetworkStateRunnable mCheckOcrAndNetworkStateRunnable;
    /**
     * Set when a result starts being handled; while it is true, RecognizeHandlerRunnable ignores
     * further results.
     */
    private boolean isInProcessingResult;
    /**
     * Only a true answer is cached, so a false OCR check is queried again on the next call.
     */
    private boolean isOcrAvailable;
    private boolean isGalleryRecognizing;
    /**
     * Prevents recognizeHandler from posting a second runnable before the first has finished;
     * RecognizeHandlerRunnable resets it.
     */
    private boolean isProcessingRunnable = false;
    /**
     * -1 means the stored launch count has not been read yet; on non-Go devices it stays -1.
     */
    private int mOpenedTimes = -1;

    public TextRecognizedPresenter() {
        // Builds the runnable once, so every checkOcrAndNetworkState call posts the same instance.
        initData();
    }

    /**
     * Queries the accessory verification service for the scanned link.
     */
    private void accessoriesHandler(String url) {
        if (getView() == null) {
            return;
        }
        // The progress dialog is created once and reused; AccessoriesHandler dismisses it for any
        // message it receives.
        if (mProgressHandler == null) {
            mProgressHandler = new ProgressDialogHelper(getView(), getView().getSupportFragmentManager());
        }
        mProgressHandler.show();
        // The setting accessories.verify.url points the query at another verification server.
        JsonPostClient.postJson(System.getProperty("accessories.verify.url", Settings.Global.getInt(getView().getContentResolver(), "accessories_setting_state", 0) != 0
                        ? "http://gateway-test.vendor.example:9099/service-scm-asn/asn/query/qrCode"
                        : "https://verify.vendor.example/asn/query/qrCode"),
                new AccessoriesValidateCallback(this), new JsonPostClient.JsonField("link", url));
    }

    private ShortcutInfoCompat addDynamicShortcuts() {
        // The shortcut targets the scanner activity by its class name under the app's own package,
        // so it opens this screen directly.
        ComponentName componentName = new ComponentName(getView().getPackageName(), getView().getPackageName() + ".view.activity.textrecognized.TextRecognizedActivity");
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setPackage(getView().getPackageName());
        launchIntent.setComponent(componentName);
        launchIntent.putExtra("duplicate", false);

        // A fixed shortcut id makes repeated pin requests refer to one shortcut instead of adding
        // new ones.
        return new ShortcutInfoCompat.Builder(getView().getApplicationContext(), "id_charger_shortcuts")
                .setActivity(componentName)
                .setShortLabel(getView().getResources().getString(R.string.charger_shortcuts))
                .setIcon(IconCompat.createWithResource(getView(), R.mipmap.ic_desktop_charger_icon))
                .setIntent(launchIntent)
                .build();
    }

    private void addLauncherIcon() {
        if (getView() == null) {
            return;
        }
        ShortcutInfoCompat shortcutInfoCompat = addDynamicShortcuts();
        //Determine whether the system version supports pinning shortcuts
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(getView().getApplicationContext()) && !getView().getTextFragment().isDialogShowing()) {
            // FLAG_IMMUTABLE is set because newer Android versions require an explicit mutability
            // flag on every PendingIntent; the system uses the sender to notify ShortcutReceiver
            // once the shortcut is pinned.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(getView(), 0, new Intent(getView(), ShortcutReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            //Pin shortcut
            ShortcutManagerCompat.requestPinShortcut(getView().getApplicationContext(), shortcutInfoCompat, shortcutCallbackIntent.getIntentSender());
            MarkPointUtil.reportEvent("shortcut", AppUtil.buildOsVersionBundle(), 399960000024L);
        }
    }

    private boolean isGmsAvailable() {
        if (getView() == null) {
            return false;
        }
        // Treats a Play Services status of 0 as available and any other status as not.
        return RechargeUtil.getPlayServicesStatus(getView().getApplicationContext()) == 0;
    }

    private boolean isOcrAvailable() {
        if (getView() == null) {
            return false;
        }
        if (isOcrAvailable) {
            return true;
        }
        if (mTextRecognizer == null) {
            // The recognizer is built once and kept until releaseProcessor releases it.
            mTextRecognizer = new TextRecognizer.Builder(getView().getApplicationContext()).build();
        }
        // isOperational is false while the on-device text recognition dependencies are not ready,
        // so the result is recomputed until it turns true.
        isOcrAvailable = mTextRecognizer.isOperational();
        return isOcrAvailable;
    }

    private boolean isValid(Intent intent, Context context) {
        // Resolves only activities that accept the intent as a default-category match.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (RechargeUtil.isSecondaryUser(context)) {
            // For a secondary user, drops every resolved activity whose package fails the
            // multi-user checks, so the intent counts as valid only if a usable activity remains.
            resInfo.removeIf(resolveInfo -> {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    String pkg = activityInfo.packageName;
                    if (pkg != null && (!RechargeUtil.isAppMultiUserSupported(context, pkg) || RechargeUtil.supportsMultiUsers(context, resolveInfo.activityInfo))) {
                        return true;
                    }
                }
                return false;
            });
        }
        return !resInfo.isEmpty();
    }

    /**
     * Send mail
     */
    private void sendEmail(TextRecognizedPresenter textRecognizedPresenter, String msg) {
        String mailTo = "";
        String mailCc = "";
        String body = "";
        String[] s = msg.split(";");
        if (s.length >= 1) {
            String[] mTo = s[0].split(":");
            if (mTo.length > 0) {
                mailTo = mailTo + mTo[mTo.length - 1];
            }
        }
        if (s.length >= 2) {
            String[] mCc = s[1].split(":");
            if (mCc.length > 0) {
                mailCc = mailCc + mCc[mCc.length - 1];
            }
        }
        if (s.length >= 3) {
            String[] mBody = s[2].split(":");
            if (mBody.length > 0) {
                body = body + mBody[mBody.length - 1];
            }
        }
        final PackageManager pm = textRecognizedPresenter.getView().getPackageManager();
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // An empty result means no app handles mailto, so the raw text is shown in the panel
        // instead.
        final List<ResolveInfo> activities = pm.queryIntentActivities(emailIntent, 0);
        if (!activities.isEmpty()) {
            //there is already an Email app.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
            intent.putExtra(Intent.EXTRA_SUBJECT, mailCc);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // Starts the mail app in its own fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            textRecognizedPresenter.startActivity(intent);
            EventReporter.reportScan("MAIL");
        } else {
            textRecognizedPresenter.setPanelDialog(msg);
        }
    }

    private void setDialogFragment(DialogFragment dialogFragment) {
        if (getView() == null) {
            return;
        }
        // Only stores the dialog on the fragment; it appears later when showResultDialog is
        // called.
        getView().getTextFragment().setDialogFragment(dialogFragment);
    }

    private void setPanelDialog(String res) {
        if (getView() == null) {
            return;
        }
        Intent intent = new Intent(getView(), ModalPanelTextActivity.class);
        intent.putExtra("text", res);
        // Request code 100 lets the activity recognise the panel's result.
        getView().startActivityForResult(intent, 100);
    }

    private void startActivity(Intent intent) {
        startActivity(intent, false);
    }

    private void startActivity(Intent intent, boolean closeCurrent) {
        // Every launch goes through here, so a destroyed activity turns the launch into a no-op.
        TextRecognizedActivity activity = getView();
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
        // Launches from scanned actions pass true, so the scanner finishes once the target app has
        // opened.
        if (closeCurrent) {
            activity.finish();
        }
    }

    private boolean transsionQRSupport(String msg, Context context) {
        boolean ret = false;
        int start;
        int end = -1;
        int startParameter;
        int endParameter = -1;
        // The payload must contain "c="; without it the method returns false and the caller falls
        // back to the text panel.
        if ((start = msg.indexOf("c=")) < 0 || start >= msg.length()) {
            return false;
        }
        // Everything before the character that precedes "c=" holds the action and parameter
        // segments. Example: "x?a=com.foo.ACT&p=0&c=DATA" gives segments "x?a=com.foo.ACT" and
        // "p=0", so action is "com.foo.ACT", parameter is "0" and the QR_message extra is "DATA".
        String temStr = msg.substring(0, start - 1);
        String[] barr = temStr.split("&");
        // The parameter is read only when a second segment exists and has text after "p=";
        // otherwise endParameter stays -1.
        if (barr.length >= 2 && (startParameter = barr[1].indexOf("p=")) >= 0 && startParameter + 2 < barr[1].length()) {
            endParameter = barr[1].length();
        }
        if (barr[0].indexOf("a=") >= 0 && barr[0].indexOf("a=") + 2 < barr[0].length()) {
            end = barr[0].length();
        }
        String action = null;
        // end and endParameter only act as found flags; each value runs to the end of its segment.
        if (end > 0) {
            action = barr[0].substring(barr[0].indexOf("a=") + 2);
        }
        String parameter = null;
        if (endParameter > 0) {
            parameter = barr[1].substring(barr[1].indexOf("p=") + 2);
        }
        if (!(TextUtils.isEmpty(parameter) || TextUtils.isEmpty(action))) {
            if (RechargeUtil.hasActivityForAction(context, action)) {
                // Only parameter "0" launches anything; any other value leaves ret false, so the
                // caller shows the text panel.
                if ("0".equals(parameter)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.putExtra("application_information", "SmartScan").putExtra("QR_message", msg.substring(start + 2));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // isValid also removes activities a secondary user cannot reach, so
                        // nothing is launched when none remain.
                        if (isValid(intent, context)) {
                            startActivity(intent, true);
                            ret = true;
                            EventReporter.reportScan("PC");
                        }
                    } catch (Exception e) {
                        ToastHelper.INSTANCE.show(context, R.string.invalid_action);
                        VerboseLogger.logError(TAG, "Exception: " + e);
                        return ret;
                    }
                }
            }
        }
        return ret;
    }

    private boolean transsionQRSupportJson(String valueResult, Context context) {
        boolean ret = false;
        try {
            // The whole payload must be a JSON object with an "action" string; malformed JSON or a
            // missing key lands in the catch and returns false, which sends the caller to the text
            // panel.
            JSONObject jsonObject = new JSONObject(valueResult);
            String action = jsonObject.getString("action");
            if (RechargeUtil.hasActivityForAction(context, action)) {
                Intent intent = new Intent();
                intent.setAction(action);
                // The full JSON text is passed on as QR_message, not just one field.
                intent.putExtra("application_information", "SmartScan").putExtra("QR_message", valueResult);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, true);
                ret = true;
                EventReporter.reportScan("Cloner");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private ImageSource presenterGetRecognizerWrap(int scanMode) {
        ImageSource processor;
        // Switching between modes 2 and 3 changes the mode of the one shared loader rather than
        // creating a second one.
        switch (scanMode) {
            case 2:
                if (mTexRecognizerProcessor == null) {
                    mTexRecognizerProcessor = new CardResultLoader(2);
                } else {
                    mTexRecognizerProcessor.setMode(2);
                }
                processor = mTexRecognizerProcessor;
                break;
            case 3:
                if (mTexRecognizerProcessor == null) {
                    mTexRecognizerProcessor = new CardResultLoader(3);
                } else {
                    mTexRecognizerProcessor.setMode(3);
                }
                processor = mTexRecognizerProcessor;
                break;
            default:
                if (mBarcodeProcessor == null) {
                    mBarcodeProcessor = new TextResultLoader();
                }
                processor = mBarcodeProcessor;
        }
        return processor;
    }

    private void initData() {
        mCheckOcrAndNetworkStateRunnable = new CheckOcrAndNetworkStateRunnable(this);
    }

    public void recognizeHandler(Handler handler, RecognizeHandleObject obj, int scanMode) {
        VerboseLogger.logVerbose(TAG, "mIsProcessingRunable: " + isProcessingRunnable);
        // Drops results that arrive while a runnable is queued or running, so a burst of camera
        // frames produces a single action.
        if (!isProcessingRunnable) {
            isProcessingRunnable = true;
            handler.post(new RecognizeHandlerRunnable(this, obj, scanMode));
        }
    }

    public void addLauncherIconGo() {
        if (getView() == null) {
            return;
        }
        // The stored count is read at most once per presenter, and only on Go devices.
        if (mOpenedTimes == -1) {
            // Only on Go edition devices
            boolean liteFlag = "1".equals(SystemProps.getProperty("ro.os_2g_go.support", ""));
            if (liteFlag) {
                PrefsCache prefs = PrefsCache.getInstance(getView().getPackageName());
                // Trace: a stored 0 is saved as 1 and nothing is shown; on a later presenter a
                // stored 1 schedules the pin request and saves 2; from then on the method returns
                // without changes.
                mOpenedTimes = prefs.getInt("resume_count", 0);
                if (mOpenedTimes == 1) {
                    // The half-second delay lets the screen finish resuming before the pin prompt
                    // appears.
                    getAccessoriesHandler().postDelayed(this::addLauncherIcon, 500);
                    mOpenedTimes += 1;
                    PrefsCache.getInstance(getView().getPackageName()).putInt("resume_count", mOpenedTimes);
                } else {
                    if (mOpenedTimes >= 1) {
                        return;
                    }
                    mOpenedTimes += 1;
                    PrefsCache.getInstance(getView().getPackageName()).putInt("resume_count", mOpenedTimes);
                }
            }
        }
    }

    public void checkOcrAndNetworkState() {
        // Posts through the main-looper handler, so the check runs on the UI thread one second
        // later.
        getAccessoriesHandler().postDelayed(mCheckOcrAndNetworkStateRunnable, CHECK_OCR_AND_NETWORK_DELAY);
    }

    public boolean checkOcrState() {
        if (getView() == null) {
            return false;
        }
        if (!isOcrAvailable()) {
            // A rapid repeated tap returns false without opening a second error dialog.
            if (ThrottleGuard.INSTANCE.isRapidClick()) {
                return false;
            }
            // OCR unavailable: the dialog's OK button only closes it, and the method still returns
            // false.
            new ConfirmDialog.Builder(getView())
                    .setTitle(R.string.ocr_error)
                    .setMessage(R.string.ocr_error_msg)
                    .setPositiveButton(R.string.charger_ok, null)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    public boolean checkPermissions(int scanMode) {
        return checkPermissions(scanMode, false);
    }

    /**
     * Returns true when some permission is missing and false when all needed ones are granted. The
     * "message" code tells the fragment which one: 2 camera, 5 image reading, 3 contacts, 1 phone,
     * 4 SMS. The permission request is shown only when pick is true.
     */
    public boolean checkPermissions(int scanMode, boolean pick) {
        if (getView() == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            bundle.putInt("message", 2);
            // The keep-screen-on flag is cleared while the app waits for a missing permission.
            getView().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // From Android 13, reading images needs READ_MEDIA_IMAGES; earlier versions need
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                    bundle.putInt("message", 5);
                    getView().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    checkSelfPermission(scanMode, bundle);
                }
            } else {
                if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    bundle.putInt("message", 5);
                    getView().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    checkSelfPermission(scanMode, bundle);
                }
            }

        }
        // getInt returns 0 for an absent key, so a value below 1 means no code was set.
        if (bundle.getInt("message") < 1) {
            return false;
        }
        if (pick) {
            getView().getTextFragment().showPermissionRequest(bundle);
        }
        return true;
    }

    private AccessoriesHandler getAccessoriesHandler() {
        if (mAccessoriesHandler == null && getView() != null) {
            // Bound to the main looper, so network callbacks arriving on background threads are
            // handled on the UI thread. The handler stays null if the activity is already gone.
            mAccessoriesHandler = new AccessoriesHandler(getView().getMainLooper(), this);
        }
        return mAccessoriesHandler;
    }

    public void galleryPicRecognize(Bitmap bitmap, int scanMode) {
        // Both calls return the same cached processor for the mode, so the bitmap lands on the
        // processor that was marked pending.
        presenterGetRecognizerWrap(scanMode).markPending();
        presenterGetRecognizerWrap(scanMode).setBitmap(bitmap);
    }

    public boolean getOcrState() {
        return isOcrAvailable();
    }

    @Override
    public TextRecognizedActivity getView() {
        // mWeakReference comes from BasePresenter; null is returned once the activity has been
        // collected, which is why each method checks the view first.
        if (mWeakReference != null && mWeakReference.get() != null) {
            return mWeakReference.get();
        }
        return null;
    }

    public boolean isGalleryRecognizing() {
        return isGalleryRecognizing;
    }

    public void setGalleryRecognizing(boolean isGalleryRecognizing) {
        this.isGalleryRecognizing = isGalleryRecognizing;
    }

    public boolean isInProcessingResult() {
        return isInProcessingResult;
    }

    public void setInProcessingResult(boolean isInProcessingResult) {
        this.isInProcessingResult = isInProcessingResult;
    }

    public Vibrator getVibrator() {
        if (mVibrator == null && getView() != null) {
            // Looked up once and cached; null while no activity is available.
            mVibrator = (Vibrator) getView().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return mVibrator;
    }

    public void changeProcessor(int scanCode) {
        // Mode 4 keeps whatever processor is already attached.
        if (getView() == null || scanCode == 4) {
            return;
        }
        if (mCurrentRecognizerProcessor != null) {
            // Detaches the fragment from the old processor first, so only the new one delivers
            // results to it.
            mCurrentRecognizerProcessor.removeListener(getView().getTextFragment());
        }
        mCurrentRecognizerProcessor = presenterGetRecognizerWrap(scanCode);
        // If the preview does not exist yet, the processor is still stored and gets a listener but
        // no frames until it is attached elsewhere.
        if (getView().getTextFragment().getCameraPreview() != null) {
            getView().getTextFragment().getCameraPreview().setFrameProcessor(mCurrentRecognizerProcessor);
        }
        mCurrentRecognizerProcessor.addListener(getView().getTextFragment());
    }

    /**
     * Clears every processor and the recognizer; the next changeProcessor or galleryPicRecognize
     * call builds fresh ones.
     */
    public void releaseProcessor() {
        if (mCurrentRecognizerProcessor != null && getView() != null) {
            mCurrentRecognizerProcessor.removeListener(getView().getTextFragment());
            mCurrentRecognizerProcessor = null;
        }

        if (mBarcodeProcessor != null) {
            mBarcodeProcessor.close();
            mBarcodeProcessor = null;
        }
        if (mTexRecognizerProcessor != null) {
            mTexRecognizerProcessor.release();
            mTexRecognizerProcessor = null;
        }
        if (mTextRecognizer != null) {
            mTextRecognizer.release();
            mTextRecognizer = null;
        }
    }

    /**
     * Only writes a "message" code for the mode-specific permissions. In mode 2 contacts is
     * checked before the phone permission, so a missing contacts permission is reported even when
     * both are missing. Modes 0, 1, 4 and 5 need nothing more, and any other mode turns
     * keep-screen-on back on.
     */
    private void checkSelfPermission(int scanMode, Bundle bundle) {
        switch (scanMode) {
            case 2:
                if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    bundle.putInt("message", 3);
                } else {
                    if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        bundle.putInt("message", 1);
                    }
                }
                break;
            case 3:
                if (ContextCompat.checkSelfPermission(getView(), Manifest.permission.SEND_SMS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    bundle.putInt("message", 4);
                }
                break;
            case 0:
            case 1:
            case 4:
            case 5:
                break;
            default:
                getView().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * Supplies the result bundle; barcode handling may call handle more than once for one result.
     */
    public interface RecognizeHandleObject {
        Bundle handle();
    }

    /**
     * Runs on the HTTP client's thread, so it only packs the outcome into a message for
     * AccessoriesHandler.
     */
    public static class AccessoriesValidateCallback implements Callback {

        private final WeakReference<TextRecognizedPresenter> mWeakReference;

        public AccessoriesValidateCallback(TextRecognizedPresenter textRecognizedPresenter) {
            this.mWeakReference = new WeakReference<>(textRecognizedPresenter);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            TextRecognizedPresenter textRecognizedPresenter = mWeakReference.get();
            if (textRecognizedPresenter == null || textRecognizedPresenter.getView() == null) {
                return;
            }
            textRecognizedPresenter.getAccessoriesHandler().sendEmptyMessage(0);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            TextRecognizedPresenter textRecognizedPresenter = mWeakReference.get();
            if (textRecognizedPresenter == null || textRecognizedPresenter.getView() == null) {
                return;
            }
            Message message = Message.obtain();
            message.what = 1;
            // arg1 is 1 only for a successful HTTP status; the body is read in both cases.
            message.arg1 = response.isSuccessful() ? 1 : 0;
            // Reading the body here keeps network I/O off the main thread; the handler receives a
            // plain string.
            message.obj = response.body().string();
            textRecognizedPresenter.getAccessoriesHandler().sendMessage(message);
        }
    }

    public static class AccessoriesHandler extends Handler {
        private final WeakReference<TextRecognizedPresenter> mWeakReference;

        public AccessoriesHandler(Looper mainLooper, TextRecognizedPresenter textRecognizedPresenter) {
            super(mainLooper);
            this.mWeakReference = new WeakReference<>(textRecognizedPresenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Ignores messages once the presenter or its activity is gone.
            super.handleMessage(msg);
            TextRecognizedPresenter textRecognizedPresenter = mWeakReference.get();
            if (textRecognizedPresenter == null) return;
            if (textRecognizedPresenter.getView() == null) return;
            // The progress dialog is closed for every message code, including the warning toast.
            if (textRecognizedPresenter.mProgressHandler != null) {
                textRecognizedPresenter.mProgressHandler.dismiss();
            }
            switch (msg.what) {
                // The toast leaves the processing flags and the camera unchanged.
                case ACCESSORIES_SHOW_TOAST:
                    textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.query_device_warehouse, Toast.LENGTH_LONG);
                    break;
                // Network failure: clearing the flag and resuming the camera lets scanning
                // continue after the error message.
                case ACCESSORIES_FAILURE_WHAT:
                    textRecognizedPresenter.setInProcessingResult(false);
                    textRecognizedPresenter.getView().getTextFragment().resumeCamera();
                    textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.validation_error_tip, Toast.LENGTH_LONG);
                    break;
                case ACCESSORIES_SUCCESS_WHAT:
                default:
                    // A successful status with a parseable body always opens the accessory dialog.
                    // Code 200 fills in brand, series and query count; any other code, such as
                    // 404, sends "", "" and 0 with a false verdict.
                    if (msg.arg1 == 1) {
                        AccessoriesResultEntry resultEntry;
                        try {
                            resultEntry = GsonUtil.parseAccessoriesResult(msg.obj.toString());
                            if (resultEntry == null) {
                                textRecognizedPresenter.setInProcessingResult(false);
                                textRecognizedPresenter.getView().getTextFragment().resumeCamera();
                                textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.validation_error_tip, Toast.LENGTH_LONG);
                                return;
                            }
                        } catch (Exception e) {
                            textRecognizedPresenter.setInProcessingResult(false);
                            textRecognizedPresenter.getView().getTextFragment().resumeCamera();
                            textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.validation_error_tip, Toast.LENGTH_LONG);
                            return;
                        }
                        int code = resultEntry.getCode();
                        Bundle bundle = new Bundle();
                        bundle.putString("accessories_brand", 200 == code ? resultEntry.getData().getBrand() : "");
                        bundle.putString("accessories_serial_name", 200 == code ? resultEntry.getData().getSerialName() : "");
                        bundle.putInt("accessories_query_times", 200 == code ? resultEntry.getData().getQueryTimes() : 0);
                        bundle.putBoolean("accessories_validate_result", 200 == code);
                        textRecognizedPresenter.setDialogFragment(AccessoriesDialogFragment.newInstance(bundle));
                        textRecognizedPresenter.getView().getTextFragment().showResultDialog();
                        break;
                    }
                    // A non-success HTTP status ends like a network failure.
                    textRecognizedPresenter.setInProcessingResult(false);
                    textRecognizedPresenter.getView().getTextFragment().resumeCamera();
                    textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.validation_error_tip, Toast.LENGTH_LONG);
                    break;
            }
        }
    }

    public static class RecognizeHandlerRunnable implements Runnable {
        private final WeakReference<TextRecognizedPresenter> mPresenterWeakReference;
        private final RecognizeHandleObject mHandlerObj;
        private final int mScanMode;

        /**
         * Captures the result source and the scan mode in effect when the result was posted.
         */
        public RecognizeHandlerRunnable(TextRecognizedPresenter textRecognizedPresenter, RecognizeHandleObject obj, int modeValue) {
            this.mPresenterWeakReference = new WeakReference<>(textRecognizedPresenter);
            this.mHandlerObj = obj;
            this.mScanMode = modeValue;
        }

        @Override
        public void run() {
            TextRecognizedPresenter textRecognizedPresenter = mPresenterWeakReference.get();
            if (textRecognizedPresenter == null) {
                return;
            }

            if (textRecognizedPresenter.getView() == null) {
                return;
            }
            VerboseLogger.logVerbose(TAG, "isInProcessingResult: " + textRecognizedPresenter.isInProcessingResult);
            // If a result is already being handled, the runnable only clears isProcessingRunnable
            // at the end.
            if (!textRecognizedPresenter.isInProcessingResult) {
                TipsManager tips = TipsManager.getInstance();
                tips.hideTips();
                textRecognizedPresenter.setInProcessingResult(true);
                // The camera stays paused until an error path resumes it or another component
                // does.
                textRecognizedPresenter.getView().getTextFragment().pauseCamera();
                String osType = Utils.getOsType();
                // On the second OS type the shutter button is hidden while a result is shown.
                if (!TextUtils.isEmpty(osType) && AppUtil.isSecondOsType(osType)) {
                    textRecognizedPresenter.getView().getTextFragment().setShutterVisibility(View.GONE);
                }
                if (textRecognizedPresenter.getVibrator() != null) {
                    textRecognizedPresenter.getVibrator().vibrate(VIBRATION_TIMES);
                }
                BaseDialogFragment dialogFragment;
                if (mScanMode == 0) {
                    Bundle srcBundle = mHandlerObj.handle();
                    String msg = srcBundle.getString("keyNumber");
                    // A null package means the text matched no known scheme. It is then checked,
                    // in order, as an accessory link, then a URL, vCard or Wi-Fi payload, then a
                    // FIDO link, and otherwise shown in the text panel.
                    String packageName = BarcodeParser.schemeToPackage(msg);
                    if (packageName == null) {
                        String baseUrl = "";
                        // Uses the same global setting as accessoriesHandler to choose which
                        // verification host counts as an accessory link.
                        if (Settings.Global.getInt(textRecognizedPresenter.getView().getContentResolver(), "accessories_setting_state", 0) != 0) {
                            baseUrl = "https://asn-test.vendor.example";
                        } else {
                            baseUrl = "https://verify.vendor.example";
                        }
                        if (BarcodeParser.isUrl(msg) && msg.startsWith(baseUrl)) {
                            // The verdict arrives later through AccessoriesHandler, which also
                            // clears isInProcessingResult on the error paths.
                            textRecognizedPresenter.accessoriesHandler(msg);
                        } else if (BarcodeParser.isUrl(msg) || BarcodeParser.extractVcard(msg) != null
                                || BarcodeParser.parseWifi(msg) != null) {
                            dialogFragment = BarcodeRecognizedResultDialogFragment.newInstance(mHandlerObj.handle());
                            textRecognizedPresenter.setDialogFragment(dialogFragment);
                        } else if (msg.startsWith("FIDO:/")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(msg));
                            TextRecognizedActivity activity = textRecognizedPresenter.getView();
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                // Request code 103 lets the activity recognise the FIDO handler's
                                // result.
                                activity.startActivityForResult(intent, 103);
                            } else {
                                textRecognizedPresenter.setPanelDialog(msg);
                                textRecognizedPresenter.isProcessingRunnable = false;
                            }
                        } else {
                            // Returns early and leaves isInProcessingResult set while the panel is
                            // open.
                            textRecognizedPresenter.setPanelDialog(msg);
                            textRecognizedPresenter.isProcessingRunnable = false;
                            return;
                        }
                    } else {
                        // A rapid repeat tap skips the launch, but the flags below are still
                        // cleared.
                        if (!ThrottleGuard.INSTANCE.isRapidTap()) {
                            // Only the two action-launch QR routes can set this to false, which
                            // triggers the text panel fallback.
                            boolean handled = true;
                            switch (packageName) {
                                case "com.mail":
                                    textRecognizedPresenter.sendEmail(textRecognizedPresenter, msg);
                                    break;
                                case "com.tel":
                                    String mTel = "";
                                    // Keeps the second colon-separated part: "TEL:12345" dials
                                    // "tel:12345", and "TEL" alone dials "tel:".
                                    String[] separated = msg.split(":");
                                    if (separated.length >= 2) {
                                        mTel = separated[1];
                                    }
                                    mTel = "tel:" + mTel;
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    callIntent.setData(Uri.parse(mTel));
                                    textRecognizedPresenter.startActivity(callIntent);
                                    EventReporter.reportScan("TEL");
                                    break;
                                case "com.sms":
                                    String mNumber = "";
                                    String mBody = "";
                                    // "SMSTO:123:hello" gives address "123" and body "hello"; text
                                    // after a third colon is not included.
                                    String[] data = msg.split(":");
                                    Uri smsToUri = Uri.parse("smsto:");
                                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                    if (data.length >= 2) {
                                        mNumber = data[1];
                                    }
                                    if (data.length >= 3) {
                                        mBody = data[2];
                                    }
                                    smsIntent.putExtra("address", mNumber);
                                    smsIntent.putExtra("sms_body", mBody);
                                    textRecognizedPresenter.startActivity(smsIntent);
                                    EventReporter.reportScan("SMS");
                                    break;
                                case "com.transsnet.palmpay":
                                    Intent payIntent = new Intent(Intent.ACTION_VIEW);
                                    // The whole payload is URL-encoded into the qr query parameter
                                    // of the payment page.
                                    payIntent.setData(Uri.parse("https://openapi.palmmerchant.com/open-api/api/v1/static/scan?qr="
                                            + Uri.encode(msg)));
                                    textRecognizedPresenter.startActivity(payIntent);
                                    EventReporter.reportScan("Palmpay");
                                    break;
                                case "transsion.support":
                                    handled = textRecognizedPresenter.transsionQRSupport(msg, textRecognizedPresenter.getView());
                                    break;
                                case "transsion_support_json":
                                    handled = textRecognizedPresenter.transsionQRSupportJson(msg, textRecognizedPresenter.getView());
                                    break;
                                case " com.transsion.hilauncher":
                                    PackageManager pm = textRecognizedPresenter.getView().getPackageManager();
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
                                    // Opens the link only when some app can view it; otherwise
                                    // nothing is launched and no fallback is shown.
                                    if (!pm.queryIntentActivities(mIntent, 0).isEmpty()) {
                                        textRecognizedPresenter.startActivity(mIntent);
                                        EventReporter.reportScan("Theme");
                                    }
                                    break;
                                default:
                                    // State 0 opens the store page for the package, 1 shows an
                                    // invalid-action message, and any other value launches the
                                    // installed app.
                                    int check = RechargeUtil.getAppSupportState(textRecognizedPresenter.getView(), packageName);
                                    if (check == 0) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + packageName));
                                        textRecognizedPresenter.startActivity(intent);
                                    } else if (check == 1) {
                                        textRecognizedPresenter.getView().getTextFragment().showMessage(R.string.invalid_action, Toast.LENGTH_LONG);
                                    } else {
                                        PackageManager manager = textRecognizedPresenter.getView().getPackageManager();
                                        if (manager != null) {
                                            Intent intent = manager.getLaunchIntentForPackage(packageName);
                                            textRecognizedPresenter.startActivity(intent);
                                        }
                                    }
                                    // Only these two packages get a scan report.
                                    if (packageName.equals("com.phonepe.app")) {
                                        EventReporter.reportScan("PhonePe");
                                    } else if (packageName.equals("com.twitter.android")) {
                                        EventReporter.reportScan("Twitter");
                                    }
                                    break;
                            }
                            if (!handled) {
                                textRecognizedPresenter.setPanelDialog(msg);
                            }
                        }
                        // Clearing all three flags after a launch or skip lets the next scanned
                        // code be handled.
                        textRecognizedPresenter.setGalleryRecognizing(false);
                        textRecognizedPresenter.setInProcessingResult(false);
                        textRecognizedPresenter.isProcessingRunnable = false;
                        return;
                    }
                } else {
                    // Non-barcode modes give the dialog the shared card loader, so it works with
                    // the same processor that produced the text.
                    dialogFragment = TextRecognizedResultDialogFragment.newInstance(mHandlerObj.handle(), textRecognizedPresenter.mTexRecognizerProcessor);
                    textRecognizedPresenter.setDialogFragment(dialogFragment);
                }
                // Runs for every path that did not return early, including the accessory query and
                // FIDO launch.
                textRecognizedPresenter.getView().getTextFragment().showResultDialog();
            }
            // Only the queue guard is cleared here; isInProcessingResult stays set while the
            // result is shown.
            textRecognizedPresenter.isProcessingRunnable = false;
        }
    }

    public static class CheckOcrAndNetworkStateRunnable implements Runnable {
        private final WeakReference<TextRecognizedPresenter> mTextRecognizedPresenter;

        public CheckOcrAndNetworkStateRunnable(TextRecognizedPresenter textRecognizedPresenter) {
            this.mTextRecognizedPresenter = new WeakReference<>(textRecognizedPresenter);
        }

        @Override
        public void run() {
            TextRecognizedPresenter presenter = mTextRecognizedPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.getView() == null) {
                return;
            }
            // The network warning only matters when Play Services is present but OCR is not yet
            // working.
            if (!presenter.isGmsAvailable() || presenter.isOcrAvailable()) {
                return;
            }
            if (!RechargeUtil.isNetworkConnected(presenter.getView().getApplicationContext())) {
                // Goes through the handler so the toast is shown, and the progress dialog
                // dismissed, on the main thread.
                presenter.getAccessoriesHandler().sendEmptyMessage(ACCESSORIES_SHOW_TOAST);
            }
        }
    }
}
