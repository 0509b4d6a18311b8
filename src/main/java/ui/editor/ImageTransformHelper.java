/*
 * Drags a target view by changing its translation while keeping it inside a rectangle. On touch
 * down it records the touch point and a matrix for the view's current rotation. On each move, the
 * touch delta is flipped by the mirror signs and rotated by that matrix. Each axis is then checked
 * against limits, or against the preview size from ScanDocumentList when no limits are set. An
 * axis moves only if it stays in bounds, and on up or cancel the target saves its data.
 */
package ui.editor;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.log.AppUtil;
import com.transsion.privacy.MarkPointUtil;
import sign.SignCallbackOwner;
import renledor.ScanDocumentList;

public class ImageTransformHelper<ITextView extends View> {
    public final ITextView target;
    public float lastX, lastY;
    // Whether the last move kept the view inside the limits horizontally.
    public boolean xInBounds = false;
    // Whether the last move kept the view inside the limits vertically.
    public boolean yInBounds = false;
    /**
     * Area the view may be dragged in; the preview size is used when null.
     */
    public RectF limits;

    public ImageTransformHelper(ITextView target, int colorRes, int gravity) {
        this.target = target;

    }

    public boolean handleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Bundle bundle = AppUtil.buildOsVersionBundle();
                bundle.putString("item_data","Drag");
                MarkPointUtil.reportEvent("edit_signature",bundle,399960000048L);
                ((SignCallbackOwner)target).viewOnTouch(false);
                // lastX and lastY are not updated on moves. Because the view moves with the
                // finger, the delta is always measured from the same spot on the view.
                lastX = event.getX();
                lastY = event.getY();
                tempMatrix.reset();
                // The matrix is static and shared by every instance: it is reset on each down and
                // read on moves, so it holds the rotation of whichever view was pressed last.
                tempMatrix.setRotate(v.getRotation());
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] point = new float[2];
                point[0] = event.getX() - lastX;
                point[1] = event.getY() - lastY;
                // scaleX and scaleY are ±1 from setDirection, so a mirrored view has its delta
                // negated before rotation.
                point[0] *= scaleX;
                point[1] *= scaleY;
                // Rotates the delta vector by the view's rotation, turning motion in the view's
                // rotated frame into translation in the parent.
                tempMatrix.mapPoints(point);
                if(limits==null){
                    // The new top must lie between 0 and the preview height minus the view height;
                    // a 1000-pixel preview and a 200-pixel view allow a top from 0 to 800.
                    yInBounds = !(v.getY() + point[1] > ScanDocumentList.getInstance().getPreviewHeight() - v.getHeight() + 0 || v.getY() + point[1] < 0 + 0);
                    xInBounds = !(v.getX() + point[0] < 0 + 0 || v.getX() + point[0] > ScanDocumentList.getInstance().getPreviewWidth() - v.getWidth() + 0);
                }else {
                    yInBounds = !(v.getY() + point[1] > limits.bottom - v.getHeight() + 0 || v.getY() + point[1] < limits.top + 0);
                    xInBounds = !(v.getX() + point[0] < limits.left + 0 || v.getX() + point[0] > limits.right - v.getWidth() + 0);
                }

                // Each axis is checked on its own, so a drag against one edge still slides along
                // the other.
                if (xInBounds) {
                    v.setTranslationX(target.getTranslationX() + point[0]);
                }
                if (yInBounds) {
                    v.setTranslationY(target.getTranslationY() + point[1]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((SignCallbackOwner)target).saveData();
                ((SignCallbackOwner)target).viewOnTouch(true);
                return true;
        }
        return false;
    }

    public static final Matrix tempMatrix = new Matrix();

    public void setLimits(RectF limits) {
        this.limits=limits;
    }

    public float scaleX = 1;
    public float scaleY = 1;

    /**
     * Keeps only the sign of each argument: -0.5 becomes -1, 2 becomes 1, and zero counts as
     * positive.
     */
    public void setDirection(float scaleX, float scaleY) {
        this.scaleX =scaleX<0?-1:1;
        this.scaleY = scaleY<0?-1:1;
    }
}
