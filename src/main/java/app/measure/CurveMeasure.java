/*
 * Records a freehand path on a plane and measures its length. start places point 0 and the first
 * entry of points2. Each anchor update adds the new position to points2 once it has moved far
 * enough, while point 1 always follows the anchor. buildPath projects points2 to the screen,
 * smooths it, and draws quadratic curves through midpoints, cutting segments where they cross the
 * near plane when some points lie behind the camera. The label is drawn on a straight segment from
 * point 0 to point 1, and its value is the length of the recorded path.
 */
package app.measure;

import android.graphics.Canvas;
import android.graphics.Path;

import app.ruler.arhit.OverlayCanvas;

import ar.PathSmoother;
import ar.ScreenProjection;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import geometry.Vector2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Curve shape.
 */
public class CurveMeasure extends MeasureRenderer {

  /**
   * Minimum move in anchor space before onAnchorUpdated adds a new path point. It stops jitter
   * from filling points2.
   */
  public final float minDistance = .005f;
  /**
   * Last accepted anchor translation, kept in the pose's own coordinates. points2 holds the same
   * point converted by toWorldSpace.
   */
  public Vector3 lastPoint;
  public boolean smooth = true;
  /**
   * The full recorded trail, beginning with point 0. buildPath and getMeasuredLength both walk
   * this list, not the two-entry points list.
   */
  public List<Vector3> points2 = new ArrayList<>();

  public CurveMeasure(int shapeType) {
    super(shapeType);
  }

  @Override
  public ShapeType getDefaultMode() {
    return ShapeType.CURVE;
  }

  @Override
  public int getMaxPoints() {
    return 2;
  }

  @Override
  public int getRequiredPoints() {
    return 2;
  }

  @Override
  public Path buildPath(List<Vector3> framePoints, List<ScreenProjection.ScreenPosition> screenPoints) {
    List<Vector3> points2 = this.points2;
    List<ScreenProjection.ScreenPosition> smoothed = PathSmoother.smoothPath(
            ScreenProjection.projectAll(points2, modelViewProjection, viewWidth, viewHeight), 10f, 2);
    projectedPoints = smoothed;
    // This will be used to determine later if a line is in front of the camera,
    // or behind the camera.
    Vector3 planeNormal = new Vector3(zAxisInAnchor);
    // Describes the near clipping plane as n·x + planeOffset = 0. It passes through the point
    // nearClip along the camera's negative Z axis, converted by toWorldSpace, with the normal
    // taken from zAxisInAnchor.
    float planeOffset = -planeNormal.dot(toWorldSpace(cameraPosition.add(cameraZAxis.scale(-nearClip))));
    boolean hasForwardPoints = false;
    boolean hasBackwardPoints = false;
    // Checks whether every smoothed point is in front of the camera. Only one behind is enough to
    // switch to the cutting path below.
    for (ScreenProjection.ScreenPosition point : smoothed) {
      if (point.isForward) {
        hasForwardPoints = true;
      } else {
        hasBackwardPoints = true;
      }
    }

    Path path = new Path();
    // Requires at least one smoothed point, since element 0 is read directly.
    if (!hasBackwardPoints) {
      // Entire path is in front of the camera. Can use a single path.
      path.moveTo(smoothed.get(0).point.x, smoothed.get(0).point.y);
      // Each point is a control point, and each curve ends halfway to the next point. For A, B, C
      // this gives moveTo A and then quadTo(B, midpoint of B and C). The path stops at the last
      // midpoint, and two points give only the moveTo.
      for (int i = 1; i < smoothed.size() - 1; ++i) {
        ScreenProjection.ScreenPosition current = smoothed.get(i);
        ScreenProjection.ScreenPosition next = smoothed.get(i + 1);
        float mx = (next.point.x + current.point.x) * .5f;
        float my = (next.point.y + current.point.y) * .5f;
        path.quadTo(current.point.x, current.point.y, mx, my);
      }
    } else {
      // Some points are behind the camera; segments crossing the near plane are cut there.
      Vector2 previousPoint = null;
      // freshPath means nothing has been started yet. previousPoint holds the last end point,
      // which is used as the next curve's control point.
      boolean freshPath = true;
      // The loop reads smoothed and points2 at the same index, so it relies on smoothing giving
      // one screen position per recorded point.
      for (int i = 0; i < points2.size() - 1; ++i) {
        ScreenProjection.ScreenPosition startScreenPoint = smoothed.get(i);
        ScreenProjection.ScreenPosition endScreenPoint = smoothed.get(i + 1);
        if (startScreenPoint.isForward && endScreenPoint.isForward) {
          if (freshPath) {
            path.moveTo(startScreenPoint.point.x, startScreenPoint.point.y);
            path.quadTo(startScreenPoint.point.x, startScreenPoint.point.y, (endScreenPoint.point.x + startScreenPoint.point.x) * .5f, (endScreenPoint.point.y + startScreenPoint.point.y) * .5f);
            freshPath = false;
          } else {
            // Without a stored control point, the segment is drawn as a straight line to its end.
            if (previousPoint == null) {
              path.lineTo(endScreenPoint.point.x, endScreenPoint.point.y);
            } else {
              path.quadTo(previousPoint.x, previousPoint.y, (endScreenPoint.point.x + previousPoint.x) * .5f, (endScreenPoint.point.y + previousPoint.y) * .5f);
            }
            previousPoint = endScreenPoint.point;
          }
        } else if (startScreenPoint.isForward || endScreenPoint.isForward) {
          try {
            Vector3 lineStartPosition = points2.get(i);
            Vector3 lineDir = points2.get(i + 1).subtract(lineStartPosition);
            lineDir = lineDir.normalized();
            // Solves n·(s + t·d) + planeOffset = 0 for t. For example, with plane z = 1 (n =
            // (0,0,1), offset −1), s = (0,0,3) and d = (0,0,−1), t = (1 − 3)/(−1) = 2, which gives
            // the cut point (0,0,1).
            float t =
                    (-planeOffset - lineStartPosition.dot(planeNormal))
                            / lineDir.dot(planeNormal);
            Vector3 worldIntersection = lineStartPosition.add(lineDir.scale(t));
            ScreenProjection.ScreenPosition intersection =
                    ScreenProjection.projectToScreen(
                            modelViewProjection,
                            worldIntersection,
                            viewWidth,
                            viewHeight);
            // On the first drawn piece, the stroke starts either at the cut point (coming out from
            // behind) or at the front start point (going behind).
            if (freshPath) {
              if (endScreenPoint.isForward) {
                // Starts behind and ends in front.
                path.moveTo(intersection.point.x, intersection.point.y);
                path.quadTo(intersection.point.x, intersection.point.y, (endScreenPoint.point.x + intersection.point.x) * .5f, (endScreenPoint.point.y + intersection.point.y) * .5f);
              } else {
                // Starts in front and ends behind.
                path.moveTo(startScreenPoint.point.x, startScreenPoint.point.y);
                path.quadTo(startScreenPoint.point.x, startScreenPoint.point.y, (intersection.point.x + startScreenPoint.point.x) * .5f, (intersection.point.y + startScreenPoint.point.y) * .5f);
              }
              freshPath = false;
            } else {
              // A segment coming back into view begins a new stroke at the cut point, so nothing
              // is drawn across the part behind the camera.
              if (endScreenPoint.isForward) {
                // Starts behind and ends in front: begin a new stroke at the near plane.
                path.moveTo(intersection.point.x, intersection.point.y);
                path.quadTo(intersection.point.x, intersection.point.y, (endScreenPoint.point.x + intersection.point.x) * .5f, (endScreenPoint.point.y + intersection.point.y) * .5f);
                previousPoint = endScreenPoint.point;
              } else {
                if (previousPoint == null) {
                  path.lineTo(intersection.point.x, intersection.point.y);
                } else {
                  path.quadTo(previousPoint.x, previousPoint.y, (intersection.point.x + previousPoint.x) * .5f, (intersection.point.y + previousPoint.y) * .5f);
                }
                // A segment leaving the view ends its curve at the cut point.
                previousPoint = intersection.point;
              }
            }
          } catch (Exception e) {
            // If cutting a segment fails, that segment is skipped and the rest of the path is
            // still built.
            e.printStackTrace();
          }
        }
      }
    }
    return path;
  }

  @Override
  public float getMeasuredLength() {
    float length = 0;
    // Walks points2 starting from point 0. A step under .01 is skipped and the previous point is
    // not moved forward, so small steps add up until they reach .01. For example, moves of 0.006
    // then 0.012 from the start count once, as 0.012.
    Vector3 previous = new Vector3(toAnchorSpace(get(0)));
    for (Vector3 p : points2) {
      float distance = previous.distance(toAnchorSpace(p));
      if (distance >= .01f) {
        length += distance;
        previous = toAnchorSpace(p);
      }
    }
    return length * getUnitScale();
  }

  @Override
  public String getTitle() {
    return formatLength(getMeasuredLength());
  }

  @Override
  public void start(Plane plane, Pose anchorPose, Session session) {
    super.start(plane, anchorPose, session);
    // start with point a
    points.add(toWorldSpace(new Vector3(anchorPose.getTranslation())));
    // Seeding points2 with point 0 makes the measured path begin where the shape was placed.
    points2.add(get(0));
    pointCount++;
    // The first onAnchorUpdated call always records, since lastPoint is still null. The start
    // position therefore appears twice in points2, and getMeasuredLength skips that zero step.
    onAnchorUpdated(anchorPose);
  }

  @Override
  public void onFrame(OverlayCanvas overlay) {
    super.onFrame(overlay);
    drawLabel(overlay.getCanvas());
  }

  @Override
  public void onAnchorUpdated(Pose anchorPose) {
    Vector3 current = new Vector3(anchorPose.getTranslation());
    // Records a point if none has been recorded yet, or if the position has changed and lies more
    // than minDistance from the last recorded one in anchor space.
    if (lastPoint == null || (!current.isSameAs(lastPoint) && toAnchorSpace(current).distance(toAnchorSpace(lastPoint)) > minDistance)) {
      lastPoint = current;
      points2.add(toWorldSpace(current));
    }
    // Point 1 tracks the anchor on every call, even when the move is too small to record.
    setPoint(1, toWorldSpace(new Vector3(anchorPose.getTranslation())));
  }

  public final void drawLabel(Canvas canvas) {
    // The label goes on the straight segment from point 0 to point 1 but shows the curve length.
    // It is solid once pointCount is 2, and dashed before that.
    if (pointCount == 2) {
      drawSegment(canvas,
              get(0), get(1),
              null,
              null, true, true, formatLength(getMeasuredLength()) + getUnitSuffix());
    } else {
      drawDashedSegment(canvas,
              get(0), get(1),
              null,
              null, true, true, formatLength(getMeasuredLength()) + getUnitSuffix());
    }
  }
}
