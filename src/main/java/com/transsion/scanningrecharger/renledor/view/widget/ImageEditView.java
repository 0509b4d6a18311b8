/*
 * Displays one scanned page's bitmap and overlays a single movable sign on it. Each layout stores
 * the preview size in ScanDocumentList and recomputes mBitmapRectF, the aspect-fitted bitmap
 * bounds, plus mScale, which is used for quarter-turn rotations. When those bounds change,
 * adjustSignLocation rescales the stored sign geometry and addText rebuilds the sign view. Page
 * index, rotation, bounds and sign state are shared through ScanDocumentList, so setImageData must
 * bind a position before layout, and mImageView must be found in onFinishInflate before the first
 * setImageData creates the renderer.
 */
package com.transsion.scanningrecharger.renledor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawing.PictureData;
import app.drawing.SignatureState;
import app.log.VerboseLogger;
import com.transsion.scanningrecharger.application.BaseApplication;
import res.IdRes;
import renledor.ScanDocumentList;
import ui.editor.ImageRenderer;
import ui.editor.ImageRotationTouchListener;
import com.transsion.widgetslib.util.DimensionUtil;
import com.transsion.widgetslib.util.Utils;

public class ImageEditView extends FrameLayout {

    /**
     * Default sign size of 180 by 130 dp, converted to pixels once at class load with the
     * application context.
     */
    private static final int SIAN_WIDTH = DimensionUtil.dpToPx(180, BaseApplication.getAppContext());
    private static final int SIAN_HEIGHT = DimensionUtil.dpToPx(130, BaseApplication.getAppContext());

    /**
     * Quarter turns, 0 to 3, kept in range by rotate and saved per item.
     */
    private int mRotate;
    /**
     * Scale applied on odd quarter turns so the turned view still fits; set in
     * calculateBitmapRectFAndScale.
     */
    private float mScale;
    private ImageRenderer mImageEditViewHelper;
    private SlideCallBack mSlideCallBack;

    private ImageView mImageView;
    private SignImageView mSignImageView;

    private Context mContext;
    private int mPosition;
    /**
     * On-screen bitmap bounds in this view's coordinates; all zeros until the first layout pass
     * computes them, which addText checks for.
     */
    private final RectF mBitmapRectF = new RectF();

    public ImageEditView(@NonNull Context context) {
        this(context, null);
    }

    public ImageEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Fits the bitmap into the measured view while keeping its aspect ratio. Example: a 1080x1920
     * view and a 2000x1000 bitmap give widthRatio 0.54 and heightRatio 1.92, so the else branch
     * runs: ratio = 1000*1080/2000 = 540, bounds (0, 690, 1080, 1230), mScale = min(1920/1080, 2)
     * ≈ 1.78. Returns early when the item, the renderer or the bitmap size is missing.
     */
    private void calculateBitmapRectFAndScale() {
        if (null == ScanDocumentList.getInstance().getItem(mPosition)) {
            return;
        }

        if (null == mImageEditViewHelper) {
            return;
        }

        int bitmapHeight = mImageEditViewHelper.getBitmapHeight();
        int bitmapWidth = mImageEditViewHelper.getBitmapWidth();

        if (0 == bitmapWidth || 0 == bitmapHeight) {
            return;
        }

        float widthRatio = getMeasuredWidth() * 1.0f / bitmapWidth;
        float heightRatio = getMeasuredHeight() * 1.0f / bitmapHeight;

        // The previous bounds are copied into a new RectF before mBitmapRectF is overwritten, so
        // the old and new bounds can be compared below.
        RectF oldRectF = ScanDocumentList.getInstance().getItem(mPosition).getRectF();
        RectF rectF = new RectF();
        rectF.set(null == oldRectF ? mBitmapRectF : oldRectF);

        if (widthRatio > heightRatio) {
            mScale = Math.min(getMeasuredWidth() * 1.0f / getMeasuredHeight(), bitmapHeight * 1.0f / bitmapWidth);
            float ratio = bitmapWidth * 1.0f * getMeasuredHeight() / bitmapHeight;
            mBitmapRectF.set((getMeasuredWidth() - ratio) / 2f, 0, (getMeasuredWidth() + ratio) / 2f, getMeasuredHeight());
        } else {
            mScale = Math.min(getMeasuredHeight() * 1.0f / getMeasuredWidth(), bitmapWidth * 1.0f / bitmapHeight);
            float ratio = bitmapHeight * 1.0f * getMeasuredWidth() / bitmapWidth;
            mBitmapRectF.set(0, (getMeasuredHeight() - ratio) / 2f, getMeasuredWidth(), (getMeasuredHeight() + ratio) / 2f);
        }

        // A zero-size view gives 0/0, and Math.min then returns NaN, so the scale falls back to 1.
        if (Float.isNaN(mScale)) {
            mScale = 1;
        }
        ScanDocumentList.getInstance().getItem(mPosition).setRectF(mBitmapRectF);

        // The bitmap bounds changed, so move the sign along with them
        if (rectF.width() > 0 && rectF.height() > 0
                && mBitmapRectF.width() > 0 && mBitmapRectF.height() > 0
                && (rectF.height() != mBitmapRectF.height() || rectF.width() != mBitmapRectF.width())) {
            adjustSignLocation(mPosition, Math.min(mBitmapRectF.width() / rectF.width(), mBitmapRectF.height() / rectF.height()), rectF, mBitmapRectF);
        }
    }

    private void initialize(Context context) {
        mContext = context;
    }

    /**
     * Turns the view counter-clockwise by 90 degrees per step; scaling applies only at 90 and 270
     * degrees, where width and height swap.
     */
    private void updateViewGroup() {
        setRotation(-90 * mRotate);
        setScaleX(mRotate % 2 == 1 ? mScale : 1);
        setScaleY(mRotate % 2 == 1 ? mScale : 1);
    }

    /**
     * Rebuilds the sign view for a position, removing the previous one first so this view holds
     * one sign view at a time. A state whose mirrored flag is set has already been placed and
     * reuses its stored width and height, kept in the rotation and color fields. Otherwise the
     * default size is used, shrunk to fit the bitmap bounds.
     */
    public void addText(int position) {
        SignatureState signatureState = ScanDocumentList.getInstance().getItemState(position);
        if (null == signatureState || null == signatureState.getSignBitmap()) {
            return;
        }
        if (null != mSignImageView) {
            removeView(mSignImageView);
        }
        mSignImageView = new SignImageView(getContext());
        mSignImageView.setBitmapRectF(mBitmapRectF);
        addView(mSignImageView);

        LayoutParams params = (LayoutParams) mSignImageView.getLayoutParams();
        if (signatureState.getMirrored()) {
            params.width = signatureState.getRotation();
            params.height = signatureState.getColor();
        } else {
            // Before the first layout mBitmapRectF is empty, so the bounds stored for the item are
            // used instead.
            if (mBitmapRectF.top == 0 && mBitmapRectF.left == 0 && mBitmapRectF.right == 0 && mBitmapRectF.bottom == 0) {
                mBitmapRectF.set(ScanDocumentList.getInstance().getItem(position).getRectF());
            }

            // Shrink the default sign size when the bitmap is smaller than it
            if (mBitmapRectF.width() / SIAN_WIDTH < 1 || mBitmapRectF.height() / SIAN_HEIGHT < 1) {
                float scale = Math.min(mBitmapRectF.width() / SIAN_WIDTH, mBitmapRectF.height() / SIAN_HEIGHT);
                params.width = (int) (SIAN_WIDTH * scale);
                params.height = (int) (SIAN_HEIGHT * scale);
                signatureState.setScaleY(scale);
            } else {
                params.width = SIAN_WIDTH;
                params.height = SIAN_HEIGHT;
            }

            // A sign whose width plus height falls under the touch listener's minimum is dropped
            // along with its stored state.
            if (params.width + params.height < ImageRotationTouchListener.minSizePx) {
                ScanDocumentList.getInstance().removeItemState(position);
                VerboseLogger.logVerbose2("ImageEditView", "The width or height of the picture does not meet the requirements");
                return;
            }
        }

        mSignImageView.setSignImageData(position);
        if (null != mSlideCallBack) {
            mSignImageView.setSlideCallBack(mSlideCallBack);
        }
        View view = mSignImageView.getContentView();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(signatureState.getSignBitmap());
        }

        mSignImageView.show();
        mSignImageView.setLayoutParams(params);

        // Place the sign once its measured size is known
        post(() -> {
            // First placement puts the sign in the bitmap's bottom-right corner and records its
            // position and measured size. Setting mirrored afterwards makes later rebuilds take
            // the else branch, which restores the stored position and the rotation kept in the
            // opacity field.
            if (!signatureState.getMirrored()) {
                RectF rectF = mBitmapRectF;
                if (mBitmapRectF.top == 0 && mBitmapRectF.left == 0 && mBitmapRectF.right == 0 && mBitmapRectF.bottom == 0) {
                    rectF = ScanDocumentList.getInstance().getItem(position).getRectF();
                }

                params.setMarginStart((int) rectF.right - mSignImageView.getWidth());
                params.topMargin = (int) rectF.bottom - mSignImageView.getHeight();

                // Under right-to-left layout the stored X is the bitmap's left edge rather than
                // the start margin.
                signatureState.setTranslateX(Utils.isRtl() ? rectF.left : params.getMarginStart());
                signatureState.setTranslateY(params.topMargin);
                signatureState.setRotation(mSignImageView.getWidth());
                signatureState.setColor(mSignImageView.getHeight());
            } else {
                params.setMarginStart((int) signatureState.getTranslateX());
                params.topMargin = (int) signatureState.getTranslateY();
                mSignImageView.setRotation(signatureState.getOpacity());
            }
            mSignImageView.setLayoutParams(params);
            signatureState.setMirrored(true);
        });
    }

    /**
     * Maps the stored sign into new bounds: its offset from the old top-left corner is scaled and
     * added to the new top-left corner. Example: old left 0, new left 100, scale 0.5 and stored X
     * 400 give 300. The size and scale fields shrink by the same factor, then addText redraws.
     * Does nothing until the sign has been placed once.
     */
    public void adjustSignLocation(int position, float scale, RectF oldRectF, RectF rectF) {
        SignatureState signatureState = ScanDocumentList.getInstance().getItemState(position);

        if (null == mSignImageView || null == signatureState || !signatureState.getMirrored()) {
            return;
        }

        float translateX = (signatureState.getTranslateX() - oldRectF.left) * scale + rectF.left;
        float translateY = (signatureState.getTranslateY() - oldRectF.top) * scale + rectF.top;
        signatureState.setTranslateX(translateX);
        signatureState.setTranslateY(translateY);
        signatureState.setRotation((int) (signatureState.getRotation() * scale));
        signatureState.setColor((int) (signatureState.getColor() * scale));
        signatureState.setScaleY(signatureState.getScaleY() * scale);
        signatureState.setScaleX(signatureState.getScaleX() * scale);

        addText(position);
    }

    /**
     * Resets only the view's rotation; scale and mRotate keep their values.
     */
    public void clearData() {
        setRotation(0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    public void modifyImageMode(String modeName) {
        if (null == mImageEditViewHelper) {
            return;
        }

        mImageEditViewHelper.setFilter(modeName);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(IdRes.imageView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each layout publishes the preview size to the shared list and recomputes the bitmap bounds,
     * which may move the sign.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ScanDocumentList.getInstance().setPreviewWidth(right - left);
        ScanDocumentList.getInstance().setPreviewHeight(bottom - top);
        mImageView.layout(left, top, right, bottom);
        calculateBitmapRectFAndScale();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Order matters: bind the item, recompute bounds from its bitmap, rebuild the sign at those
     * bounds, then apply rotation. addText reads mPosition, which setImageData has just set.
     */
    public void reLoadBitmap(int position) {
        setImageData(position, true);
        calculateBitmapRectFAndScale();
        addText(mPosition);
        updateViewGroup();
    }

    /**
     * Pre-increment followed by modulo wraps 3 back to 0; the new value is saved on the item so
     * setImageData restores it.
     */
    public void rotate() {
        mRotate = ++mRotate % 4;
        updateViewGroup();
        ScanDocumentList.getInstance().getItem(mPosition).setRotate(mRotate);
    }

    /**
     * The first call creates the renderer on mImageView; later calls reuse it through selectItem.
     * Rotation is taken from the item when it exists; otherwise the previous value stays.
     */
    public void setImageData(int position, boolean show) {
        mPosition = position;

        if (null == mImageEditViewHelper) {
            mImageEditViewHelper = new ImageRenderer(mContext, mImageView, position);
        } else {
            mImageEditViewHelper.selectItem(position, show);
        }

        PictureData data = ScanDocumentList.getInstance().getItem(position);
        if (null != data) {
            mRotate = data.getRotate();
        }

        updateViewGroup();
    }

    public void setSlideCallBack(SlideCallBack slideCallBack) {
        mSlideCallBack = slideCallBack;
    }

    /**
     * Rebinds with show set to false and moves the existing sign view to the new position.
     */
    public void updatePosition(int position) {
        setImageData(position, false);

        if (null != mSignImageView) {
            mSignImageView.setSignPosition(position);
        }
    }

    /**
     * Passed from the host activity through the fragment to each sign view.
     */
    public interface SlideCallBack {
        void process(boolean slide);
    }
}
