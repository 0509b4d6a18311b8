/*
 * Shows a horizontally scrolling menu of modes and keeps it in step with a TextRecognizedActivity.
 * initViews inflates a layout holding an ObservableHorizontalScrollView and a LinearLayout.
 * rebuildMenu fills that layout with views from a ViewCache adapter and, after the next layout
 * pass, stores the running item widths in itemWidths. As the user scrolls, computeScrollTarget
 * turns the scroll offset into menuIndex. On touch up or cancel, MenuHandler calls selectMenuItem
 * with that index, which scrolls to the item and asks the activity to switch mode. setActivity and
 * setAdapter must be called before selection or scrolling, because those paths use both without
 * null checks.
 */
package com.transsion.scanningrecharger.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.transsion.router.renledor.IRenleDorService;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.log.RechargeUtil;
import app.medicine.adapter.ViewCache;

import java.lang.ref.WeakReference;

public class HorizontalScrollMenuView extends RelativeLayout {
    public ViewCache adapter;
    public LinearLayout menuContainer;
    public int itemSize;
    public ObservableHorizontalScrollView scrollView;
    public TextRecognizedActivity activity;
    public int menuIndex;
    public ScrollStateCallback scrollStateCallback;
    /**
     * Index of the last entry whose mode switch finished. It is compared with menuIndex to detect
     * leaving the entry whose mode is 4.
     */
    public int lastIndex = 0;

    /**
     * The handler turns the message what 0 into a committed selection. It is used by both the
     * touch listener and onPdfCancel.
     */
    public final MenuHandler handler;
    public int itemSpacing;
    public final Context context;
    /**
     * Key i holds the summed width of items 0 through i; for widths 100, 120 and 80 it holds 100,
     * 220 and 300. It stays empty until the first layout after rebuildMenu, and until then get
     * returns 0.
     */
    public final SparseIntArray itemWidths = new SparseIntArray(5);

    public HorizontalScrollMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new MenuHandler(this);
        initViews();
        // bindListeners uses scrollView, so it must run after initViews.
        bindListeners();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes rebuild the menu. The rebuild is posted so that it runs after the
        // current layout pass.
        if (adapter != null && w != oldw){
            adapter.setPosition(w);
            post(this::refreshMenu);
        }
    }

    public void refreshMenu(){
        rebuildMenu();
    }

    public void scrollToIndex(int index) {

        // x is the centre of the item in item coordinates. For widths 100 and 120, index 1 gives
        // (100 + 220) / 2 = 160, which is 100 + 120 / 2. Index 0 gives 100 / 2 = 50.
        int right = index > 0 ? itemWidths.get(index - 1) + itemWidths.get(index) : itemWidths.get(0);
        int x = right / 2;

        scrollView.smoothScrollTo(x, 0);
        adapter.bindView(index);
    }

    public void selectIndex(int index) {
        // This path writes false to activity.ready, while the handler path writes true.
        selectMenuItem(index, false);
    }

    public void setActivity(TextRecognizedActivity activity) {
        this.activity = activity;
    }

    public void setAdapter(ViewCache adapter) {
        this.adapter = adapter;
    }

    public void setScrollStateCallBack(ScrollStateCallback callback) {
        scrollStateCallback = callback;
    }

    public void setmMenuIndex(int index) {
        this.menuIndex = index;
    }

    public void selectMenuItem(int index, boolean select) {
        // The select flag reaches the activity before any branch, even when the selection later
        // falls back to the default.
        activity.ready = select;
        if (index != menuIndex) menuIndex = index;
        if (index < 0) {
            selectDefaultItem();
        } else if (index < activity.menuModes.size()) {
            int mode = activity.menuModes.get(index);
            // Modes 0, 4 and 5 always switch. Any other mode switches only when the presenter's
            // checkOcrState returns true; otherwise the default entry is selected.
            if (mode == 0
                    || mode == 4
                    || mode == 5
                    || (activity.getPresenter().checkOcrState())
            ) {
                scrollToIndex(menuIndex);
                // Leaving the mode-4 entry while the service reports a PDF size above zero shows a
                // dialog and returns without switching or updating lastIndex. The dialog callbacks
                // finish or undo the change.
                if (lastIndex != menuIndex && activity.menuModes.get(lastIndex) == 4) {
                    IRenleDorService service = activity.renleDorService;
                    if (service != null && service.getPdfSize() > 0) {
                        activity.showRecognitionDialog((dialog, which) -> onPdfConfirm(mode,dialog,which),
                                (dialog, which) -> onPdfCancel(dialog,which),
                                dialog -> onPdfDismiss(dialog));
                        return;
                    }
                }
                activity.switchMode(mode, index);
                lastIndex = menuIndex;
            } else {
                selectDefaultItem();
            }
        } else {
            activity.menuModes.size();
            // An index past the list end switches the last entry to a mode chosen by region
            // checks, in this order: translate enabled gives 1, else the NgCn region gives 3, else
            // a supported region gives 2, otherwise 0.
            int moreIndex = activity.menuModes.size() - 1;
            Context applicationContext = activity.getApplicationContext();
            int moreMode;
            if (RechargeUtil.isTranslateEnabled(applicationContext)) {
                moreMode = 1;
            } else if (RechargeUtil.isNgCnRegion(applicationContext)){
                moreMode = 3;
            } else {
                moreMode = RechargeUtil.isSupportedRegion(applicationContext) ? 2 : 0;
            }
            activity.switchMode(moreMode, moreIndex);
        }
    }

    //退回到默认状态
    public void selectDefaultItem() {
        // Mode 0's entry is the default, or mode 4's entry when the service holds PDFs. If the
        // wanted mode is missing from the list, indexOf gives -1, so the code uses index 0 with
        // mode 0.
        int index = activity.menuModes.indexOf(0);
        int mode = 0;
        IRenleDorService service = activity.renleDorService;
        if(service != null && service.getPdfSize()>0){
            index = activity.menuModes.indexOf(4);
            mode = 4;
        }
        if (index < 0) {
            index = 0;
            mode = 0;
        }

        scrollToIndex(index);
        activity.switchMode(mode,index);
    }

    public interface ScrollStateCallback {
        void onScrollStateChanged(boolean isScroll);
    }

    /**
     * Rebuilds the strip as a blank spacer, then the items, then a second spacer. Each spacer is
     * itemSize wide and 1 pixel tall. With one item only the leading spacer is added; with no
     * items nothing is added.
     */
    public final void rebuildMenu() {
        menuContainer.removeAllViews();
        final SparseArray<View> items = adapter.collectViews();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                View view = new View(context);
                view.setLayoutParams(new LayoutParams(itemSize, 1));
                menuContainer.addView(view);
            }
            menuContainer.addView(items.get(i));
            if (size > 1 && i == size - 1) {
                View view = new View(context);
                view.setLayoutParams(new LayoutParams(itemSize, 1));
                menuContainer.addView(view);
            }
        }

        // Item widths exist only after layout, so a listener that removes itself after its first
        // call computes the running sums.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This call uses the widths stored before the loop runs; the call after the loop
                // uses the fresh sums.
                scrollToIndex(menuIndex);
                int count = items.size();
                for (int i = 0, width = 0; i < count; i++) {
                    View view = items.get(i);
                    width += view.getWidth();
                    itemWidths.append(i, width);
                }
                scrollToIndex(menuIndex);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void onPdfDismiss(DialogInterface dialog) {
        // Dismissing the dialog returns to index 0 when AR is supported, else index 1. selectIndex
        // then runs the selection again with ready set to false.
        menuIndex = activity.isArSupported() ? 0 : 1;
        activity.switchMode(activity.menuModes.get(menuIndex), menuIndex);
        lastIndex = activity.isArSupported() ? 0 : 1;
        selectIndex(lastIndex);
    }

    private void onPdfCancel(DialogInterface dialog,int which) {
        menuIndex = activity.isArSupported() ? 0 : 1;
        activity.switchMode(activity.menuModes.get(menuIndex), menuIndex);
        lastIndex = activity.isArSupported() ? 0 : 1;
        // Unlike dismiss, cancel commits through the handler, so selectMenuItem runs with ready
        // true and the current menuIndex.
        handler.sendEmptyMessage(0);
    }

    private void onPdfConfirm(int mode,DialogInterface dialog,int which) {
        // Clears the service's PDFs first, then completes the switch held back by the dialog,
        // using the captured mode.
        activity.renleDorService.clear(activity);
        activity.switchMode(mode,menuIndex);
        lastIndex = menuIndex;
    }

    // Binary search over the cumulative item widths for the item under scrollX
    public int computeScrollTarget(SparseIntArray array, int rightIndex, int scrollX,
                                   boolean scrollFromRight, int minItemSpacing, float touchSpaceRatio) {

        // leftIndex..endIndex is the remaining index range, and left..right its pixel bounds. When
        // the loop exits, an offset at or below left gives 0 and anything else gives rightIndex.
        // If the widths are all still 0, the loop is skipped.
        int leftIndex = 0;
        int endIndex = rightIndex;
        int left = array.get(leftIndex);
        int right = array.get(rightIndex);
        // An offset before the first item's end is pushed forward by ratio × that width. With a
        // first width of 100 and ratio 0.1, 95 becomes 105, which enters the search.
        if (scrollX < left) {
            scrollX = (int) (scrollX + left * touchSpaceRatio);
        }
        while (scrollX > left && scrollX < right) {
            // left在前 right在后
            int centerIndex = (int) Math.ceil((leftIndex + endIndex) * 1.0f / 2);
            if (centerIndex == endIndex) {
                return centerIndex;
            }
            float centerLeft = array.get(centerIndex);
            // The split point moves off the item's running width by ratio × width plus
            // minItemSpacing: forward when scrolling from the right, backward otherwise. For width
            // 220, ratio 0.1 and spacing 8, forward gives 250 and backward gives 190.
            float offset = array.get(centerIndex) * touchSpaceRatio + minItemSpacing;
            if (!scrollFromRight) {
                offset *= -1.0f;
            }
            int s = (int) (centerLeft + offset);
            if (scrollX > s) {
                left = s;
                leftIndex = centerIndex;
            } else if (scrollX < s) {
                right = s;
                endIndex = centerIndex;
            } else { // s == scrollX
                return centerIndex;
            }
        }
        if (scrollX <= left) {
            return 0;
        } else {
            return rightIndex;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        scrollView.setHorizontalScrollViewListener((scrollView, x, y, oldX, oldY) -> onScrollChanged(scrollView, x, y, oldX, oldY));
        scrollView.setOnTouchListener((v, e) -> {
            return onMenuTouch(v, e);
        });
    }

    private void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        // A falling x means the content moves back toward its start, and this is passed as
        // scrollFromRight. The last index is the adapter count minus 1.
        boolean right = x - oldX < 0;
        menuIndex = computeScrollTarget(itemWidths, adapter.getCount() - 1, x, right, itemSpacing, 0.1f);
    }

    private boolean onMenuTouch(View v, MotionEvent e) {
        // Lifting or cancelling a touch commits menuIndex through the handler and reports that
        // scrolling has stopped. Moves report that scrolling has started.
        if (e.getAction() == MotionEvent.ACTION_UP
                || e.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessage(0);
            if (scrollStateCallback != null) {
                scrollStateCallback.onScrollStateChanged(false);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollStateCallback != null) {
                scrollStateCallback.onScrollStateChanged(true);
            }
        }
        // Returning false leaves the touch for the scroll view to handle.
        return false;
    }

    public final void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.menu_main, this, true);
        menuContainer = rootView.findViewById(R.id.menu_container);
        scrollView = rootView.findViewById(R.id.menu_scroll);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Spacer width is half the smaller screen side; a 1080 × 2400 screen gives 540.
        itemSize = Math.min(width / 2, height / 2);
        itemSpacing = (int) context.getResources().getDimension(R.dimen.menu_item_spacing);
    }

    /**
     * The view is held through a weak reference, so queued messages do not keep it alive. Messages
     * are dropped once the view has been collected.
     */
    public static class MenuHandler extends Handler {
        public final WeakReference<HorizontalScrollMenuView> viewRef;

        public MenuHandler(HorizontalScrollMenuView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                HorizontalScrollMenuView view = viewRef.get();
                if (view != null) {
                    view.selectMenuItem(view.menuIndex, true);
                }
            }
        }
    }
}
