/*
 * Abstract movable, scalable signature overlay: a ViewGroup that hosts a content view built by the
 * subclass, plus two anchor icons. The adjust handle sits at the bottom-right corner and the
 * delete handle at the top-left. A SelectableItemHelper decides whether the overlay is selected,
 * and only then are the children and the frame drawable painted. After the first global layout,
 * setHelper attaches a rotation listener to the adjust handle and an ImageTransformHelper that
 * receives every touch event. That helper is bounded by the rectangle from setBitmapRectF and
 * oriented by the mirror factors. Signature state is looked up in the ScanDocumentList singleton
 * by mPosition.
 */
package com.transsion.scanningrecharger.renledor.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.widgetslib.util.DimensionUtil;

import app.drawing.SignatureState;
import ui.editor.ImageRotationTouchListener;
import ui.editor.ImageTransformHelper;
import ui.editor.SelectableItemHelper;
import icon.IconRes;
import renledor.ScanDocumentList;
import sign.SignCallbackOwner;
import sign.SignEditable;
import app.log.AppUtil;

public abstract class SignView extends ViewGroup implements SignEditable,
        SignCallbackOwner, View.OnClickListener {
    /**
     * Pixel size for the anchors' layout params only, since onMeasure measures the anchors at
     * exactly IMAGE_ICON. ANCHOR_SIZE_HALF is both the content margin and the inset of the
     * selection frame.
     */
    private static final int ANCHOR_SIZE = 48;
    private static final int ANCHOR_SIZE_HALF = 24;
    private static final int IMAGE_ICON = DimensionUtil.dpToPx(24, BaseApplication.getAppContext());
    private ImageView mAdjustView;
    private ImageView mClearView;
    private ImageTransformHelper<SignView> mMoveHelper;
    private float mMirrorX;
    private float mMirrorY;
    private RectF mBitmapRectF;
    private float mScale = 1.0f;
    /**
     * Counts every ACTION_DOWN for the view's lifetime and is never reset, so only the very first
     * touch is excluded from tap handling.
     */
    private int mDownShowing = 0;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch rectangle: onLayout stores the parent-relative bounds here, and setScale overwrites
     * it while computing new bounds.
     */
    private final RectF mFrame = new RectF();
    private final Rect mTempFrame = new Rect();
    private static final int PADDING = DimensionUtil.dpToPx(15, BaseApplication.getAppContext());
    int mPosition;
    SignatureState mSignImageData;

    private View mContentView;
    private SelectableItemHelper<SignView> mSignHelper;
    /**
     * Gates the selection frame in draw; set through viewOnTouch.
     */
    private boolean canMoved = true;
    private ImageEditView.SlideCallBack mSlideCallBack;

    public SignView(Context context) {
        this(context, null, 0);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitialize(context);
    }

    @Override
    public void viewOnTouch(boolean canMoved) {
        // The field and the callback both receive the argument.
        this.canMoved = canMoved;
        if (mSlideCallBack != null) {
            mSlideCallBack.process(canMoved);
        }
    }

    private LayoutParams getAnchorLayoutParams() {
        return new LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE);
    }

    private LayoutParams getContentLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(ANCHOR_SIZE_HALF, ANCHOR_SIZE_HALF,
                ANCHOR_SIZE_HALF, ANCHOR_SIZE_HALF);
        return lp;
    }

    @Override
    public void addScale(float v) {
        // Compounds with the current scale, then lays out again through setScale; e.g. scale 1.5
        // and v 2 give 3.0.
        setScale(getScale() * v);
    }

    /**
     * Reports a delete analytics event, drops the stored state for mPosition and removes all
     * children. The overlay itself stays attached to its parent, and onLayout then returns early
     * for the empty group.
     */
    public void clearData() {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", "Delete");
        MarkPointUtil.reportEvent("edit_signature", bundle, 399960000048L);
        mSignImageData = null;
        ScanDocumentList.getInstance().removeItemState(mPosition);
        removeAllViews();

    }

    public boolean dismiss() {
        return mSignHelper.deselect();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The frame is painted before super.draw, so it lies beneath the children. Its inset
        // shrinks only for scales below 1: scale 0.5 gives 24 * 0.5 = 12 px on each side, while
        // scales of 1 or more keep 24.
        if (isShowing() && canMoved) {
            float strokeWidth = ANCHOR_SIZE_HALF;
            if (getScale() < 1) {
                strokeWidth *= getScale();
            }
            Drawable boundDrawable = getContext().getDrawable(IconRes.signFrame);
            boundDrawable.setBounds((int) strokeWidth, (int) strokeWidth,
                    (int) (getWidth() - strokeWidth), (int) (getHeight() - strokeWidth));
            boundDrawable.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Returning false for every child hides content and anchors while unselected; with the
        // transparent background, an unselected overlay paints nothing of its own.
        return isShowing() ? super.drawChild(canvas, child, drawingTime) : false;
    }

    @Override
    public RectF getBitmapRectF() {
        return mBitmapRectF;
    }

    public View getContentView() {
        return mContentView;
    }

    public RectF getFrame() {
        return mSignHelper.getBounds();
    }

    @Override
    public float getMirrorX() {
        return mMirrorX;
    }

    @Override
    public float getMirrorY() {
        return mMirrorY;
    }

    public float getScale() {
        return mScale;
    }

    public boolean isShowing() {
        return mSignHelper.isSelected();
    }

    @Override
    public void onClick(View view) {
    }

    public void onContentTap() {
    }

    public abstract View onCreateContentView(Context context);

    /**
     * Runs from the constructor, so a subclass's onCreateContentView executes before that
     * subclass's own field initializers. Children are added in the order content, adjust, clear.
     */
    public void onInitialize(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        mContentView = onCreateContentView(context);
        addView(mContentView, getContentLayoutParams());

        mAdjustView = new ImageView(context);
        mAdjustView.setImageResource(IconRes.signAdjust);
        addView(mAdjustView, getAnchorLayoutParams());

        mClearView = new ImageView(context);
        mClearView.setImageResource(IconRes.signDelete);
        addView(mClearView, getAnchorLayoutParams());
        mClearView.setOnClickListener(v -> {
            clearData();
        });
        mSignHelper = new SelectableItemHelper<>(this);
        // The listener removes itself after its first call, so setHelper runs once. Touch handling
        // needs this first layout to have happened, because mMoveHelper is created there.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setHelper();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stores the bounds in parent coordinates; the children below are placed in local
        // coordinates spanning dx by dy.
        mFrame.set(l, t, r, b);
        // Nothing is left to place once clearData has removed all children.
        if (getChildCount() == 0) {
            return;
        }

        {
            ImageView v = mAdjustView;
            int dx = r - l;
            int dy = b - t;
            int left = dx - v.getMeasuredWidth();
            int top = dy - v.getMeasuredHeight();
            int right = dx;
            int bottom = dy;
            v.layout(left, top, right, bottom);
        }
        {
            ImageView v = mClearView;
            int left = 0;
            int top = 0;
            int right = v.getMeasuredWidth();
            // Anchors are measured square at IMAGE_ICON, so the width serves as the height.
            int bottom = v.getMeasuredWidth();
            v.layout(left, top, right, bottom);
        }

        // Centers the content by half sizes. For example, a 200 px wide group with 121 px content
        // gives hw 60, left 40 and right 160, dropping the odd pixel.
        int cx = (r - l) >> 1;
        int cy = (b - t) >> 1;

        {
            View v = getContentView();
            int hw = v.getMeasuredWidth() >> 1;
            int hh = v.getMeasuredHeight() >> 1;
            int left = cx - hw;
            int top = cy - hh;
            int right = cx + hw;
            int bottom = cy + hh;
            v.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                // Every visible child, anchors included, is first measured with the parent's specs
                // and counted in the size, scaled by its scaleX and scaleY, so the content's
                // setScale enlarges the group. The anchors are then measured again at exactly
                // IMAGE_ICON below.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.round(Math.max(maxWidth, child.getMeasuredWidth() * child.getScaleX()));
                maxHeight = Math.round(Math.max(maxHeight, child.getMeasuredHeight() * child.getScaleY()));

                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        {
            ImageView anchor = mClearView;
            int measureSpecWidth = MeasureSpec.makeMeasureSpec(IMAGE_ICON, MeasureSpec.EXACTLY);
            int measureSpecHeight = MeasureSpec.makeMeasureSpec(IMAGE_ICON, MeasureSpec.EXACTLY);
            anchor.measure(measureSpecWidth, measureSpecHeight);

        }
        {
            ImageView anchor = mAdjustView;
            int measureSpecWidth = MeasureSpec.makeMeasureSpec(IMAGE_ICON, MeasureSpec.EXACTLY);
            int measureSpecHeight = MeasureSpec.makeMeasureSpec(IMAGE_ICON, MeasureSpec.EXACTLY);
            anchor.measure(measureSpecWidth, measureSpecHeight);
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The move helper sees every event first, including an up that is turned into a tap below.
        boolean consumed1 = mMoveHelper.handleTouch(this, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownShowing++;
                break;
            case MotionEvent.ACTION_UP:
                // a short tap after the first touch counts as a tap on the content
                if (mDownShowing > 1) {
                    // The tap branch returns true without reaching super.onTouchEvent.
                    if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                        onContentTap();
                        return true;
                    }
                }
                break;
        }
        // super.onTouchEvent runs only when the move helper did not consume the event, because ||
        // short-circuits.
        boolean consumed2 = consumed1 || super.onTouchEvent(event);
        return consumed2;
    }

    public void registerCallback(SignCallback callback) {
        mSignHelper.setListener(callback);
    }

    public boolean remove() {
        return mSignHelper.isSelectable();
    }

    @Override
    public abstract void saveData();

    /**
     * If the helper does not exist yet, setHelper applies the stored rectangle when it creates
     * one.
     */
    public void setBitmapRectF(RectF bitmapRectF) {
        mBitmapRectF = bitmapRectF;
        if (mMoveHelper != null) {
            mMoveHelper.setLimits(mBitmapRectF);
        }
    }

    public void setHelper() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Precondition: the view's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        WindowManager windowManager = ((Activity) getContext()).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // created only for its effect on the adjust anchor
        new ImageRotationTouchListener<>(this, mAdjustView);

        // The helper receives the full display size, height first, then width, plus the current
        // mirror factors.
        mMoveHelper = new ImageTransformHelper<SignView>(this,
                height, width);
        mMoveHelper.setDirection(mMirrorX, mMirrorY);
        mMoveHelper.setLimits(mBitmapRectF);

        invalidate();
    }

    /**
     * Only the signs of mx and my matter. Each is normalized to -1 or 1 and multiplied into the
     * current scale, so applying -1 twice restores the orientation: scaleX 1 becomes -1, then 1
     * again.
     */
    public void setMirror(float mx, float my) {
        mMirrorX = mx < 0 ? -1 : 1;
        mMirrorY = my < 0 ? -1 : 1;

        setScaleX(getScaleX() * mMirrorX);
        setScaleY(getScaleY() * mMirrorY);

        if (mMoveHelper != null) {
            mMoveHelper.setDirection(mMirrorX, mMirrorY);
        }
    }

    public void setScale(float scale) {
        mScale = scale;
        mContentView.setScaleX(mScale);
        mContentView.setScaleY(mScale);
        // Addition binds tighter than the shift, so this is the midpoint of left and right in
        // parent coordinates.
        int cx = getRight() + getLeft() >> 1;
        int cy = getBottom() + getTop() >> 1;
        // The new bounds are the unscaled content size centered on the old midpoint, then scaled
        // about that midpoint. For example, left 100, right 300 and content width 120 give
        // 140..260, and scale 2 maps that to 80..320, which layout applies.
        mFrame.set(cx, cy, cx, cy);
        mFrame.inset(-(mContentView.getMeasuredWidth() >> 1),
                -(mContentView.getMeasuredHeight() >> 1));

        mMatrix.setScale(mScale, mScale, mFrame.centerX(), mFrame.centerY());
        mMatrix.mapRect(mFrame);
        mFrame.round(mTempFrame);
        layout(mTempFrame.left, mTempFrame.top, mTempFrame.right,
                mTempFrame.bottom);
    }

    public void setSignImageData(int position) {
        mPosition = position;
        mSignImageData = ScanDocumentList.getInstance().getItemState(mPosition);
        // Padding grows with the product of the stored scales; the cast drops fractions. For
        // example, scales 2 and 1.5 with PADDING at 45 px give 135 px on every side.
        int signaturePadding = (int) (mSignImageData.getScaleX() * mSignImageData.getScaleY() * PADDING);
        mContentView.setPadding(signaturePadding, signaturePadding, signaturePadding, signaturePadding);
    }

    /**
     * Unlike setSignImageData, only the index changes; mSignImageData is not reloaded.
     */
    public void setSignPosition(int position) {
        mPosition = position;
    }

    public void setSlideCallBack(ImageEditView.SlideCallBack slideCallBack) {
        mSlideCallBack = slideCallBack;
    }

    /**
     * show and dismiss pass on the helper's result from select and deselect.
     */
    public boolean show() {
        return mSignHelper.select();
    }

    public void unregisterCallback(SignCallback callback) {
        mSignHelper.clearListener(callback);
    }

}
