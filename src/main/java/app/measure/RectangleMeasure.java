/*
 * Measures a rectangle on a detected plane from four points. Points 0 and 1 form the first side,
 * point 2 is placed perpendicular to that side through point 1, and point 3 completes the shape.
 * start fixes the camera position as the first point. onAnchorUpdated then moves point 1 while
 * pointCount is 1, or points 2 and 3 while it is 2. The title and drawing report both side lengths
 * and their product as the area, drawn solid when pointCount is 3 and dashed otherwise.
 */
package app.measure;

import android.graphics.Canvas;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import app.ruler.arhit.OverlayCanvas;
import geometry.Vector2;
import geometry.Vector3;

public class RectangleMeasure extends MeasureRenderer {

    public RectangleMeasure(int id) {
        super(id);
    }

    @Override
    public int getRequiredPoints() {
        return 3;
    }

    /**
     * Joins the first length, second length and area with commas, adding each only when the points
     * it needs exist; no unit suffix is added here.
     */
    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        if (getPoint(0) != null && getPoint(1) != null) {
            sb.append(formatLength(getMeasuredLength()));
        }
        if (getPoint(1) != null && getPoint(2) != null) {
            sb.append(",").append(formatLength(getSecondLength()));
        }
        if (getPoint(2) != null && getPoint(3) != null) {
            sb.append(",").append(formatLength(getArea()));
        }
        return sb.toString();
    }

    @Override
    public ShapeType getDefaultMode() {
        return ShapeType.RECTANGLE;
    }

    /**
     * There is no null check, so points 0 and 1 must exist before this is called.
     */
    @Override
    public float getMeasuredLength() {
        return toAnchorSpace(getPoint(0)).distanceTo(toAnchorSpace(getPoint(1))) * getUnitScale();
    }

    @Override
    public int getMaxPoints() {
        return 4;
    }

    @Override
    public void start(Plane plane, Pose cameraPose, Session session) {
        super.start(plane, cameraPose, session);
        // Appends the camera position, counts it, and runs onAnchorUpdated with the same pose.
        // With a count of 1, point 1 therefore starts at the same spot, and the first side has
        // zero length until the pose moves.
        points.add(toWorldSpace(new Vector3(cameraPose.getTranslation())));
        pointCount++;
        onAnchorUpdated(cameraPose);
    }

    @Override
    public void onFrame(OverlayCanvas overlay) {
        super.onFrame(overlay);
        drawSides(overlay.getCanvas());
    }

    @Override
    public void onAnchorUpdated(Pose pose) {
        // Counts other than 1 or 2 leave the points unchanged, so nothing follows the pose at any
        // other count.
        if(pointCount == 1){
            setPoint(1, toWorldSpace(new Vector3(pose.getTranslation())));
        } else if(pointCount == 2){
            Vector2 p1 =  worldToPlane(getPoint(0));
            Vector2 p2 =  worldToPlane(getPoint(1));
            Vector2 p3 =  worldToPlane(toWorldSpace(new Vector3(pose.getTranslation())));
            // Project the pose onto the line through the second point, across the first side
            Vector2 perpendicular = p2.subtract(p1).perpendicular();
            perpendicular.normalize();
            // In plane coordinates with p1=(0,0), p2=(2,0) and pose p3=(3,1.5), the unit
            // perpendicular is (0,±1) and the dot product is ±1.5 with the same sign. The
            // intersection is (2,1.5) whichever way perpendicular points.
            Vector2 intersection = p2.add(perpendicular.scale(p3.subtract(p2).dot(perpendicular)));
            Vector3 point = planeToWorld(intersection);
            setPoint(2, toWorldSpace(point));
            // Point 3 is point 0 shifted by the second side, so opposite sides are equal and
            // parallel.
            setPoint(3, getPoint(0).add(getPoint(2).subtract(getPoint(1))));
        }
    }

    public final void drawSides(Canvas canvas) {
        if(getPoint(0) != null && getPoint(1) != null) {
            // Every side and the area label are solid when pointCount is exactly 3 and dashed
            // otherwise; only sides 0-1 and 1-2 carry length labels.
            if(pointCount == 3){

                drawClippedSegment(canvas, getPoint(0), getPoint(1), null, null, true, true, formatLength(getMeasuredLength())+getUnitSuffix());
            } else {
                drawClippedDashedSegment(canvas, getPoint(0), getPoint(1), null, null, true, true, formatLength(getMeasuredLength())+getUnitSuffix());
            }
        }
        if (getPoint(1) != null && getPoint(2) != null) {
            if(pointCount == 3){
                drawClippedSegment(canvas, getPoint(1), getPoint(2), null, null, true, true, formatLength(getSecondLength())+getUnitSuffix());
            } else {
                drawClippedDashedSegment(canvas, getPoint(1), getPoint(2), null, null, true, true, formatLength(getSecondLength())+getUnitSuffix());
            }
        }
        if (getPoint(2) != null && getPoint(3) != null) {
            if(pointCount == 3){
                drawClippedSegment(canvas, getPoint(2), getPoint(3), null, null, true, true, null);
            } else {
                drawClippedDashedSegment(canvas, getPoint(2), getPoint(3), null, null, true, true, null);
            }
        }
        if(getPoint(0) != null && getPoint(1) != null && getPoint(2) != null && getPoint(3) != null) {
            if (pointCount == 3) {
                // The area label sits on a segment joining the midpoints of sides 0-1 and 2-3,
                // with both end flags false; superscript(2) marks squared units.
                drawClippedSegment(canvas, getPoint(0).scale(0.5f).add(getPoint(1).scale(0.5f)), getPoint(2).scale(0.5f).add(getPoint(3).scale(0.5f)), null, null, false, false,
                        "A="+formatLength(getArea())+getUnitSuffix() + superscript(2));
            } else {
                drawClippedDashedSegment(canvas, getPoint(0).scale(0.5f).add(getPoint(1).scale(0.5f)), getPoint(2).scale(0.5f).add(getPoint(3).scale(0.5f)), null, null, false, false,
                        "A="+formatLength(getArea())+getUnitSuffix() + superscript(2));
            }
        }
        if (getPoint(3) != null && getPoint(0) != null) {
            if(pointCount == 3){
                drawClippedSegment(canvas, getPoint(3), getPoint(0), null, null, true, true, null);
            } else {
                drawClippedDashedSegment(canvas, getPoint(3), getPoint(0), null, null, true, true, null);
            }
        }
    }

    /**
     * Each factor already includes getUnitScale, so the result is in squared units; points 0, 1
     * and 2 must exist.
     */
    public final float getArea() {
        // Sides are multiplied as measured; e.g. 2.4 × 3.6 gives 8.64.
        return getMeasuredLength() * getSecondLength();
    }

    /**
     * Length of side 1-2 in anchor space, scaled like getMeasuredLength; points 1 and 2 must
     * exist.
     */
    public final float getSecondLength() {
        return toAnchorSpace(getPoint(1)).distanceTo(toAnchorSpace(getPoint(2))) * getUnitScale();
    }

}
