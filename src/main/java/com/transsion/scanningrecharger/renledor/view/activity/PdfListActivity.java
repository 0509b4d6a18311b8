/*
 * Shows the stored PDF records as a list after checking each one against storage, and lets the
 * user open, select, share, delete and rename them. initData sets up the RecyclerView, then
 * loadPdfData reads every record from PdfInfoManager, filters it, and fills mRecycleList and
 * mFileNames. The adapter is built lazily around that same mRecycleList instance. A long press
 * enters select mode, which shows the check-all box and the foot bar and makes the title a
 * selection count. The back key or the title's left button leaves select mode. Share, delete and
 * rename go through the presenter, and configuration or window changes reapply widths, margins and
 * dialog layouts.
 */
package com.transsion.scanningrecharger.renledor.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArraySet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.dao.PdfInfo;
import com.transsion.scanningrecharger.renledor.view.adapter.PdfListAdapter;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseView;
import com.transsion.widgetslib.util.DimensionUtil;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.FootOperationBar;

import animation.ScaleItemAnimator;

import app.anim.CubicBezierInterpolator;
import app.init.ActivityInitializer;
import app.drawing.PdfItem;
import app.log.AppUtil;
import app.log.FileUtil;
import app.log.ThemeUtil;
import app.log.ThrottleGuard;
import app.log.ToastHelper;
import app.log.VerboseLogger;
import overscroll.OverScrollDecor;
import overscroll.OverScrollHelper;
import app.pdflist.PdfListPresenter;
import app.res.AttrIds;
import app.res.ColorIds;
import app.res.DimenIds;
import app.res.IconRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PluralIds;
import app.res.StringIds;
import app.ui.dialog2.ConfirmDialog;
import app.ui.dialog2.LoadingDialog;
import common.AdaptDirection;
import common.WindowAdaptUtil;

import renledor.PdfInfoManager;
import renledor.ScanDocumentList;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/renledor/PdfListActivity")
public class PdfListActivity extends BaseView<PdfListPresenter> implements View.OnClickListener, PdfListAdapter.PdfCallback {

    /**
     * Duration in milliseconds of the check-all box fade, used by both the enter and exit
     * animations.
     */
    public static final Long TITLE_DURATION = 100L;

    /**
     * Log tag for the item click handlers.
     */
    private static final String TAG = "PdfAllListActivity";

    /**
     * Title widths in dp, turned into pixels by textViewWidth: one for compact screens, one for
     * wider portrait and one for wider landscape.
     */
    private static final int TEXTVIEW_WIDTH = 210;
    private static final int TEXTVIEW_FOLD_WIDTH = 450;
    private static final int TEXTVIEW_FOLD_LAND_WIDTH = 500;

    /**
     * Parallel arrays for the foot bar. Index 0 is share and index 1 is delete, matching the
     * positions tested in the foot bar click listener.
     */
    private int[] mIconIds = {IconRes.ic_share, IconRes.ic_delete};
    private int[] mTitleIds = {StringIds.ic_share_text, StringIds.ic_delete_text};

    private PdfListAdapter mPdfListAdapter;
    private OSRefreshRecyclerView mPdfList;
    /**
     * The list the adapter is built with and given in setData. Loads refill this instance rather
     * than replacing it.
     */
    private ArrayList<PdfItem> mRecycleList;
    private ImageView mExit;
    private TextView mTitle;
    private CheckBox mCheckAllBtn;
    /**
     * Names of the listed PDFs without their extension, returned as the same live set by
     * getFileNames.
     */
    private ArraySet<String> mFileNames;
    private ConstraintLayout mEmptyConstraintLayout;
    private LinearLayout mNotEmptyLinearLayout;
    private LottieAnimationView mLottieAnimationView;
    private CompositeDisposable mCompositeDisposable;
    private OverScrollDecor mOverScrollDecor;
    private FootOperationBar mFootOptBar;
    /**
     * One enabled flag per foot bar item, reallocated to the item count by footOptBarLandscape and
     * rewritten by updateActionMode.
     */
    private boolean[] mAbles;
    /**
     * Kept so a second tap does not stack another dialog while one is showing, and so
     * configuration changes can reach it.
     */
    private ConfirmDialog mDeleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the title views that textViewWidth and the select-mode methods use later.
        initActionBar();
        ActivityInitializer.setup(this);
        setNavigationBarStubVisibility(ThemeUtil.isGestureNavigation(this));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_pdf_list;
    }

    @Override
    public PdfListPresenter getPresenter() {
        // Created on first request and reused afterwards.
        if (mPresenter == null) {
            mPresenter = new PdfListPresenter();
        }
        return mPresenter;
    }

    @Override
    public boolean isExtraOperate() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mPdfList = (OSRefreshRecyclerView) findViewById(IdRes.pdf_recycle_list);
        mEmptyConstraintLayout = findViewById(IdRes.pdf_empty_layout);
        mNotEmptyLinearLayout = findViewById(IdRes.pdf_file_layout);
        mLottieAnimationView = findViewById(IdRes.empty_list);
        ImageView mLottieAnimationViewGo = findViewById(IdRes.empty_list_go);
        // Exactly one of the two empty-state views stays in play: the static image in Go mode, the
        // animation otherwise. onResume and updateUI check the animation view's visibility before
        // using it.
        if (AppUtil.isGoMode()) {
            mLottieAnimationView.setVisibility(View.GONE);
        } else {
            mLottieAnimationViewGo.setVisibility(View.GONE);
        }
        mFootOptBar = findViewById(IdRes.foot_opt_bar);
        footOptBarLandscape();
    }

    @Override
    public void initData() {
        // Created once. onDestroy disposes it, cancelling any pending background load.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mPdfList.setLayoutManager(new LinearLayoutManager(this));
        mPdfList.setItemAnimator(new ScaleItemAnimator(true));
        // The decor must exist before refreshStates runs, because refreshStates attaches its
        // listener only when the decor is non-null.
        mOverScrollDecor = OverScrollHelper.setUpOverScroll(mPdfList, 0, false);
        refreshStates();
        // Both collections must exist before loadPdfData fills them, and before the adapter is
        // first built from mRecycleList.
        mFileNames = new ArraySet<>();
        mRecycleList = new ArrayList<>();
        loadPdfData();
        pdfListRefresh();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        setActionBar(actionBar, LayoutIds.activity_title_bar_menu, false);
        mExit = actionBar.getCustomView().findViewById(IdRes.title_menu_button_left);
        mTitle = actionBar.getCustomView().findViewById(IdRes.action_bar_title);
        mCheckAllBtn = actionBar.getCustomView().findViewById(IdRes.mSelectAll);
        // Stops the framework from restoring the box's checked state on recreation. Select mode
        // lives in the adapter, so a restored check would not match it.
        mCheckAllBtn.setSaveEnabled(false);
        mExit.setBackgroundResource(IconRes.ic_back);
        mTitle.setText(StringIds.choose_file);
        findViewById(IdRes.title_menu_button_left).setOnClickListener(this);
        textViewWidth();
    }

    /**
     * Uses the landscape layout on any non-compact window. This runs on every configuration
     * change, so the click listener and every enabled flag are reset each time.
     */
    private void footOptBarLandscape() {
        mFootOptBar.setLandscape(!getCurrentWindowInfo().isCompactScreen());
        mFootOptBar.setItems(mIconIds, mTitleIds);
        mFootOptBar.setOnFootOptBarClickListener(position -> {
            // Drops taps that follow too closely on the previous one.
            if (ThrottleGuard.INSTANCE.isRapidTap()) {
                return;
            }
            if (position == 0) {
                getPresenter().shareItems(getAdapter().getItems());
            } else if (position == 1) {
                deleteData();
            }
        });
        // Every action starts enabled. updateActionMode disables them all when nothing is
        // selected.
        mAbles = new boolean[mFootOptBar.getItemCount()];
        for (int i = 0; i < mFootOptBar.getItemCount(); i++) {
            mAbles[i] = true;
        }
        mFootOptBar.setItemsEnabled(mAbles);
    }

    private void deleteData() {
        // Ignores the request while a delete dialog from an earlier tap is still showing.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", "Delete");
        MarkPointUtil.reportEvent("file_operation_menu_cl", bundle, 399960000038L);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this)
                .setMessage(StringIds.delete_dialog)
                .setCancelable(true)
                .setPositiveButton(StringIds.ic_delete_text, (di, v) -> {
                    // After the presenter deletes the selection, updateUI switches to the empty
                    // layout if no items remain.
                    getPresenter().deleteSelected();
                    updateUI();
                })
                .setNegativeButton(StringIds.delete_negative, null);
        mDeleteDialog = builder.create();
        mDeleteDialog.show();
        mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(ColorIds.renledor_app_color));
    }

    /**
     * Picks the title width by window class. For example, a compact screen gives 210 dp, converted
     * to pixels for this display.
     */
    private void textViewWidth() {
        if (getCurrentWindowInfo().isCompactScreen()) {
            mTitle.setWidth(DimensionUtil.dpToPx(TEXTVIEW_WIDTH, this));
        } else if (getCurrentWindowInfo().isPortrait()) {
            mTitle.setWidth(DimensionUtil.dpToPx(TEXTVIEW_FOLD_WIDTH, this));
        } else {
            mTitle.setWidth(DimensionUtil.dpToPx(TEXTVIEW_FOLD_LAND_WIDTH, this));
        }
    }

    private void pdfListRefresh() {
        // The posted reload runs 500 ms later, when the activity may already be finishing. The
        // check skips the work in that case.
        mPdfList.setOnRefreshListener(() -> {
            mPdfList.postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    // Ends the refresh indicator, then clears both collections so loadPdfData
                    // starts from empty.
                    mPdfList.finishRefresh();
                    mRecycleList.clear();
                    mFileNames.clear();
                    loadPdfData();
                }
            }, 500);
        });
    }

    /**
     * Same three-way split as textViewWidth, but the width comes from dimension resources. The
     * float pixel value is truncated by the cast.
     */
    private void pdfNameWidth() {
        int width;
        if (getCurrentWindowInfo().isCompactScreen()) {
            width = (int) getResources().getDimension(DimenIds.pdf_item_name_width_1);
            getAdapter().setPdfNameWidth(width);
        } else if (getCurrentWindowInfo().isPortrait()) {
            width = (int) getResources().getDimension(DimenIds.pdf_item_name_width_2);
            getAdapter().setPdfNameWidth(width);
        } else {
            width = (int) getResources().getDimension(DimenIds.pdf_item_name_width_3);
            getAdapter().setPdfNameWidth(width);
        }
    }

    private void loadPdfData() {
        // Reading every record happens on the calling thread. Only the per-file storage checks
        // below can move to a background thread.
        List<PdfInfo> pdfInfos = PdfInfoManager.getInstance().loadAll();
        // Large lists are checked off the main thread behind a loading dialog
        if (pdfInfos.size() > 50) {
            LoadingDialog dialog = new LoadingDialog.Builder(this)
                    .setMessageRes(StringIds.scan_sort, true)
                    .show();
            // Temporary collections are filled on the IO thread. The member collections are only
            // touched on the main thread, where they are swapped in all at once.
            ArrayList<PdfItem> items = new ArrayList<>();
            ArraySet<String> names = new ArraySet<>();
            // The single value is emitted on the subscribing thread. observeOn moves the map step
            // onto an IO thread and the result back to the main thread.
            Disposable disposable = Observable.<List<PdfInfo>>create(emitter -> emitter.onNext(pdfInfos))
                    .observeOn(Schedulers.io())
                    .map(value -> {
                        loadPdfListData(value, items, names);
                        return true;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(net -> {
                        dialog.dismiss();
                        mRecycleList.clear();
                        mRecycleList.addAll(items);
                        mFileNames.clear();
                        mFileNames.addAll(names);
                        initAdapterData();
                    });
            // Registered so onDestroy can cancel the chain before its callback touches views of a
            // destroyed activity.
            mCompositeDisposable.add(disposable);
        } else {
            // Small lists are filtered straight into mRecycleList and mFileNames on the main
            // thread.
            loadPdfListData(pdfInfos);
            initAdapterData();
        }
    }

    /**
     * Filters stored records against storage. If the file is gone, its JPEG thumbnail and its row
     * are deleted. If the file exists but no Downloads entry matches the current name, the record
     * is skipped but kept. Only records that pass every check reach mRecycleList and mFileNames.
     */
    private void loadPdfListData(List<PdfInfo> pdfInfos) {
        loadPdfListData(pdfInfos, mRecycleList, mFileNames);
    }

    /**
     * The caller picks the target collections: the member ones for the inline path, temporary ones
     * for the background path. Database deletes and name updates happen on whichever thread runs
     * this.
     */
    private void loadPdfListData(List<PdfInfo> pdfInfos, List<PdfItem> items, ArraySet<String> names) {
        for (PdfInfo obj : pdfInfos) {
            String uri = obj.getPdfUri();
            if (FileUtil.fileExists(this, Uri.parse(uri))) {
                String currentName = FileUtil.getDisplayName(this, Uri.parse(uri));
                // The Downloads lookup uses the name without its last extension. For example,
                // "Report.pdf" becomes "Report". A name with no dot, or whose only dot comes
                // first, is passed whole.
                int dot = currentName.lastIndexOf(".");
                if (!FileUtil.existsInDownloads(dot > 0 ? currentName.substring(0, dot) : currentName)) {
                    continue;
                }
            } else {
                FileUtil.deletePrivateFile(this, obj.getHeadPicturePath(), Bitmap.CompressFormat.JPEG);
                PdfInfoManager.getInstance().deleteById(obj.getId());
                continue;
            }
            // The display name is read again here for the extension check and the stored-name
            // comparison.
            String displayName = FileUtil.getDisplayName(this, Uri.parse(uri));
            int index = displayName.lastIndexOf(".");
            // The extension check ignores case and needs a dot after the first character.
            // "Report.pdf" and "Report.PDF" give index 6 and pass. ".pdf" (index 0) fails, and
            // its row is deleted while the file stays.
            if (!(index > 0 && displayName.substring(index).equalsIgnoreCase(".pdf"))) {
                PdfInfoManager.getInstance().deleteById(obj.getId());
                continue;
            }
            displayName = displayName.substring(0, index);
            // A file renamed outside the app is written back to the database, so the stored name
            // follows the real display name. The Downloads check above uses the current display
            // name.
            if (!displayName.equals(obj.getPdfName())) {
                obj.setPdfName(displayName);
                PdfInfoManager.getInstance().updatePdfName(obj);
            }
            // Added after any rename write-back, so the set holds the current name without its
            // extension.
            names.add(obj.getPdfName());
            // Every new item starts unselected.
            PdfItem pdfItem = new PdfItem(obj.getId(), obj.getPdfUri(), obj.getHeadPicturePath(),
                    obj.getPdfCounts(), obj.getPdfName(), obj.getCreateTime(), false);
            items.add(pdfItem);
        }
    }

    private void initAdapterData() {
        // Reattaches the same lazily built adapter on each load and hands it the refilled list.
        // updateUI then shows the empty layout if the list has no items.
        mPdfList.setAdapter(getAdapter());
        getAdapter().setData(mRecycleList);
        updateUI();
    }

    private final View.OnClickListener mItemClickListener = v -> {
        VerboseLogger.debug(TAG, "mItemClickListener");
        // The holder is read from the view's tag. A negative binding position means the row is no
        // longer bound, so the tap is ignored.
        PdfListAdapter.PdfListHolder holder = (PdfListAdapter.PdfListHolder) v.getTag();
        int adapterPos = holder.getBindingAdapterPosition();
        if (adapterPos < 0) {
            return;
        }
        if (getAdapter().isSelectMode()) {
            // In select mode a tap flips that item's selection, updates its checkbox directly,
            // then refreshes the title and foot bar.
            if (adapterPos < getAdapter().getItemCount()) {
                PdfItem item = getAdapter().getItems().get(adapterPos);
                item.setSelected(!item.isSelected());
                holder.mCheckBox.setChecked(item.isSelected());
                updateActionMode();
            }
        } else {
            if (ThrottleGuard.INSTANCE.isRapidTap()) {
                return;
            }
            // Outside select mode the file is checked again before opening, since it may have been
            // removed since the list was loaded.
            if (FileUtil.fileExists(PdfListActivity.this, Uri.parse(getAdapter().getItems().get(adapterPos).getPdfUri()))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // When a package name is found, the viewer intent is limited to that package.
                // Otherwise the system chooses a viewer.
                String packageName = FileUtil.getPhoenixPackage(BaseApplication.getAppContext());
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                intent.setDataAndType(Uri.parse(getAdapter().getItems().get(adapterPos).getPdfUri()),
                        "application/pdf");
                // Starts the viewer only when some activity can handle the intent, so
                // startActivity is not called with no target. Nothing is shown in that case.
                if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    startActivity(intent);
                }
            } else {
                ToastHelper.INSTANCE.showToast(this, StringIds.file_not_exist);
            }

        }
    };

    private final View.OnLongClickListener mItemLongClickListener = v -> {
        PdfListAdapter.PdfListHolder holder = (PdfListAdapter.PdfListHolder) v.getTag();
        int adapterPos = holder.getBindingAdapterPosition();
        VerboseLogger.debug(TAG, "OnItemLongClick .......... " + adapterPos);
        // The first long press enters select mode, then falls through to flip the pressed item. A
        // long press on an unselected row therefore leaves it selected.
        if (!getAdapter().isSelectMode()) {
            getAdapter().setSelectMode(true);
            onEnterSelectMode();
        }
        if (getAdapter().isSelectMode()) {
            if (adapterPos >= 0 && adapterPos < getAdapter().getItems().size()) {
                PdfItem item = getAdapter().getItems().get(adapterPos);
                item.setSelected(!item.isSelected());
                holder.mCheckBox.setChecked(item.isSelected());
                updateActionMode();
            }
        }
        // Returning true consumes the long press, so the plain click handler does not also run.
        return true;
    };

    @Override
    public void onClick(View v) {
        // The title's left button leaves select mode when it is active, and otherwise acts as
        // back.
        if (v.getId() == IdRes.title_menu_button_left) {
            if (getAdapter().isSelectMode()) {
                onExitSelectMode(true);
                getAdapter().setSelectMode(false);
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies size-dependent layout and dialog configuration.
        textViewWidth();
        if (mDeleteDialog != null) {
            mDeleteDialog.applyConfiguration(newConfig);
        }
        if (getAdapter().getDialog() != null) {
            getAdapter().getDialog().applyConfiguration(newConfig);
        }
        if (ScanDocumentList.getInstance().getDialog() != null) {
            ScanDocumentList.getInstance().getDialog().applyConfiguration(newConfig);
        }
        // Rebuilding the foot bar resets every action to enabled. updateActionMode must run after
        // it, so an empty selection disables them again.
        footOptBarLandscape();

        if (getAdapter().isSelectMode()) {
            updateActionMode();
        }
        pdfNameWidth();
        // Rebinds all rows so they pick up the new name width.
        getAdapter().notifyDataSetChanged();
        refreshStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        TypedValue value = new TypedValue();
        // Resolves a theme attribute to a string resource naming the asset folder for the
        // animation's images.
        getTheme().resolveAttribute(AttrIds.themePath, value, true);
        String path = getString(value.resourceId);
        if (mLottieAnimationView != null && mLottieAnimationView.getVisibility() == View.VISIBLE) {
            // A repeat count of 0 plays the animation once per playAnimation call.
            mLottieAnimationView.setRepeatCount(0);
            mLottieAnimationView.setImageAssetsFolder(path);
        }
        // Reapplies the name width for the current window class on each resume.
        pdfNameWidth();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a background load still in flight, so its callback never dismisses the
        // dialog or sets the adapter after destruction.
        mCompositeDisposable.dispose();
        // Closes the dialog held by the shared ScanDocumentList instance, which could otherwise
        // outlive this screen.
        ScanDocumentList.getInstance().dismissDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, back leaves select mode and consumes the key instead of closing the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getAdapter().isSelectMode()) {
            onExitSelectMode(true);
            getAdapter().setSelectMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public RecyclerView getPdfList() {
        return mPdfList;
    }

    /**
     * Clears both collections before reloading. On the background path they are cleared again when
     * the results arrive.
     */
    public void reloadData() {
        mRecycleList.clear();
        mFileNames.clear();
        loadPdfData();
    }

    @Override
    public void renameFIle(PdfItem pdfItem, int position) {
        getPresenter().showRenameDialog(pdfItem, position);
    }

    public ArraySet<String> getFileNames() {
        return mFileNames;
    }

    /**
     * Built on first use around mRecycleList, so that list must already exist. The click listeners
     * are attached only once, at creation.
     */
    public PdfListAdapter getAdapter() {
        if (mPdfListAdapter == null) {
            mPdfListAdapter = new PdfListAdapter(mRecycleList, this, this);
            mPdfListAdapter.setItemClickListener(mItemClickListener);
            mPdfListAdapter.setItemLongClickListener(mItemLongClickListener);
        }
        return mPdfListAdapter;
    }

    private void setNavigationBarStubVisibility(boolean visible) {
        View navigationBarStub = findViewById(IdRes.navigation_bar_stub);
        // Under gesture navigation the stub is shown at the bottom bar height; otherwise it is
        // removed from the layout.
        if (visible) {
            navigationBarStub.setVisibility(View.VISIBLE);
            navigationBarStub.getLayoutParams().height = getResources().getDimensionPixelSize(DimenIds.bottom_bar_height);
        } else {
            navigationBarStub.setVisibility(View.GONE);
        }
    }

    private void navigationBarColor(int color) {
        // The navigation bar color changes only on the OS type this check accepts.
        if (AppUtil.isSecondOsType(Utils.getOsType())) {
            getWindow().setNavigationBarColor(color);
        }
    }

    private void onEnterSelectMode() {
        // Fades the check-all box in from 0 to 1 over TITLE_DURATION.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCheckAllBtn, "alpha", 0.0f, 1.0f);
        animator.setDuration(TITLE_DURATION).setInterpolator(
                new CubicBezierInterpolator(0.33f, 0.0f, 0.66f, 1.0f));
        animator.start();
        mFootOptBar.show();
        mCheckAllBtn.setVisibility(View.VISIBLE);
        mCheckAllBtn.setEnabled(true);
        mCheckAllBtn.setOnClickListener(v -> onSelectAllClick());
        // The navigation bar color is changed only for button navigation, and onExitSelectMode
        // restores it under the same condition.
        if (!ThemeUtil.isGestureNavigation(getApplicationContext())) {
            navigationBarColor(getColor(ColorIds.renledor_theme_background_color));
        }
        // Rebinds every row so it reflects select mode.
        getAdapter().notifyDataSetChanged();
    }

    public void onExitSelectMode(boolean notifyChange) {
        // The box fades out, and the end listener hides it. Its checked and enabled states are
        // reset at once, while the fade runs.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCheckAllBtn, "alpha", 1.0f, 0.0f);
        animator.setDuration(TITLE_DURATION).setInterpolator(
                new CubicBezierInterpolator(0.33f, 0.0f, 0.66f, 1.0f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                getCheckAllBtn(PdfListActivity.this).setVisibility(View.GONE);
            }
        });
        animator.start();
        mCheckAllBtn.setChecked(false);
        mCheckAllBtn.setEnabled(false);
        if (!ThemeUtil.isGestureNavigation(getApplicationContext())) {
            navigationBarColor(getColor(ColorIds.renledor_white));
        }
        mFootOptBar.hide();
        mExit.setBackgroundResource(IconRes.ic_back);
        mTitle.setText(StringIds.choose_file);
        // Clears every selection and resets the title and back icon to the state set in
        // initActionBar.
        getAdapter().selectNone();
        getAdapter().setSelectMode(false);
        // Callers that rebind the list themselves can pass false to skip this full rebind.
        if (notifyChange) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void updateActionMode() {
        // The title reads select_item with nothing selected, and otherwise uses the plural form of
        // the count. For example, 3 selected uses the quantity string for 3 with 3 filled in.
        String title = getAdapter().getSelectedNumber() == 0
                ? getString(StringIds.select_item)
                : getResources().getQuantityString(PluralIds.selected_count,
                getAdapter().getSelectedNumber(), getAdapter().getSelectedNumber());
        if (mTitle != null) {
            mTitle.setText(title);
        }
        // Every foot bar action is enabled by any selection and disabled when none is.
        if (getAdapter().getSelectedNumber() > 0) {
            for (int i = 0; i < mFootOptBar.getItemCount(); i++) {
                mAbles[i] = true;
            }
        } else {
            for (int i = 0; i < mFootOptBar.getItemCount(); i++) {
                mAbles[i] = false;
            }
        }
        mFootOptBar.setItemsEnabled(mAbles);
        // The check-all box is checked only when the selected count equals the item count.
        mCheckAllBtn.setChecked(getAdapter().getSelectedNumber() == getAdapter().getItemCount());
        mExit.setBackgroundResource(IconRes.ic_back_confirm);
        getAdapter().notifyDataSetChanged();
    }

    public void onSelectAllClick() {
        // Toggles between all and none. For example, with 2 of 5 selected the first click selects
        // all 5, and the next selects none.
        if (getAdapter().getSelectedNumber() == getAdapter().getItemCount()) {
            getAdapter().selectNone();
        } else {
            getAdapter().selectAll();
        }
        updateActionMode();
    }

    private void refreshStates() {
        if (mOverScrollDecor != null) {
            mOverScrollDecor.setOnOverScrollListener(offset -> {
                // Read on every over-scroll event, so a change of mode applies without
                // re-registering. In select mode the offset is forced to 0.
                boolean canScrollDown = getAdapter().isSelectMode();
                mPdfList.setOverScrollOffset(canScrollDown ? 0 : offset);
            });
        }
    }

    /**
     * Static accessor used by the exit animation's end listener to reach the box.
     */
    public static CheckBox getCheckAllBtn(PdfListActivity activity) {
        return activity.mCheckAllBtn;
    }

    @Override
    public void updateUI() {
        // Only handles the empty case, showing the empty layout and replaying the animation when
        // it is the visible view.
        if (getAdapter().getItems().size() <= 0) {
            mEmptyConstraintLayout.setVisibility(View.VISIBLE);
            if (mLottieAnimationView != null && mLottieAnimationView.getVisibility() == View.VISIBLE) {
                mLottieAnimationView.playAnimation();
            }
            mNotEmptyLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo lastInfo) {
        super.onWindowInfoChanged(lastInfo);
        // The title view of the shared ScanDocumentList instance is redrawn for the new window
        // size.
        if (ScanDocumentList.getInstance().titleView != null) {
            ScanDocumentList.getInstance().titleView.invalidate();
        }
        // Adapts the list's start and end margins from three margin dimensions, which
        // WindowAdaptUtil chooses between using the window info.
        WindowAdaptUtil.adapt(lastInfo,
                (int) getResources().getDimension(DimenIds.horizontal_margin2),
                (int) getResources().getDimension(DimenIds.horizontal_margin3),
                (int) getResources().getDimension(DimenIds.horizontal_margin1),
                AdaptDirection.START_END,
                mPdfList
        );
    }
}
