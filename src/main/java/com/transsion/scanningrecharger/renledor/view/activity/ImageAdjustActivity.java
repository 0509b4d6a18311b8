/*
 * Lets the user crop an image, then saves the crop according to how the screen was opened.
 * onCreate picks the source and a mode from the intent extras: a uri (plain modify or code-cut
 * mode), a private file name (modify), or a position in the shared ScanDocumentList (cut). Uri
 * images are decoded on a background executor and private files on the calling thread; both are
 * scaled down when wider or taller than 4096 and rotated before going to the CropImageView and
 * into mBitmap. Confirm crops on the main thread, saves on an io thread through the save method
 * for the current mode, then finishes, setting a result only in the two cut modes. Cancel and back
 * finish without saving.
 */
package com.transsion.scanningrecharger.renledor.view.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import decoder.AssetImageSource;
import decoder.ContentImageSource;
import decoder.FileImageSource;
import decoder.ImageSource;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.renledor.view.widget.CropImageView;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import document.PictureCache;
import app.drawing.PictureData;
import app.export.MediaPaths;
import app.log.AppUtil;
import app.log.BackgroundExecutor;
import app.log.BitmapUtil;
import app.log.FileUtil;
import common.AdaptDirection;
import common.WindowAdaptUtil;
import app.log.ThemeUtil;
import app.log.ThrottleGuard;
import app.log.ToastHelper;
import app.log.VerboseLogger;
import app.ui.dialog2.LoadingDialog;

import renledor.ScanDocumentList;

import res.ViewIds;
import res.LayoutIds;
import res.StringIds;
import res.ColorIds;
import res.DimenIds;


@Route(path = "/renledor/ImageAdjustActivity")
public class ImageAdjustActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the name of a private image file to edit in modify mode.
     */
    public static final String PRIVATE_IMAGE_NAME = "IMAGE_NAME";
    private static final String TAG = "ImageAdjustActivity";
    private static final String IMAGE_TYPE = "image/gif";
    /**
     * Size limits beyond which images are sampled or scaled down before display.
     */
    private static final int MAX_WIDTH = 4096;
    private static final int MAX_HEIGHT = 4096;
    /**
     * Mode set in onCreate; it chooses the save method, whether the crop view gets true as its
     * second argument, and whether completeOperate sets a result.
     */
    private static final int MODIFY_STATE = 0;
    private static final int CUT_STATE = 1;
    private static final int CODE_CUT_STATE = 2;
    private LoadingDialog mLoadingDialog;
    private CropImageView mCropImageView = null;
    private View mImageEnd = null;
    private RelativeLayout mButtonLayout = null;
    private int mState = MODIFY_STATE;
    private Uri mUri = null;
    /**
     * Index into ScanDocumentList, set only in cut mode; -1 otherwise.
     */
    private int mPosition = -1;
    /**
     * Bitmap shown in the crop view; recycled in onDestroy, and crops that are a different object
     * are recycled after saving.
     */
    private Bitmap mBitmap = null;
    /**
     * Holds the save subscription so onDestroy can dispose it and stop its main-thread callback
     * from running on a destroyed activity.
     */
    private CompositeDisposable mCompositeDisposable = null;

    @Override
    public void inflateView() {
        setContentView(LayoutIds.activity_image_adjust);
    }

    @Override
    public void setCustomDensity() {

    }

    @Override
    public void onActivityCreate(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped, which keeps a double tap on confirm from starting two
        // saves.
        if (ThrottleGuard.INSTANCE.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (ViewIds.btn_cancel == id) {
            sendMarkPoint(false);
            completeOperate(false);
        } else if (ViewIds.btn_confirm == id) {
            sendMarkPoint(true);
            saveBitmap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        getSupportActionBar().hide();
        AppUtil.setLightNavigationBar(getWindow(), false);
        AppUtil.setStatusBarColor(getWindow(), -16777216);
        getWindow().setNavigationBarColor(
                getColor(ColorIds.navigation_bar_color));
        if (ThemeUtil.isNightMode(getApplicationContext())) {
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                    .setAppearanceLightNavigationBars(false);
        }

        mCropImageView = (CropImageView) findViewById(ViewIds.crop_image_view);
        mImageEnd = findViewById(ViewIds.image_end);
        mButtonLayout = findViewById(ViewIds.button_layout);

        mCropImageView.setDragLimit(false);
        mCropImageView.setPointClickToEnlarge(true);

        findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Extras are checked in order: IMAGE_URI, code_extra_image_uri, IMAGE_NAME, then a
        // non-negative position; the first present wins, and with none the activity finishes.
        Uri uri = intent.getParcelableExtra("IMAGE_URI");
        if (uri != null) {
            VerboseLogger.logVerbose(TAG, "EXTRA_IMAGE_URI");
            mState = MODIFY_STATE;
            mUri = getIntent().getParcelableExtra("IMAGE_URI");
            loadImageUri(mUri);
        } else if ((uri = intent.getParcelableExtra("code_extra_image_uri")) != null) {
            VerboseLogger.logVerbose(TAG, "CODE_EXTRA_IMAGE_URI");
            mState = CODE_CUT_STATE;
            mUri = getIntent().getParcelableExtra("code_extra_image_uri");
            loadImageUri(mUri);
        } else {
            String name = null;
            int rotate = 0;
            if (intent.getStringExtra(PRIVATE_IMAGE_NAME) != null) {
                VerboseLogger.logVerbose(TAG, "PRIVATE_IMAGE_NAME");
                mState = MODIFY_STATE;
                name = getIntent().getStringExtra(PRIVATE_IMAGE_NAME);
            } else {
                if (intent.getIntExtra("position", -1) >= 0) {
                    VerboseLogger.logVerbose(TAG, "IMAGE_POSITION");
                    mState = CUT_STATE;
                    mPosition = getIntent().getIntExtra("position", -1);
                    // A position at or beyond the item count leaves name null, so
                    // loadPrivateImageFile finishes the activity.
                    if (mPosition < ScanDocumentList.getInstance().getItemCount()) {
                        name = ScanDocumentList.getInstance().getItem(mPosition).getFileName();
                        // Stored rotate 1 gives 3 and stored 0 gives 4; a nonzero value makes
                        // loadPrivateImageFile rotate the bitmap.
                        rotate = 4 - ScanDocumentList.getInstance().getItem(mPosition).getRotate() % 4;
                    }
                } else {
                    finish();
                    return;
                }
            }
            loadPrivateImageFile(name, rotate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispose before recycling, so a save still in flight does not deliver its result after
        // the bitmap is gone.
        mCompositeDisposable.dispose();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is treated as cancel; in cut modes this sets RESULT_CANCELED before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            completeOperate(false);
        }
        return false;
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo info) {
        super.onWindowInfoChanged(info);

        // Start and end margins of the image area and the button row are chosen from three
        // dimension values to suit the current window size.
        WindowAdaptUtil.adapt(
                info,
                (int) (getResources().getDimension(DimenIds.image_end_margin_medium)),
                (int) (getResources().getDimension(DimenIds.image_end_margin_expanded)),
                (int) (getResources().getDimension(DimenIds.image_end_margin_compact)),
                AdaptDirection.START_END,
                mImageEnd);
        WindowAdaptUtil.adapt(
                info,
                (int) (getResources().getDimension(DimenIds.button_layout_margin_medium)),
                (int) (getResources().getDimension(DimenIds.button_layout_margin_expanded)),
                (int) (getResources().getDimension(DimenIds.button_layout_margin_compact)),
                AdaptDirection.START_END,
                mButtonLayout);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Decoding happens on BackgroundExecutor; every dialog and view update is posted back with
     * runOnUiThread.
     */
    private void loadImageUri(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            // Rotation is read from the file behind the uri before decoding and applied only when
            // nonzero.
            int rotate = BitmapUtil.readRotation(MediaPaths.getFilePathFromUri(uri));

            String uriPath = uri.getPath();
            String uriScheme = uri.getScheme();
            ImageSource decoder = null;
            // file and asset schemes get their own decoders, content and any other scheme use
            // ContentImageSource, and so does a null scheme; a non-null scheme with an empty path
            // leaves decoder null, and the method returns without loading or finishing.
            if (!TextUtils.isEmpty(uriPath)) {
                if (uriScheme != null) {
                    switch (uriScheme) {
                        case ContentResolver.SCHEME_FILE:
                            decoder = new FileImageSource(mUri);
                            break;
                        case "asset":
                            decoder = new AssetImageSource(getApplicationContext(), mUri);
                            break;
                        case ContentResolver.SCHEME_CONTENT:
                            decoder = new ContentImageSource(mUri);
                            break;
                        default:
                            decoder = new ContentImageSource(mUri);
                            break;
                    }
                }
            }
            if (uriScheme == null) {
                decoder = new ContentImageSource(mUri);
            }
            if (decoder == null) {
                VerboseLogger.logVerbose(TAG, "decode is null");
                return;
            }
            runOnUiThread(() -> showLoadingDialog());
            // First pass decodes bounds only, to learn the size and mime type without allocating
            // pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            decoder.decode(options);
            // GIFs are rejected with a toast, and the activity finishes.
            if (TextUtils.equals(options.outMimeType, IMAGE_TYPE)) {
                VerboseLogger.logVerbose(TAG, "image/gif is not support");
                toastErrorAndFinish(StringIds.image_format_not_supported);
                runOnUiThread(() -> dismissLoadingDialog());
                return;
            }
            int currentWidth = options.outWidth;
            if (currentWidth > MAX_WIDTH) {
                // The ratio is doubled before rounding: a width of 10000 gives 10000 / 4096 * 2 ≈
                // 4.88, ceil 5, then nearestPowerOfTwo(5) becomes the sample size.
                options.inSampleSize = MediaPaths.nearestPowerOfTwo((int) Math.ceil((currentWidth * 1.0f / MAX_WIDTH * 2)));
            }
            int currentHeight = options.outHeight;
            if (currentHeight > MAX_HEIGHT) {
                // The larger of the width and height factors wins, so both sides end up under
                // their limits.
                options.inSampleSize = Math.max(options.inSampleSize, MediaPaths.nearestPowerOfTwo((int) Math.ceil(currentHeight * 1.0f / MAX_HEIGHT * 2)));
            }
            options.inJustDecodeBounds = false;
            // Second pass decodes the pixels with the sample size just chosen.
            Bitmap bitmap = decoder.decode(options);
            if (bitmap != null && rotate != 0) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, rotate, true);
            }
            if (bitmap == null) {
                toastErrorAndFinish(StringIds.image_load_failed);
                runOnUiThread(() -> dismissLoadingDialog());
                return;
            }
            // Final local copy for the lambda; it shadows the field, and setBitmap stores it on
            // the UI thread.
            final Bitmap mBitmap = bitmap;
            runOnUiThread(() -> {
                dismissLoadingDialog();
                setBitmap(mBitmap);
                // The second argument is false only in code-cut mode.
                mCropImageView.setImageToCrop(mBitmap, mState != CODE_CUT_STATE);
            });
        });
    }

    /**
     * Runs on the calling thread, not the background executor; a null or empty name finishes the
     * activity.
     */
    private void loadPrivateImageFile(String fileName, int rotate) {
        if (fileName == null || fileName.isEmpty()) {
            finish();
            return;
        }
        Bitmap bitmap = FileUtil.loadBitmapPrivate(fileName, getApplicationContext(),
                Bitmap.CompressFormat.JPEG);
        if (bitmap == null) {
            toastErrorAndFinish(StringIds.image_load_failed);
            return;
        }
        // Same factor rule as loadImageUri, but applied after a full load by scaling through a
        // Matrix.
        int scale = 1;
        if (bitmap.getWidth() > MAX_WIDTH) {
            scale = MediaPaths.nearestPowerOfTwo((int) Math.ceil((bitmap.getWidth() * 1.0f / MAX_WIDTH * 2)));
        }
        if (bitmap.getHeight() > MAX_HEIGHT) {
            scale = Math.max(scale, MediaPaths.nearestPowerOfTwo((int) Math.ceil(bitmap.getHeight() * 1.0f / MAX_HEIGHT * 2)));
        }
        if (scale > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f / scale, 1.0f / scale);

            // The scaled copy replaces the loaded bitmap, which is recycled at once to free its
            // memory.
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = cropBitmap;
        }
        if (rotate != 0) {
            bitmap = AppUtil.rotateBitmap(bitmap, rotate, true);
        }

        // Only a non-null result reaches the crop view and mBitmap.
        if (bitmap != null) {
            mCropImageView.setImageToCrop(bitmap);
            setBitmap(bitmap);
        }

    }

    /**
     * Observable.create has no subscribeOn, so the crop runs on the main thread that calls this,
     * the save runs on io, and the final callback runs on the main thread.
     */
    private void saveBitmap() {
        showLoadingDialog();
        Disposable disposable = Observable.create((ObservableEmitter<Bitmap> emitter) -> {
                    // With no image loaded nothing is emitted, so map and subscribe never run;
                    // this path ends the screen as a cancel.
                    if (mBitmap == null) {
                        dismissLoadingDialog();
                        completeOperate(false);
                        return;
                    }
                    Bitmap cropped = mCropImageView.crop();
                    // An Observable carries no null, so a failed crop ends here as a failed save.
                    if (cropped == null) {
                        VerboseLogger.logError(TAG, "save bitmap fail");
                        dismissLoadingDialog();
                        completeOperate(true);
                        return;
                    }
                    emitter.onNext(cropped);
                })
                .observeOn(Schedulers.io())
                .map((final Bitmap bitmap) -> {
                    boolean result = false;
                    if (bitmap != null) {
                        if (mState == CUT_STATE) {
                            result = saveBitmapCut(bitmap);
                        } else if (mState == CODE_CUT_STATE) {
                            result = saveBitmapCode(bitmap);
                        } else {
                            result = saveBitmapModify(bitmap);
                        }
                        // The crop is recycled only when it is a different object from the
                        // displayed bitmap.
                        if (bitmap != mBitmap) {
                            bitmap.recycle();
                        }
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((final Boolean result) -> {
                    // A failed save is only logged; the screen still finishes through
                    // completeOperate(true).
                    if (!result) {
                        VerboseLogger.logError(TAG, "save bitmap fail");
                    }
                    dismissLoadingDialog();
                    completeOperate(true);
                });
        mCompositeDisposable.add(disposable);
    }

    private void completeOperate(boolean successStatus) {
        // Modify mode finishes without setting a result; the cut modes report OK or CANCELED.
        if (mState == CUT_STATE || mState == CODE_CUT_STATE) {
            setResult(successStatus ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Any dialog already showing is dismissed first, no dialog is shown while finishing, and
     * exceptions from showing are swallowed.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (!isFinishing()) {
            try {
                mLoadingDialog = new LoadingDialog.Builder(this)
                        .setMessageRes(StringIds.loading, true)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissLoadingDialog() {
        try {
            // Dismiss is skipped on a finishing or destroyed activity, but the reference is
            // cleared in every case.
            if (!isFinishing() && !isDestroyed()) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "dismissLoadingDialog error " + e.getMessage());
            e.printStackTrace();
        }
        mLoadingDialog = null;
    }

    private boolean saveBitmapCut(Bitmap bitmap) {
        PictureData pictureData = ScanDocumentList.getInstance().getItem(mPosition);
        // The new crop is written under a fresh time-based name, and the old file is deleted only
        // once that save succeeded.
        Bitmap orignalBmp = BitmapUtil.convertBitmap(bitmap);
        // The crop is rotated by the item's stored rotate % 4 before saving.
        Bitmap newBmp = BitmapUtil.rotateBitmap(orignalBmp,
                pictureData.getRotate() % 4, true);


        //save new bitmap
        final String fileName = FileUtil.saveBitmapPrivate(this, newBmp,
                "doc_" + System.currentTimeMillis(), Bitmap.CompressFormat.JPEG);
        // Recycled whether or not the save worked; only the file name is kept.
        if (newBmp != null) {
            newBmp.recycle();
        }
        if (fileName != null) {
            //delete old bitmap
            FileUtil.deletePrivateFile(this, pictureData.getFileName(), Bitmap.CompressFormat.JPEG);
            pictureData.setFileName(fileName);
            // The page's cached picture is invalidated so the new file is read next time.
            PictureCache pictureCache = ScanDocumentList.getInstance().getPictureCache(mPosition);
            if (pictureCache != null) {
                pictureCache.invalidate();
            }
        }
        // The first page's thumbnail is refreshed even when the save failed.
        if (mPosition == 0) {
            ScanDocumentList.getInstance().saveHeadThumbnail(this);
        }
        return fileName != null;
    }

    private boolean saveBitmapCode(Bitmap bitmap) {
        // Always the same name, SCAN_CODE_CUT, for every code-cut save.
        String fileName = FileUtil.saveBitmapPrivate(this, bitmap,
                "SCAN_CODE_CUT", Bitmap.CompressFormat.JPEG);
        return fileName != null;
    }

    private boolean saveBitmapModify(Bitmap bitmap) {
        String fileName = FileUtil.saveBitmapPrivate(this, bitmap,
                "doc_" + System.currentTimeMillis(), Bitmap.CompressFormat.JPEG);
        if (fileName != null) {
            // A successful save adds a new page with rotate 0 at the end of the list.
            ScanDocumentList.getInstance().addItem(new PictureData(fileName, 0));
        }
        // A count of exactly one means this is the first page, so the head thumbnail is written.
        if (ScanDocumentList.getInstance().getItemCount() == 1) {
            ScanDocumentList.getInstance().saveHeadThumbnail(this);
        }
        return fileName != null;
    }

    private void sendMarkPoint(boolean saveStatus) {
        // Reports a button event labelled Confirm or Cancel, sent along with a bundle built from
        // the OS version.
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data",
                saveStatus ? "Confirm" : "Cancel");
        MarkPointUtil.reportEvent("shape_edit_page_button_cl", bundle,
                399960000033L);
    }

    private void toastErrorAndFinish(int id) {
        // Toast and finish always run on the main thread; from a background thread they are posted
        // there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastHelper.INSTANCE.showToast(getApplicationContext(), id);
            finish();
        } else {
            runOnUiThread(() -> {
                ToastHelper.INSTANCE.showToast(getApplicationContext(), id);
                finish();
            });
        }
    }
}
