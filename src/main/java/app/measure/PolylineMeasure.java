/*
 * Measures a chain of straight segments stored as consecutive point pairs, so points 2k and 2k+1
 * form segment k. A segment is built over frames: onAnchorUpdated keeps moving the element after
 * the last counted point to the latest pose, and advance counts that point. Each frame,
 * drawMeasurements first calls rebuildMidpoints. That call snaps a just-finished segment onto an
 * earlier end or midpoint, or otherwise keeps only that segment. It then draws every pair with its
 * length. The midpoints list is shared by rebuildMidpoints, onAnchorUpdated and findNearestPoint,
 * and supplies extra snap targets on screen.
 */
package app.measure;

import android.graphics.Canvas;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import ar.DebugLog;
import ar.ScreenProjection;
import ar.ScreenProjection.ScreenPosition;
import app.ruler.arhit.OverlayCanvas;
import geometry.Vector2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

public class PolylineMeasure extends MeasureRenderer {

    /**
     * Holds one midpoint per pair whose two ends exist. rebuildMidpoints and onAnchorUpdated
     * rebuild it from scratch rather than updating it in place.
     */
    public List<Vector3> midpoints = new ArrayList<>();
    public Object lock = new Object();

    public PolylineMeasure(int id) {
        super(id);
    }

    @Override
    public int getRequiredPoints() {
        return 0;
    }

    @Override
    public String getTitle() {
        return formatLength(getMeasuredLength());
    }

    @Override
    public ShapeType getDefaultMode() {
        return ShapeType.LINES;
    }

    /**
     * Sums the pair lengths in anchor space, scaled by getUnitScale; a pair whose second point
     * comes back null adds nothing.
     */
    @Override
    public float getMeasuredLength() {
        float sum = 0;
        for (int i = 0; i < points.size(); i += 2) {
            Vector3 v1 = getPoint(i);
            Vector3 v2 = getPoint(i + 1);
            if (v1 !=null && v2 !=null) {
                sum += toAnchorSpace(v1).distanceTo(toAnchorSpace(v2)) * getUnitScale();
            }
        }
        return sum;
    }

    @Override
    public Vector3 getLastPoint() {
        return getPoint(points.size() -1);
    }

    @Override
    public int getMaxPoints() {
        return 2;
    }

    @Override
    public void clearPoints() {
    }

    /**
     * True only for a positive even count, when every segment has both ends fixed: a count of 4
     * gives true, while 3 or 0 gives false.
     */
    @Override
    public boolean isFinished() {
        return pointCount > 0 && pointCount % 2 == 0;
    }

    @Override
    public void start(Plane plane, Pose cameraPose, Session session) {
        super.start(plane, cameraPose, session);
        // The camera position becomes point 0, and advance then counts it and applies its snap and
        // rebuild checks.
        setPoint(0, toWorldSpace(new Vector3(cameraPose.getTranslation())));
        advance();
    }

    @Override
    public void advance() {
        // Incrementing first makes index pointCount-1 the point just fixed and pointCount-2 its
        // predecessor. The snap needs more than two points, so it never touches the first
        // segment's ends.
        state = MeasureState.PROCESS;
        pointCount++;

        // Snap the new point onto the previous one when both are close on screen
        if(pointCount > 2 && isNearPoints(getPoint(pointCount-1), getPoint(pointCount-2), baseWidth/3)) {
            // The threshold is baseWidth/3, e.g. 120 when baseWidth is 360. On a match, the fixed
            // point takes the earlier point's value, and rebuildMidpoints then reconnects or
            // resets the segments.
            setPoint(pointCount-1, getPoint(pointCount-2));
            rebuildMidpoints();
        }
    }

    public void undoLastPoint() {
        // Only undoes while a segment is open (odd count). At pointCount 1 the whole list is
        // cleared; otherwise only the last stored element is removed before the count drops by
        // one.
        if(!(pointCount % 2 == 0) && points.size() >0) {
            if (pointCount > 0) {
                if (pointCount == 1) {
                    points.clear();
                } else {
                    points.remove(points.size() - 1);
                }
                pointCount--;
            }
        }
    }

    // Snaps the last segment's ends to an existing end or midpoint; without a match only the last segment is kept
    public void rebuildMidpoints() {
        // Runs only once at least two segments are complete (count 4, 6, ...); curNode and preNode
        // are the two ends of the newest segment.
        if(pointCount % 2 == 0 && pointCount > 3){
            DebugLog.log("points", "=========curNodeIndex======"+pointCount);
            Vector3 curNode = getPoint(pointCount -1);
            Vector3 preNode = getPoint(pointCount -2);
            boolean hasRebuild = false;
            // Earlier segments are tried in order, testing each one's start, then its end, then
            // its midpoint, within 10 screen units via isNear. The first hit snaps whichever new
            // end matches and stops the search. Since i is even and pointCount-1 is odd, only the
            // pointCount-2 test can ever skip.
            for (int i = 0; i < points.size(); i+=2) {
                if(i == pointCount-2 ||  i == pointCount-1){
                    continue;
                }
                Vector3 v = getPoint(i);
                Vector3 v2 = getPoint(i + 1);
                if (v !=null && v2 !=null) {
                    Vector3 middle = v.add(v2).scale(0.5f);
                    boolean flag = isNear(v, curNode);
                    boolean flag2 = isNear(v, preNode);
                    if(flag || flag2){
                        // If both new ends are near the same target, both take its value and the
                        // new segment collapses to zero length.
                        if(flag){
                            setPoint(pointCount -1, v);
                            curNode = v;
                        }
                        if(flag2){
                            setPoint(pointCount -2, v);
                            preNode = v;
                        }
                        hasRebuild = true;
                        break;
                    }
                    flag = isNear(v2, curNode);
                    flag2 = isNear(v2, preNode);
                    if(flag || flag2){
                        if(flag){
                            setPoint(pointCount -1, v2);
                            curNode = v2;
                        }
                        if(flag2){
                            setPoint(pointCount -2, v2);
                            preNode = v2;
                        }
                        hasRebuild = true;
                        break;
                    }
                    flag = isNear(middle, curNode);
                    flag2 = isNear(middle, preNode);
                    if(flag || flag2){
                        if(flag){
                            setPoint(pointCount -1, middle);
                            curNode = middle;
                        }
                        if(flag2){
                            setPoint(pointCount -2, middle);
                            preNode = middle;
                        }
                        hasRebuild = true;
                        break;
                    }
                }
            }
            // drawMeasurements calls this every frame, so an unconnected new segment drops every
            // earlier one: six points become just the last pair, and pointCount becomes 2.
            if(!hasRebuild) {
                pointCount = 2;
                points.clear();
                points.add(preNode);
                points.add(curNode);
            }
        }
        // Midpoints are rebuilt over points.size() rather than pointCount, so the pair holding an
        // open segment's moving end also gets one.
        midpoints.clear();
        for (int i = 0; i < points.size(); i+=2) {
            Vector3 v = getPoint(i);
            Vector3 v2 = getPoint(i + 1);
            if (v !=null && v2 !=null) {
                Vector3 middle = v.add(v2).scale(0.5f);
                midpoints.add(middle);
            }
        }
    }

    @Override
    public void onFrame(OverlayCanvas overlay) {
        drawMeasurements(overlay.getCanvas());
    }

    @Override
    public void onAnchorUpdated(Pose pose) {
        // With a positive count, the element at index pointCount, just after the last counted
        // point, follows the pose; at count 0 nothing moves.
        if(pointCount > 0) {
            setPoint(pointCount, toWorldSpace(new Vector3(pose.getTranslation())));
        }

        // This loop stops at pointCount, unlike the one in rebuildMidpoints. At count 2 only the
        // first pair's midpoint is kept, while at count 1 the pair holding the live point is
        // included.
        midpoints.clear();
        for (int i = 0; i < pointCount; i+=2) {
            Vector3 v = getPoint(i);
            Vector3 v2 = getPoint(i + 1);
            if (v !=null && v2 !=null) {
                Vector3 middle = v.add(v2).scale(0.5f);
                midpoints.add(middle);
            }
        }
    }

    /**
     * True once more than two points are stored, meaning something exists beyond the first pair.
     */
    public boolean hasEnoughPoints() {
        return points!=null && points.size()>2;
    }

    public final void drawMeasurements(Canvas canvas) {
        // rebuildMidpoints runs first because it may snap or discard points before they are drawn.
        rebuildMidpoints();
        for (int i = 0; i < points.size(); i+=2) {
            Vector3 v1 = getPoint(i);
            Vector3 v2 = getPoint(i + 1);
            if(v1 == null || v2 == null){
                continue;
            }
            float length = toAnchorSpace(v1).distanceTo(toAnchorSpace(v2)) * getUnitScale();

            // Draw measurement for this segment
            if (pointCount%2 != 0 && i >= pointCount - 1) {
                drawClippedDashedSegment(canvas, v1, v2, null, null, true, true, formatLength(length)+getUnitSuffix());
            } else {
                drawClippedSegment(canvas, v1, v2, null, null, true, true, formatLength(length)+getUnitSuffix());
            }
        }
    }

    /**
     * Projects both points with the current modelViewProjection and view size, then checks their
     * screen distance against delta; a null point never counts as near.
     */
    public boolean isNearPoints(Vector3 point1, Vector3 point2, float delta){
        if(point1 == null || point2 ==null ) return false;
        ScreenPosition screenPoint1 = ScreenProjection.projectToScreen(modelViewProjection, point1, viewWidth, viewHeight);
        ScreenPosition screenPoint2 = ScreenProjection.projectToScreen(modelViewProjection, point2, viewWidth, viewHeight);
        return isWithinDistance(screenPoint1.point, screenPoint2.point, delta);
    }

    /**
     * Returns a copy of the closest projected end or midpoint lying strictly within minDistance of
     * p, or null if there is none. minDistance shrinks to each better hit, so later candidates
     * must beat the best so far.
     */
    public Vector2 findNearestPoint(Vector2 p, float minDistance) {
        List<ScreenPosition> positionsHeights = ScreenProjection.projectAll(points, modelViewProjection, viewWidth, viewHeight);
        List<ScreenPosition> positionsMidpoints = ScreenProjection.projectAll(midpoints, modelViewProjection, viewWidth, viewHeight);

        Vector2 nearest = null;
        // The loop bound leaves out the last projected point, and with an odd count the fixed
        // start of the open segment is skipped as well. With four stored points at count 3, only
        // points 0 and 1 remain.
        for (int i = 0; i < positionsHeights.size()-1; i++) {
            if(pointCount>0&&pointCount%2 != 0&&pointCount == i+1){
                continue;
            }
            ScreenPosition _p = positionsHeights.get(i);
            float distance = _p.point.distanceTo(p);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = new Vector2(_p.point);
            }
        }

        for (int i = 0; i < positionsMidpoints.size(); i ++) {
            // With an odd count, the last midpoint, which belongs to the open segment, is left
            // out.
            if(pointCount%2 == 0||i != positionsMidpoints.size()-1){
                ScreenPosition _p = positionsMidpoints.get(i);
                float distance = _p.point.distanceTo(p);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = new Vector2(_p.point);
                }
            }

        }
        return nearest;
    }

    /**
     * Searches around screenCenter with a radius of baseHeight; findNearestPointWide does the same
     * with baseWidth.
     */
    public Vector2 findSnapPoint() {
        return findNearestPoint(screenCenter, baseHeight);
    }

    public Vector2 findNearestPointWide() {
        return findNearestPoint(screenCenter, baseWidth);
    }

    public boolean isNearby(Vector2 p1, Vector2 p2) {
        return p1 != null && p2 != null && p1.distanceTo(p2) < baseHeight;
    }

    public boolean isWithinDistance(Vector2 p1, Vector2 p2, float delta) {
        return p1 != null && p2 != null && p1.distanceTo(p2) < delta;
    }

    /**
     * Same test as isNearPoints but with a fixed 10-unit screen radius; rebuildMidpoints relies on
     * it for joining segments.
     */
    public boolean isNear(Vector3 point1, Vector3 point2){
        if(point1 == null || point2 ==null ) return false;
        ScreenPosition screenPoint1 = ScreenProjection.projectToScreen(modelViewProjection, point1, viewWidth, viewHeight);
        ScreenPosition screenPoint2 = ScreenProjection.projectToScreen(modelViewProjection, point2, viewWidth, viewHeight);
        return isWithinDistance(screenPoint1.point, screenPoint2.point, 10.0f);
    }
}
