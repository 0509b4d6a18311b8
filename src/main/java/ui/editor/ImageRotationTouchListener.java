/*
 * Rotates and scales a target view while the user drags a handle inside a container. Each touch
 * point becomes a vector from the target's pivot. On every move, the change in that vector's angle
 * is added to the target's rotation, and the ratio of its lengths is passed to addScale as a scale
 * factor. Mirrored targets swap or negate the angle, growth stops at the bitmap edges and
 * shrinking stops below a minimum size. The final state is saved on release, and the target must
 * implement both SignCallbackOwner and SignEditable.
 */
package ui.editor;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.widgetslib.util.DimensionUtil;

import app.log.AppUtil;
import sign.SignCallbackOwner;
import sign.SignEditable;

public class ImageRotationTouchListener<ITextView extends View> implements View.OnTouchListener {

    public final ITextView target;
    public final View container;
    public double lastAngle;
    public double lastDistance;
    /**
     * 100 dp converted to pixels; it is compared against the target's width plus height.
     */
    public static final int minSizePx = DimensionUtil.dpToPx(100, BaseApplication.getAppContext());
    public final Matrix matrix = new Matrix();

    public ImageRotationTouchListener(ITextView target, View container) {
        this.container = container;
        this.target = target;
        this.container.setOnTouchListener(this);
    }


    /**
     * atan2 in degrees, with the first argument as the y term: (y, x) gives the usual angle from
     * the x axis, so (1, 1) gives 45.
     */
    public static double computeAngle(float f, float dx) {
        return Math.toDegrees(Math.atan2(f, dx));
    }

    /**
     * Euclidean distance; called as (0, 0, x, y) it gives the length of (x, y), so (3, 4) gives 5.
     */
    public static double computeDistance(float x, float y, float dx, float dy) {
        float distanceX = x - dx;
        float distanceY = y - dy;
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ((SignCallbackOwner)target).viewOnTouch(false);
                Bundle bundle = AppUtil.buildOsVersionBundle();
                bundle.putString("item_data","Drag");
                MarkPointUtil.reportEvent("edit_signature",bundle,399960000048L);
                float downX = event.getX();
                float downY = event.getY();
                // Offsets the touch point by the container position and the target pivot, giving
                // the vector whose angle and length are tracked.
                float x = container.getX() + downX - target.getPivotX();
                float y = container.getY() + downY - target.getPivotY();
                lastDistance = computeDistance(0, 0, x, y);
                lastAngle = computeAngle(y, x);
                // For a vertically mirrored target, swapping the arguments reflects the angle
                // across the diagonal.
                if (((SignEditable)target).getMirrorY() < 0) {
                    lastAngle = computeAngle( x, y);
                }
                // For a horizontally mirrored target, negating the angle reverses the direction of
                // rotation.
                if (((SignEditable)target).getMirrorX() < 0) {
                    lastAngle = -lastAngle;
                }
                matrix.setTranslate(x - downX, y - downY);
                matrix.postRotate((float) -computeAngle(y, x), 0, 0);
                return true;
            case MotionEvent.ACTION_MOVE:

                float[] srcPointArray = new float[]{event.getX(), event.getY()};
                float srcX = container.getX() + srcPointArray[0] - target.getPivotX();
                float srcY = container.getY() + srcPointArray[1] - target.getPivotY();
                double distance = computeDistance(0, 0, srcX, srcY);
                double angle = computeAngle(srcY, srcX);
                if (((SignEditable)target).getMirrorY() < 0) {
                    angle = computeAngle( srcX, srcY);
                }
                if (((SignEditable)target).getMirrorX() < 0) {
                    angle = -angle;
                }
                // Ratio of the new handle distance to the previous one: 120 over 100 gives 1.2
                // (grow) and 80 over 100 gives 0.8 (shrink).
                float scale =(float) (distance / lastDistance);
                // Growing is blocked once the view touches an edge of the bitmap.
                if(scale>1&&(target.getWidth() + target.getX() >= ((SignEditable)target).getBitmapRectF().right
                        || target.getX() <= ((SignEditable)target).getBitmapRectF().left
                        || target.getHeight() + target.getY() >= ((SignEditable)target).getBitmapRectF().bottom
                        || target.getY() <= ((SignEditable)target).getBitmapRectF().top)){
                    // Skips rotation as well as scaling, and leaves lastAngle and lastDistance
                    // unchanged.
                    return true;
                }
                // Rotates by the angle change since the last applied event, then stores the new
                // angle so the next move is measured from it.
                target.setRotation((float) (target.getRotation() + angle - lastAngle));
                lastAngle = angle;
                // Rotation has already been applied at this point; only the shrink is skipped
                // while width plus height is below minSizePx.
                if(target.getWidth()+target.getHeight()<minSizePx&&scale<1){
                    return true;
                }
                ((SignEditable)target).addScale(scale);
                // Updated only when the scale was applied, so a skipped shrink carries into the
                // next ratio.
                lastDistance = distance;
                return true;

            // Both end the gesture: the target saves its state and is told the touch is over.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((SignCallbackOwner)target).saveData();
                ((SignCallbackOwner)target).viewOnTouch(true);
                return true;
        }
        return false;
    }
}
