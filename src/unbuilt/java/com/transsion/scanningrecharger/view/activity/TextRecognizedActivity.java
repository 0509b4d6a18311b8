/*
 * Runs a live back-camera preview that feeds frames to a text recognizer and turns each accepted
 * recognized number into a result dialog. A recognized value is accepted only when no dialog is
 * being handled and the shake detector reports the device at rest. Accepting a value stops the
 * preview, vibrates and shows the dialog. The dialog's callbacks either restart scanning (dismiss,
 * reset) or build a bill or data URL and open RechargeCompleteActivity. The flags mIsStop,
 * mIsInProcessingResult, mIsProcessingRunable and mIsOnShake are shared between these paths.
 * onResume creates the camera source once permission is granted, then starts the preview and shake
 * detection, which onPause and onStop halt again.
 */
package com.transsion.scanningrecharger.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.transsion.scanningrecharger.CameraSource;
import com.transsion.scanningrecharger.CameraSourceBuilder;
import com.transsion.scanningrecharger.MyApplication;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.RecognitionResultListener;
import com.transsion.scanningrecharger.TextRecognizerHelper;
import com.transsion.scanningrecharger.util.AnalyticsActions;
import com.transsion.scanningrecharger.util.AnalyticsHelper;
import com.transsion.scanningrecharger.util.AppLogger;
import com.transsion.scanningrecharger.util.PermissionUtil;
import com.transsion.scanningrecharger.util.RechargeManager;
import com.transsion.scanningrecharger.util.ShakeDetector;
import com.transsion.scanningrecharger.ShakeListener;
import com.transsion.scanningrecharger.module.SupportOperatorInfo;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.view.fragment.PermissionRequestFragment;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedResultDialogFragment;
import com.transsion.scanningrecharger.view.widget.CameraSourcePreview;
import com.transsion.scanningrecharger.view.widget.GraphicOverlay;

import java.io.IOException;

/**
 * 识别activity
 */
public class TextRecognizedActivity extends AppCompatActivity implements
        RecognitionResultListener, ShakeListener
        , TextRecognizedResultDialogFragment.OnSureClickListener {

    /**
     * Tag used by both AppLogger and Log calls in this class.
     */
    private static final String TAG = "TextRecognizedActivity";
    /**
     * Passed to Vibrator.vibrate, so it is a duration in milliseconds.
     */
    private static final int VIBRATION_TIMES = 100;
    //权限请求code
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Only this request code is handled in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA_PERMISSIONS = 1;
    /**
     * Mirrors the torch toggle and is copied onto the flash button's selected state.
     */
    private boolean mIsLight = false;
    //震动器
    Vibrator mVibrator;
    //是否震动识别结果
    boolean mIsOnShake = false;
    //暂停预览
    private boolean mIsStop = false;
    //是否正在执行识别结果runnable
    volatile boolean mIsProcessingRunable = false;
    //是否正在处理识别结果
    boolean mIsInProcessingResult = false;
    /**
     * Started in every onResume and stopped in onStop; its onShake/onStatic callbacks set and
     * clear mIsOnShake.
     */
    private ShakeDetector mSensorManagerHelper;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    /**
     * Preview and overlay are looked up with findViewById in onCreate rather than bound by
     * ButterKnife.
     */
    private GraphicOverlay mGraphicOverlay;
    private CameraSourcePreview mPreviewView;
    private Tracker mTracker;
    //显示识别结果的dialog
    TextRecognizedResultDialogFragment mDialogFragment;
    /**
     * Created only when the camera permission is denied; onResume re-shows it while permission is
     * missing and dismisses it once granted.
     */
    private PermissionRequestFragment mDialog;

    //camera相关
    CameraSource mCameraSourceManager;

    @BindView(R.id.textView_alignMessage)
    TextView mAlginMessageView;
    /**
     * Created lazily on the first recognized value and bound to the main looper.
     */
    private Handler mHandler;
    private Context mContext;
    //扫描中的图片
    @BindView(R.id.scan_result)
    ImageView mScanResultImage;
    @BindView(R.id.imageView_scanBg)
    ImageView mScanBgView;
    /**
     * A non-empty value from the launching intent makes the top-up methods build "for other" URLs
     * for this number.
     */
    private String mPhoneNumber;
    /**
     * Stays -1 when the intent has no "simIndex" extra; forwarded unchanged to
     * RechargeCompleteActivity.
     */
    private int simIndex = -1;

    /**
     * Chooses which data key of the operator info decides whether data top-up is offered.
     */
    boolean mIsTopForOther = false;


    //生成cameraSource
    private void createCameraSource() {
        // 文字检测器。
        TextRecognizerHelper textRecognizer = new TextRecognizerHelper(this);
        //检测文字识别库是否准备好
        boolean operational = textRecognizer.getRecognizer().isOperational();
        // A non-operational recognizer only triggers a toast below; the camera source is still
        // built so the preview can run.
        AppLogger.log(TAG, "createCameraSource isOperation:" + operational);
        if (!operational) {
            Toast.makeText(this, getString(R.string.warn_detector_dependencies), Toast.LENGTH_LONG)
                    .show();
        }

        // Requests the back camera, continuous focus, flash off, one frame per second for
        // recognition and a 1280x1024 preview.
        CameraSourceBuilder builder = new CameraSourceBuilder()
                //默认后置摄像头
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                //设置连续对焦
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                //识别速度
                .setRequestedFps(1.0f)
                .setRequestedPreviewSize(1280, 1024);


        // Relies on mContext, which onCreate sets before onResume first calls this method.
        mCameraSourceManager = builder.build(mContext, textRecognizer);
        // 设置该recognizer用于处理从摄像头输入中检测到的文字。
        textRecognizer.getProcessor().setProcessor(this);
    }

    /**
     * The scan images are hidden only on API 23 (M) and below; on newer versions this does
     * nothing.
     */
    private void hideScanResultImage() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            mScanResultImage.setVisibility(View.GONE);
            mScanBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts only when a source exists and mIsStop is false, so after stopPreview the preview
     * stays off until a dialog callback clears mIsStop.
     */
    private void startCamera() {
        try {
            if (mCameraSourceManager != null && !mIsStop) {
                mPreviewView.start(mCameraSourceManager, mGraphicOverlay);
                mAlginMessageView.setVisibility(View.VISIBLE);

            }
        } catch (IOException e) {
            // On failure the source is released and nulled so the next onResume rebuilds it
            // through createCameraSource.
            mCameraSourceManager.release();
            mCameraSourceManager = null;
        }
    }

    //停止预览
    final void stopPreview() {
        // mIsStop is set only when a preview view exists; the alignment hint is hidden in either
        // case.
        if (mPreviewView != null) {
            mPreviewView.stop();
            mIsStop = true;
        }
        mAlginMessageView.setVisibility(View.GONE);
    }

    @OnClick(R.id.top_left)
    public void light(View view) {
        // Ignored until the camera source exists, for example while permission is still missing.
        if (mCameraSourceManager != null) {
            mIsLight = !mIsLight;

            String mode = mCameraSourceManager.getFlashMode();
            view.setSelected(mIsLight);
            // A null or off flash mode switches to torch and any other mode switches off, so off
            // gives torch and torch gives off.
            mCameraSourceManager.setFlashMode(mode == null || (mode == Camera.Parameters.FLASH_MODE_OFF) ?
                    Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed...");
        finish();
    }

    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //禁用系统允许服务器恢复碎片
        super.onCreate(new Bundle());
        // The permission answer arrives in onRequestPermissionsResult; onResume checks the
        // permission again on its own.
        PermissionUtil.requestPermissions(new String[]{Manifest.permission.CAMERA}, this);
        setContentView(R.layout.activity_recognized_text);
        ButterKnife.bind(this);
        // From Lollipop on, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Rect rectgle = new Rect();
            Window window = this.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Without extras the defaults stay: simIndex -1, a null phone number and topForOther
        // false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            simIndex = extras.getInt("simIndex", -1);
            mPhoneNumber = extras.getString("phoneNumber");
            mIsTopForOther = extras.getBoolean("topForOther", false);
        }
        //取出tracker
        mTracker = ((MyApplication) getApplication()).getTracker();
        // Must be set before onResume, because createCameraSource builds the camera source with
        // it.
        mContext = this;

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        AppLogger.log(TAG, "onCreate");
        // The toolbar becomes the action bar, so getSupportActionBar returns it on the next line.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 隐藏默认标题
        mPreviewView = (CameraSourcePreview) findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);
        // This activity is the listener, so shakes toggle mIsOnShake and coming to rest also
        // triggers autofocus.
        mSensorManagerHelper = new ShakeDetector(this);
        mSensorManagerHelper.setShakeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onDestroy releases the preview; onPause just stops it.
        if (mPreviewView != null) {
            mPreviewView.release();
        }
        AppLogger.log(TAG, "onDestroy");
    }

    @Override
    public void onDismiss() {
        // Clearing both flags lets startCamera run and lets the next recognized value open a new
        // dialog.
        hideScanResultImage();
        mIsStop = false;
        //恢复照相
        mIsInProcessingResult = false;
        startCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 响应ActionBar中的Home图标的点击事件
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mIsStop is left unchanged here, so onResume can restart the preview if no result is
        // pending.
        if (mPreviewView != null) {
            mPreviewView.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Granted calls startCamera, which does nothing until onResume has created the source;
        // denied shows a dialog kept in mDialog so onResume can show it again.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA_PERMISSIONS) {
            if (PermissionUtil.isGranted(permissions, grantResults)) {
                startCamera();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("message", getString(R.string.permission_camera_deny));
                mDialog = PermissionRequestFragment.newInstance(bundle);
                mDialog.show(getFragmentManager(), "permission");
            }
        }

        // The superclass is notified for every request code, after local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onReset() {
        // Same resume path as onDismiss, plus an analytics reset event.
        hideScanResultImage();
        AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                .setCategory(AnalyticsActions.CATEGORY_RESULT_DIALOG)
                .setAction(AnalyticsActions.ACTION_RESET)
                .build());
        mIsStop = false;
        //恢复照相
        mIsInProcessingResult = false;
        startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check for the camera permission before accessing the camera.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without permission, an existing permission dialog that is not already added is shown
        // again, and the alignment hint is hidden.
        if (rc != PackageManager.PERMISSION_GRANTED) {
            if (mDialog != null && !mDialog.isAdded() && !mDialog.isVisible()) {
                mDialog.show(getFragmentManager(), "requestPermission");
            }
            mAlginMessageView.setVisibility(View.GONE);
        } else {
            // With permission, any lingering permission dialog is dismissed and the camera source
            // is built only on the first grant.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mCameraSourceManager == null)
                createCameraSource();
        }

        // Called in both branches; it does nothing while the source is null or a result is
        // pending.
        startCamera();
        mSensorManagerHelper.start();
    }

    @Override
    public void onShake() {
        // While set, the posted runnable in recognizedValue ignores recognized values.
        mIsOnShake = true;
    }

    @Override
    public void onStatic() {
        // When the device comes to rest the camera refocuses, and results are accepted again.
        if (mCameraSourceManager != null) {
            mCameraSourceManager.autoFocus();
        }
        mIsOnShake = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSensorManagerHelper.stop();
        AppLogger.log(TAG, "onStop");
    }

    @Override
    public void onCommit(String phoneNumber) {
        // Only records the commit event in analytics.
        AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                .setCategory(AnalyticsActions.CATEGORY_RESULT_DIALOG)
                .setAction(AnalyticsActions.ACTION_COMMIT)
                .build());
    }


    @Override
    public void recognizedValue(final String scanResultNumber) {
        // Values may arrive on any thread; all UI work is posted to this main-thread handler.
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        // At most one runnable is pending at a time; values that arrive before it runs are
        // dropped, and the flag is cleared at the end of run whether or not a dialog was shown.
        if (!mIsProcessingRunable) {
            mIsProcessingRunable = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: the first number arrives with both flags false and opens the
                    // dialog; a later number arriving before dismiss finds mIsInProcessingResult
                    // true and is ignored.
                    if (!mIsInProcessingResult && !mIsOnShake) {
                        //判定为掩膜已经进入处理结果中
                        mIsInProcessingResult = true;
                        // Setting mIsStop here keeps onResume from restarting the preview behind
                        // the open dialog.
                        stopPreview();
                        mVibrator.vibrate(VIBRATION_TIMES);
                        Bundle bundle = new Bundle();
                        bundle.putString("keyNumber", scanResultNumber);
                        // Init is called before every getInstance lookup.
                        SupportOperatorManager.Init(getApplicationContext());
                        SupportOperatorInfo info = SupportOperatorManager.getInstance().getRechargeOperatorInfo();
                        AppLogger.log(TAG, "mIsTopForOther =" + mIsTopForOther);
                        // With no operator info the bundle carries only "keyNumber".
                        if (info != null) {
                            if (mIsTopForOther) {
                                // dataEnable is true when the selected data key (other or self) is
                                // non-empty; both branches take billEnable from the self bill key.
                                bundle.putBoolean("dataEnable", !"".equals(info.getOtherDataKey()));
                                bundle.putBoolean("billEnable", "".equals(info.getSelfBillKey()) ? false : true);
                            } else {
                                bundle.putBoolean("dataEnable", !"".equals(info.getSelfDataKey()));
                                bundle.putBoolean("billEnable", "".equals(info.getSelfBillKey()) ? false : true);
                            }
                        }
                        mDialogFragment = TextRecognizedResultDialogFragment.newInstance(bundle);
                        if (!mDialogFragment.isAdded() || !mDialogFragment.isVisible()) {
                            mDialogFragment.show(getFragmentManager(), "TextRecognizedResultDialogFragment");

                            Log.d(TAG, "recognizedValue: result dialog shown");
                        }
                    }
                    mIsProcessingRunable = false;

                }
            });
        }


    }


    @Override
    public void topUpBill(String scanResult) {
        // The scan result is stored on the shared RechargeManager before the URL is built from it.
        RechargeManager manager = RechargeManager.getInstance(getApplicationContext());
        manager.setScanResult(scanResult);
        String url;
        // A phone number from the intent selects the "for other" bill URL and the matching
        // analytics events.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            manager.setPhoneNumber(mPhoneNumber);
            url = manager.getBillUrl();
            AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.TOP_UP_FOR_OTHER)
                            .build()
                    , new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.TOP_UP_FOR_OTHER)
                            .setAction(AnalyticsActions.ACTION_OTHER_BILL)
                            .build());
        } else {
            // The number is reset to empty so the shared manager does not carry one from an
            // earlier top-up into the self URL.
            manager.setPhoneNumber("");
            url = manager.getSelfBillUrl();
            AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.ACTION_TOP_UP_SELF_BILL)
                            .build()
                    , new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.ACTION_SELF)
                            .build());
        }

        // Flags are cleared without startCamera; the preview restarts in onResume when the user
        // returns to this activity.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("simIndex", simIndex);
        RechargeCompleteActivity.launch(this, bundle);
        mIsStop = false;
        //恢复照相
        mIsInProcessingResult = false;
        hideScanResultImage();
    }

    @Override
    public void topUpData(String scanResult) {
        // Same flow as topUpBill, but builds data URLs and sends the data analytics events.
        RechargeManager manager = RechargeManager.getInstance(getApplicationContext());
        manager.setScanResult(scanResult);
        String url;
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            manager.setPhoneNumber(mPhoneNumber);
            url = RechargeManager.getInstance(getApplicationContext()).getDataUrl();
            AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.ACTION_TOP_UP_DATA)
                            .build()
                    , new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.TOP_UP_FOR_OTHER)
                            .setAction(AnalyticsActions.ACTION_OTHER_DATA)
                            .build());
        } else {
            // Clears any earlier number on the shared manager before the self data URL is built.
            manager.setPhoneNumber("");
            url = RechargeManager.getInstance(getApplicationContext()).getSelfDataUrl();
            AnalyticsHelper.sendHits(mTracker, new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.ACTION_TOP_UP_DATA)
                            .build()
                    , new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsActions.CATEGORY_TOP_UP)
                            .setAction(AnalyticsActions.ACTION_SELF)
                            .build());
        }
        // Clearing the flags lets onResume restart scanning after RechargeCompleteActivity
        // returns.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("simIndex", simIndex);
        RechargeCompleteActivity.launch(this, bundle);
        mIsStop = false;
        //恢复照相
        mIsInProcessingResult = false;
        hideScanResultImage();
    }
}
