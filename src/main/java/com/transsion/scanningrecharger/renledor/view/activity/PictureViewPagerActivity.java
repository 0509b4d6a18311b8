/*
 * Shows the pages of the shared ScanDocumentList in a ViewPager2 so the user can swipe through
 * scanned images, change each image's filter mode, rotate, crop, sign or delete it, and finally
 * save every page as a PDF. onCreate runs initBar, initView and initData in that order, because
 * initView reads the action bar's custom view and initData writes into the title view that
 * initView finds. Page changes go through onPageSelectedUpdate, which sets mCurrentPosition and
 * mCurrentFragment and refreshes the "n/total" title and the filter highlights. Most buttons then
 * act on that fragment. Crop and sign open other activities for a result, and saving runs on a
 * background executor before it returns to the UI thread to report and finish.
 */
package com.transsion.scanningrecharger.renledor.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import renledor.ScanDocumentList;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.renledor.view.adapter.ViewPagerFragmentAdapter;
import com.transsion.scanningrecharger.renledor.view.fragment.PicturePagerFragment;
import com.transsion.scanningrecharger.renledor.view.widget.ImageEditView;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import app.log.AppUtil;
import app.log.BackgroundExecutor;
import app.log.ThrottleGuard;
import app.log.ToastHelper;
import app.log.VerboseLogger;

import app.ui.dialog2.ConfirmDialog;
import app.ui.dialog2.LoadingDialog;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.StringIds;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

@Route(path = "/renledor/PictureViewPagerActivity")
public class PictureViewPagerActivity extends BaseActivity implements View.OnClickListener, ImageEditView.SlideCallBack {
    public static final String IMAGE_POSITION = "position"; // 图片所在的位置
    private static final String KEY_CURRENT_POSITION = "key_current_position"; // 当前位置
    private static final String TAG = "PictureViewPagerActivity";
    /**
     * Joined with the adapter's item id to build the tag under which a page fragment is looked up
     * in the fragment manager.
     */
    private static final String PREFIX_TAG = "f";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide how the current fragment is refreshed.
     */
    public static final int REQUEST_SING = 0;
    public static final int REQUEST_CUT = 1;
    /**
     * Static, so it is shared by every instance; it is written from restored state, read by the
     * handler, and put back to -1 in onDestroy, where -1 means no saved page.
     */
    private static int mSavePosition = -1; // 当前位置

    private ViewPager2 mViewPager2; // 预览图片的viewPager
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter; // viewPager的适配器
    private ActionBar mActionBar; // actionBar
    private TextView mTitle; // 标题textView对象
    /**
     * Holds the colorMode view; it is selected when the mode is "color".
     */
    private LinearLayout mViewpager;
    private LinearLayout mGray;
    private LinearLayout mBlackWhite;
    private LinearLayout mPhoto;
    private FragmentManager mSupportFragmentManager;
    /**
     * Index of the page that crop, sign and delete act on; it only changes through page selection
     * or deletion.
     */
    private int mCurrentPosition; // 当前位置
    private ConfirmDialog mDeleteDialog;//删除图片dialog
    private ConfirmDialog mReSignDialog;
    /**
     * Can be null until the page's fragment has been attached, so every handler that uses it
     * checks first.
     */
    private PicturePagerFragment mCurrentFragment;
    private LoadingDialog mOsLoadingDialog;
    private PictureViewPagerHandler mHandler;

    public static int getSavePosition() {
        return mSavePosition;
    }

    /**
     * Runs on the main looper and keeps the activity only weakly, so a queued message does not
     * hold a destroyed activity; a message arriving after the activity is collected is dropped.
     */
    public static class PictureViewPagerHandler extends Handler {
        private final WeakReference<PictureViewPagerActivity> mWeakReference;

        public PictureViewPagerHandler(PictureViewPagerActivity activity, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PictureViewPagerActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 200) {
                Log.d(TAG, "handleMessage: " + msg);
                // A saved value of -1 (nothing restored) is clamped to 0, so the first page is
                // refreshed; a restored 2 refreshes the third page.
                int position = Math.max(getSavePosition(), 0);
                activity.getHandler().post(() -> {
                    activity.onPageSelectedUpdate(position);
                });
            }
        }
    }

    /**
     * 初始化操作条
     */
    private void initBar() {
        AppUtil.setLightNavigationBar(getWindow(), true);
        getWindow().setNavigationBarColor(getColor(ColorIds.navigationBarBackground));
        // Lets the layout extend behind the system bars while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mActionBar = getSupportActionBar();
        setActionBar(mActionBar, LayoutIds.actionBar, false);
    }

    /**
     * 初始化标题文本
     */
    private void initData() {
        // More than one page gives "1/N" (three pages show "1/3"), exactly one page clears the
        // title, and an empty list closes the screen at once.
        if (ScanDocumentList.getInstance().getItemCount() > 1) {
            mTitle.setText(MessageFormat.format("{0}/{1}", AppUtil.formatNumber(1), AppUtil.formatNumber(ScanDocumentList.getInstance().getItemCount())));
        } else if (ScanDocumentList.getInstance().getItemCount() == 1) {
            mTitle.setText(null);
        } else {
            finish();
        }
    }

    private void initView() {
        mTitle = mActionBar.getCustomView().findViewById(IdRes.title);
        mActionBar.getCustomView().findViewById(IdRes.backButton).setOnClickListener(this);
        mActionBar.getCustomView().findViewById(IdRes.finishButton).setOnClickListener(this);
        mViewPager2 = findViewById(IdRes.viewPager);
        mViewpager = findViewById(IdRes.colorMode);
        mGray = findViewById(IdRes.grayMode);
        mBlackWhite = findViewById(IdRes.blackWhiteMode);
        mPhoto = findViewById(IdRes.photoMode);
        findViewById(IdRes.colorMode).setOnClickListener(this);
        findViewById(IdRes.blackWhiteMode).setOnClickListener(this);
        findViewById(IdRes.grayMode).setOnClickListener(this);
        findViewById(IdRes.photoMode).setOnClickListener(this);
        findViewById(IdRes.cutButton).setOnClickListener(this);
        findViewById(IdRes.rotateButton).setOnClickListener(this);
        findViewById(IdRes.signButton).setOnClickListener(this);
        findViewById(IdRes.deleteButton).setOnClickListener(this);
        mSupportFragmentManager = getSupportFragmentManager();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(PictureViewPagerActivity.this);
        mViewPager2.setAdapter(mViewPagerFragmentAdapter);
        mViewPager2.setPageTransformer(new MarginPageTransformer((int) getResources().getDimension(DimenIds.pageMargin)));
        // Keeps up to nine pages on either side of the current one alive next to it.
        mViewPager2.setOffscreenPageLimit(9);
        // ViewPager 滑动时改变标题
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageSelectedUpdate(position);
            }
        });
    }

    private void markPointMessage(String action, long itemId, String itemData) {
        Bundle osVersionBundle = AppUtil.buildOsVersionBundle();
        osVersionBundle.putString("item_data", itemData);
        MarkPointUtil.reportEvent(action, osVersionBundle, itemId);
    }

    /**
     * viewPage选择时更新UI
     *
     * @param position 位置
     */
    private void onPageSelectedUpdate(int position) {
        // Ignores positions past the adapter's last item; with three items, position 3 returns
        // without touching any state.
        if (mViewPagerFragmentAdapter.getItemCount() - 1 < position) return;
        mCurrentPosition = position;
        // The fragment can be absent if its page has not been created yet, in which case only the
        // title and mode buttons are refreshed.
        mCurrentFragment = (PicturePagerFragment) mSupportFragmentManager.findFragmentByTag(PREFIX_TAG + mViewPagerFragmentAdapter.getItemId(position));
        if (mCurrentFragment != null) {
            mCurrentFragment.updatePosition(position);
        }
        // The title counts from 1, so position 0 of five pages shows "1/5".
        if (ScanDocumentList.getInstance().getItemCount() > 1) {
            mTitle.setText(MessageFormat.format("{0}/{1}", AppUtil.formatNumber(position + 1), AppUtil.formatNumber(ScanDocumentList.getInstance().getItemCount())));
        } else {
            mTitle.setText(null);
        }
        // getItem(position) is only reached when the list has pages, because an empty list has no
        // mode to show.
        if (ScanDocumentList.getInstance().getItemCount() > 0) {
            updatePhotoModeUI(ScanDocumentList.getInstance().getItem(position).getImageMode());
        }
    }

    @Override
    public void onClick(View v) {
        // Filter clicks without a current fragment return before the event is reported or the
        // buttons change.
        if (v.getId() == IdRes.colorMode) {
            if (mCurrentFragment == null) return;
            markPointMessage("select_filter", 399960000043L, "Color");
            updatePhotoMode("color");
        } else if (v.getId() == IdRes.grayMode) {
            if (mCurrentFragment == null) return;
            markPointMessage("select_filter", 399960000043L, "Gray");
            updatePhotoMode("gray");
        } else if (v.getId() == IdRes.blackWhiteMode) {
            if (mCurrentFragment == null) return;
            markPointMessage("select_filter", 399960000043L, "Black and white");
            updatePhotoMode("binary");
        } else if (v.getId() == IdRes.photoMode) {
            if (mCurrentFragment == null) return;
            markPointMessage("select_filter", 399960000043L, "original image");
            updatePhotoMode("photo");
        } else if (v.getId() == IdRes.rotateButton) {
            if (mCurrentFragment != null) {
                markPointMessage("preview_page_edit_menu", 399960000044L, "Rotate");
                mCurrentFragment.rotate();
            }
        } else if (!ThrottleGuard.INSTANCE.isRapidTap()) {
            if (v.getId() == IdRes.finishButton) {
                savePdf();
            } else if (v.getId() == IdRes.backButton) {
                finish();
            } else if (v.getId() == IdRes.cutButton) {
                markPointMessage("preview_page_edit_menu", 399960000044L, "Cut");
                Intent intent = new Intent(this, ImageAdjustActivity.class);
                // The crop screen receives the page index through the shared key and reports back
                // under REQUEST_CUT.
                intent.putExtra(IMAGE_POSITION, mCurrentPosition);
                startActivityForResult(intent, REQUEST_CUT);
            } else if (v.getId() == IdRes.signButton) {
                markPointMessage("preview_page_edit_menu", 399960000044L, "Sign");
                reSign();
            } else if (v.getId() == IdRes.deleteButton) {
                markPointMessage("preview_page_edit_menu", 399960000044L, "Delete");
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                builder.setMessage(StringIds.deleteMessage)
                        .setCancelable(true)
                        .setPositiveButton(StringIds.deleteConfirm, (dialog, which) -> {
                            Log.v(TAG, "delete image");
                            deleteCurrentFragment();
                        }).setNegativeButton(StringIds.cancel, null);
                mDeleteDialog = builder.create();
                mDeleteDialog.show();
                mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(ColorIds.deleteConfirmText));
            }
        }
    }

    /**
     * Removes the page at mCurrentPosition and closes the screen if none are left. Otherwise the
     * same index now holds the following page, or wraps to the first when the last page was
     * deleted. With four pages, deleting index 3 leaves three, so 4 > 3 resets the title to "1/3"
     * and the index to 0. Deleting index 1 gives "2/3" and keeps index 1.
     */
    private void deleteCurrentFragment() {
        mViewPagerFragmentAdapter.removeFragmentData(mCurrentPosition);
        if (ScanDocumentList.getInstance().getItemCount() <= 0) {
            finish();
        } else {
            mViewPagerFragmentAdapter.notifyDataSetChanged();
            int currentPosition = mCurrentPosition  + 1;
            if (currentPosition > ScanDocumentList.getInstance().getItemCount()) {
                currentPosition = 1;
                mCurrentPosition = 0;
            }
            mTitle.setText(MessageFormat.format("{0}/{1}", AppUtil.formatNumber(currentPosition), AppUtil.formatNumber(ScanDocumentList.getInstance().getItemCount())));
            // The fragment lookup is posted to a later main-thread message instead of running
            // right after notifyDataSetChanged, and it then refreshes the new current page's
            // position and mode buttons.
            getHandler().post(() -> {
                mCurrentFragment = (PicturePagerFragment) mSupportFragmentManager.findFragmentByTag(PREFIX_TAG + mViewPagerFragmentAdapter.getItemId(mCurrentPosition));
                if (mCurrentFragment != null) {
                    mCurrentFragment.updatePosition(mCurrentPosition);
                }
                updatePhotoModeUI(ScanDocumentList.getInstance().getItem(mCurrentPosition).getImageMode());
            });
        }
    }

    /**
     * Created lazily on first use, so the callbacks in deleteCurrentFragment and the clean-up in
     * onDestroy share one handler.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new PictureViewPagerHandler(this, Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void inflateView() {
        WindowInfo windowInfo = getCurrentWindowInfo();
        // Picks the layout from the current window size class: one layout for compact screens and
        // another for all others.
        int layoutId = windowInfo.isCompactScreen() ? LayoutIds.pagerCompact : LayoutIds.pagerExpanded;
        setContentView(layoutId);
    }

    @Override
    public void process(boolean disallowIntercept) {
        if (mViewPager2 != null) {
            mViewPager2.setUserInputEnabled(disallowIntercept);
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    /**
     * Clears any leftover loading dialog, then asks for a file name with a default of "pdf_" plus
     * the current time in milliseconds. Once the user confirms, it writes the PDF off the main
     * thread and returns to it to report the result. The screen finishes whether or not the save
     * succeeds.
     */
    private void savePdf() {
        dismissLoadingDialog();
        MarkPointUtil.reportEvent("preview_page_Finish_button_cl", AppUtil.buildOsVersionBundle(), 399960000042L);
        ScanDocumentList.getInstance().showNameDialog(this, "pdf_" + System.currentTimeMillis(), (fileName, name) -> {
            ThrottleGuard.INSTANCE.isRapidTap();
            mOsLoadingDialog = new LoadingDialog.Builder(this).setMessageRes(StringIds.saving, true).show();
            BackgroundExecutor.getInstance().execute(() -> {
                // saveAsPdf runs on the background executor so a long write does not block the UI
                // thread.
                boolean saveDone = ScanDocumentList.getInstance().saveAsPdf(this, name, true);
                // The dialog, toasts and finish() must run on the UI thread, so the result is
                // handed back with runOnUiThread.
                runOnUiThread(() -> {
                    Bundle osVersionBundle = AppUtil.buildOsVersionBundle();
                    osVersionBundle.putString("item_data", "Confirm");
                    MarkPointUtil.reportEvent("pop_up_button_cl", osVersionBundle, 399960000036L);
                    dismissLoadingDialog();
                    if (saveDone) {
                        ToastHelper.INSTANCE.showToast(this, StringIds.saveSuccess);
                    } else {
                        ToastHelper.INSTANCE.showToast(this, StringIds.saveFailed);
                    }
                    finish();
                });
            });
            // The callback returns true once the save has been started.
            return true;
        }, getResources().getString(StringIds.fileNameTitle));
    }

    /**
     * Dismisses only a dialog that is still showing; any exception from dismiss is swallowed, and
     * the field is cleared so a later call does nothing.
     */
    private void dismissLoadingDialog() {
        if (mOsLoadingDialog != null && mOsLoadingDialog.isShowing()) {
            try {
                mOsLoadingDialog.dismiss();
            } catch (Exception ignore) {
            }
            mOsLoadingDialog = null;
        }
    }

    private void reSign() {
        // A page that already has stored state needs confirmation before it is signed again; a
        // page without state opens the signature screen directly.
        if (ScanDocumentList.getInstance().getItemState(mCurrentPosition) != null) {
            // Stops a second confirmation dialog from stacking on one that is already open.
            if (mReSignDialog != null && mReSignDialog.isShowing()) {
                return;
            }
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setMessage(StringIds.reSignMessage)
                    .setCancelable(true)
                    .setPositiveButton(StringIds.reSignConfirm, (dialog, which) -> {
                        startReSign();
                    }).setNegativeButton(StringIds.cancel, null);
            mReSignDialog = builder.create();
            mReSignDialog.show();
        } else {
            startReSign();
        }
    }

    private void startReSign() {
        Intent intent = new Intent(this, SignatureActivity.class);
        intent.putExtra(IMAGE_POSITION, mCurrentPosition);
        startActivityForResult(intent, REQUEST_SING);
    }

    /**
     * mCurrentFragment may be null when the result arrives (for example after the activity was
     * recreated), so it is looked up again by tag for the current index. Results other than
     * RESULT_OK for the two request codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment == null) {
            mCurrentFragment = (PicturePagerFragment) mSupportFragmentManager.findFragmentByTag(PREFIX_TAG + mViewPagerFragmentAdapter.getItemId(mCurrentPosition));
        }
        if (mCurrentFragment == null) {
            VerboseLogger.logVerbose(TAG, "onActivityResult: mCurrentFragment is null");
            return;
        }
        if (requestCode == REQUEST_SING && resultCode == RESULT_OK) {
            mCurrentFragment.addSign();
        } else if (requestCode == REQUEST_CUT && resultCode == RESULT_OK) {
            // After a crop the page's bitmap is reloaded from the list at the same index.
            mCurrentFragment.getImageEditView().reLoadBitmap(mCurrentPosition);
        }
    }

    /**
     * Applies the mode to the current fragment's image if there is one, and always updates the
     * buttons.
     */
    private void updatePhotoMode(String mode) {
        if (mCurrentFragment != null) {
            mCurrentFragment.modifyImageMode(mode);
        }
        updatePhotoModeUI(mode);
    }

    /**
     * Selects the one button whose mode string matches; any other string leaves all four
     * unselected.
     */
    private void updatePhotoModeUI(String mode) {
        mViewpager.setSelected(mode.equals("color"));
        mGray.setSelected(mode.equals("gray"));
        mBlackWhite.setSelected(mode.equals("binary"));
        mPhoto.setSelected(mode.equals("photo"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; the pages themselves stay in the shared singleton list.
        outState.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored index goes into the static mSavePosition, not mCurrentPosition, and the
        // handler reads it when it receives message 200; a missing key gives -1.
        mSavePosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With an empty list any touch shows a toast and closes the screen, and the event is not
        // passed on to the views.
        if (ScanDocumentList.getInstance().getItemCount() == 0) {
            ToastHelper.INSTANCE.showToast(this, StringIds.noImages);
            finish();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        super.onWindowInfoChanged(windowInfo);
        // The list's shared title view, when set, is redrawn after window size changes.
        if (ScanDocumentList.getInstance().titleView != null) {
            ScanDocumentList.getInstance().titleView.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static saved index so a later instance does not reuse it, closes the list's
        // dialog, and drops all queued callbacks and messages so none run after destruction.
        super.onDestroy();
        dismissLoadingDialog();
        mSavePosition = -1;
        ScanDocumentList.getInstance().dismissDialog();
        getHandler().removeCallbacksAndMessages(null);
    }
}
