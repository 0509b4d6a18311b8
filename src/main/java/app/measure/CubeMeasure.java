/*
 * Measures a box standing on a detected AR plane using eight corners: points 0 to 3 form the base
 * rectangle and points 4 to 7 are the same corners lifted by a shared height offset.
 * onAnchorUpdated uses pointCount to pick what to move. At 1, point 1 follows the anchor. At 2,
 * point 2 is the anchor pushed onto the line through point 1 at right angles to edge 0–1, and
 * point 3 closes the rectangle. At 3, hitTest finds the height offset for the top corners. onFrame
 * draws each edge once both its ends exist. Lengths are measured in anchor space and scaled by
 * getUnitScale, while area and volume multiply rounded sides.
 */
package app.measure;

import android.graphics.Canvas;

import app.ruler.arhit.HitTester;
import app.ruler.arhit.OverlayCanvas;
import app.ruler.arhit.Ray;
import app.ruler.arhit.RayCaster;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import geometry.Quaternion;

import geometry.Vector2;
import geometry.Vector3;

/**
 * Cube shape.
 */
public class CubeMeasure extends MeasureRenderer {
  /**
   * Set by hitTest: placed at point 2 in anchor space and turned so the plane normal maps onto the
   * flattened view ray. getAnchorPose returns it once hasAnchor is true.
   */
  public Pose anchorPose2;

  public CubeMeasure(int shapeType) {
    super(shapeType);
  }

  @Override
  public ShapeType getDefaultMode() {
    return ShapeType.CUBE;
  }

  @Override
  public int getMaxPoints() {
    // Eight corners: 0 to 3 on the base, with 4, 5, 6 and 7 lying straight above 0, 1, 2 and 3.
    return 8;
  }

  @Override
  public int getRequiredPoints() {
    return 4;
  }

  @Override
  public Vector3 getLastPoint() {
    // Point 6 is the top corner above point 2, so the last point follows the height step.
    return toAnchorSpace(get(6));
  }

  // length
  // a: this.get(0) - this.get(1)

  // width
  // b: this.get(1) - this.get(2)

  @Override
  public void start(Plane plane, Pose anchorPose, Session session) {
    // The anchor translation becomes corner 0. Calling onAnchorUpdated straight away fills the
    // point for the current stage before the first frame.
    super.start(plane, anchorPose, session);
    // add point a
    points.add(toWorldSpace(new Vector3(anchorPose.getTranslation())));
    pointCount++;
    onAnchorUpdated(anchorPose);
  }

  @Override
  public void onFrame(OverlayCanvas overlay) {
    super.onFrame(overlay);
    drawMeasurements(overlay.getCanvas());
  }

  @Override
  public void onAnchorUpdated(Pose anchorPose) {
    // Stage 1: only the length edge is being placed, so corner 1 just tracks the anchor.
    if (pointCount == 1) {
      // place point b value onto the origin
      setPoint(1, toWorldSpace(new Vector3(anchorPose.getTranslation())));
    } else if (pointCount == 2) {
      // With a corner or the anchor position missing, the method returns and leaves corners 2 and
      // 3 as they were.
      if (get(0) == null || get(1) == null || anchorPose.getTranslation() == null) {
        return;
      }
      // a: this.get(0) - this.get(1)
      // b: this.get(1) - new point
      // c: a perpendicular and using subtraction to measure the distance
      // and the final c onto this.get(1)
      // d: this.get(0) + (this.get(2) - this.get(1))
      //
      // --------1
      // - .    |
      // -   .  b
      // - a   .|
      // 0---c-->2
      //
      Vector2 firstPoint = worldToPlane(get(0));
      // Worked in plane coordinates: corner 0 (0,0) and corner 1 (2,0) give a unit perpendicular
      // of (0,1) or (0,-1). With the anchor at c = (3,1.5), (c − corner 1)·perp times perp is
      // (0,1.5) for either sign, so corner 2 becomes (2,1.5). The part of the anchor movement
      // along edge 0–1 is dropped, which keeps the base a true rectangle.
      Vector2 secondPoint = worldToPlane(get(1));
      Vector2 c = worldToPlane(toWorldSpace(new Vector3(anchorPose.getTranslation())));
      Vector2 perpendicular = secondPoint.subtract(firstPoint).perpendicular();
      // Normalising makes the dot product below a real distance and not one scaled by the length
      // of edge 0–1.
      perpendicular.normalize();
      setPoint(2, toWorldSpace(planeToWorld(secondPoint.add(perpendicular.scale(c.subtract(secondPoint).dot(perpendicular))))));
      // Corner 3 = corner 0 + (corner 2 − corner 1). Because that offset is at right angles to
      // edge 0–1, the four corners form a rectangle.
      setPoint(3, get(0).add(get(2).subtract(get(1))));
    } else if (pointCount == 3) {
      // eg, height measurement
      closed = true;

      // Aims from the screen centre against an upright plane at corner 2. The result is a
      // world-rotated offset along the plane normal, zero if the hit lies below the plane.
      Vector3 g = hitTest(screenCenter,  get(2));
      // If there is no hit, the top corners keep their earlier values, or stay unset if none were
      // ever found.
      if (g != null) {
        // All four top corners share the same offset g, so every vertical edge has the same length
        // as edge 0–4.
        setPoint(4, get(0).add(g));
        setPoint(5, get(1).add(g));
        setPoint(6, get(2).add(g));
        setPoint(7, get(3).add(g));
      }
    }
  }

  @Override
  public float getMeasuredLength() {
    // Distance between corners 0 and 1 in anchor space, times the unit scale: for example 0.5
    // anchor units at a scale of 100 gives 50.
    return toAnchorSpace(get(0)).distance(toAnchorSpace(get(1))) * getUnitScale();
  }

  public final float getWidth() {
    // Width is edge 1–2, which step 2 kept at right angles to the length edge.
    return toAnchorSpace(get(1)).distance(toAnchorSpace(get(2))) * getUnitScale();
  }

  public final float getFaceArea() {
    // Each side is rounded before multiplying: a length of 12.6 and a width of 3.4 give 13 × 3 =
    // 39, not 42.84.
    return Math.round(getMeasuredLength()) * Math.round(getWidth());
  }

  public final float getDepth() {
    // Measured on edge 0–4, which has the same length as the edge 2–6 that carries the H label.
    return toAnchorSpace(get(0)).distance(toAnchorSpace(get(4))) * getUnitScale();
  }

  public final float getVolume() {
    // Rounds each side first, as in getFaceArea: 12.6, 3.4 and 5.2 give 13 × 3 × 5 = 195.
    return Math.round(getMeasuredLength()) * Math.round(getWidth()) * Math.round(getDepth());
  }

  @Override
  public String getTitle() {
    // Builds a comma-joined title in the order length, width, area, volume. Each value is added
    // only once the corners it needs exist, so early stages give shorter titles.
    StringBuilder l = new StringBuilder();
    if (get(0) != null && get(1) != null) {
      l.append(formatLength(getMeasuredLength()));
    }
    if (get(1) != null && get(2) != null) {
      l.append(",").append(formatLength(getWidth()));
    }
    if (get(2) != null && get(3) != null && get(0) != null && get(1) != null) {
      l.append(",").append(formatLength(getFaceArea()));
    }
    if (get(4) != null && get(6) != null && get(5) != null && get(7) != null) {
      l.append(",").append(formatLength(getVolume()));
    }
    return l.toString();
  }

  public final void drawMeasurements(Canvas canvas) {
    if (get(0) != null && get(1) != null) {
      // Base edges turn solid from stage 3, when the base rectangle is fixed. Before that they are
      // dashed to show they are still moving.
      if (pointCount >= 3) {
        drawClippedSegment(canvas,
                get(0), get(1),
                null,
                null, true, true, "L=" + formatLength(getMeasuredLength()) + getUnitSuffix());
      } else {
        drawClippedDashedSegment(canvas,
                get(0), get(1),
                null,
                null, true, true, "L=" + formatLength(getMeasuredLength()) + getUnitSuffix());
      }
    }
    if (get(1) != null && get(2) != null) {
      if (pointCount >= 3) {
        drawClippedSegment(canvas,
                get(1), get(2),
                null,
                null, true, true, "W=" + formatLength(getWidth()) + getUnitSuffix());
      } else {
        drawClippedDashedSegment(canvas,
                get(1), get(2),
                null,
                null, true, true, "W=" + formatLength(getWidth()) + getUnitSuffix());
      }
    }
    if (get(2) != null && get(3) != null) {
      if (pointCount >= 3) {
        drawClippedSegment(canvas,
                get(2), get(3),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(2), get(3),
                null,
                null, true, true, null);
      }
    }
    if (get(3) != null && get(0) != null) {
      if (pointCount >= 3) {
        drawClippedSegment(canvas,
                get(3), get(0),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(3), get(0),
                null,
                null, true, true, null);
      }
    }
    // The area label sits on a segment joining the midpoints of edges 0–1 and 2–3, across the
    // middle of the base. The two false flags differ from the edge calls, which pass true.
    if (get(2) != null && get(3) != null && get(0) != null && get(1) != null) {
      if (pointCount >= 3) {
        drawClippedSegment(canvas,
                get(0).scale(.5f).add(get(1).scale(.5f)),
                get(2).scale(.5f).add(get(3).scale(.5f)), null,
                null, false, false, "A=" + formatLength(getFaceArea()) + getUnitSuffix() + superscript(2));
      } else {
        drawClippedDashedSegment(canvas,
                get(0).scale(.5f).add(get(1).scale(.5f)),
                get(2).scale(.5f).add(get(3).scale(.5f)), null,
                null, false, false, "A=" + formatLength(getFaceArea()) + getUnitSuffix() + superscript(2));
      }
    }
    if (get(4) != null && get(5) != null) {
      // Top edges and vertical edges are solid only at stage 4. During the height step they stay
      // dashed.
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(4), get(5),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(4), get(5),
                null,
                null, true, true, null);
      }
    }
    if (get(5) != null && get(6) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(5), get(6),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(5), get(6),
                null,
                null, true, true, null);
      }
    }
    if (get(6) != null && get(7) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(6), get(7),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(6), get(7),
                null,
                null, true, true, null);
      }
    }
    if (get(7) != null && get(4) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(7), get(4),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(7), get(4),
                null,
                null, true, true, null);
      }
    }
    // The volume label spans the midpoints of top edges 4–7 and 5–6.
    if (get(4) != null && get(6) != null && get(5) != null && get(7) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(4).scale(.5f).add(get(7).scale(.5f)),
                get(5).scale(.5f).add(get(6).scale(.5f)), null,
                null, false, false, "V=" + formatLength(getVolume()) + getUnitSuffix() + superscript(3));
      } else {
        drawClippedDashedSegment(canvas,
                get(4).scale(.5f).add(get(7).scale(.5f)),
                get(5).scale(.5f).add(get(6).scale(.5f)), null,
                null, false, false, "V=" + formatLength(getVolume()) + getUnitSuffix() + superscript(3));
      }
    }
    // The four vertical edges join each base corner to the top corner above it.
    if (get(0) != null && get(4) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(0), get(4),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(0), get(4),
                null,
                null, true, true, null);
      }
    }
    if (get(1) != null && get(5) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(1), get(5),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(1), get(5),
                null,
                null, true, true, null);
      }
    }
    if (get(2) != null && get(6) != null) {
      if (pointCount == 4) {
        // Edge 2–6 carries the H label, but its value comes from getDepth, which measures edge
        // 0–4. The two are equal because they share the same offset.
        drawClippedSegment(canvas,
                get(2), get(6),
                null,
                null, true, true, "H=" + formatLength(getDepth()) + getUnitSuffix());
      } else {
        drawClippedDashedSegment(canvas,
                get(2), get(6),
                null,
                null, true, true, "H=" + formatLength(getDepth()) + getUnitSuffix());
      }
    }
    if (get(3) != null && get(7) != null) {
      if (pointCount == 4) {
        drawClippedSegment(canvas,
                get(3), get(7),
                null,
                null, true, true, null);
      } else {
        drawClippedDashedSegment(canvas,
                get(3), get(7),
                null,
                null, true, true, null);
      }
    }
  }

  @Override
  public Vector3[] getEdgePoints() {
    // Corner 2 in anchor space, together with the plane normal.
    return new Vector3[]{ toAnchorSpace(get(2)), getNormal() };
  }

  @Override
  public Pose getAnchorPose() {
    // Returns null until hasAnchor is set. After that it returns whatever hitTest last stored.
    if (!hasAnchor) {
      return null;
    }
    return anchorPose2;
  }

  /**
   * Finds how high the screen point reaches above the base plane, measured on an upright plane at
   * heightTopPoint. The ray is flattened into the plane so the test plane faces the viewer, and
   * the height is returned as a world-rotated vector along the plane normal. It returns null when
   * the test plane is not hit.
   */
  public Vector3 hitTest(Vector2 touchPosition, Vector3 heightTopPoint) {

    Ray ray = RayCaster.unprojectRay(new Vector2(touchPosition.x, touchPosition.y), new Vector2(viewWidth, viewHeight), viewProjection);
    Pose planeCenterPose = plane.getCenterPose();

    // rotate to local vector
    Vector3 localDirection = new Vector3(planeCenterPose.inverse().rotateVector(ray.direction.toArray()));
    // localDirection and ray.direction are now the same object, so zeroing y and normalising below
    // also change the ray direction that is rotated back to world space.
    ray.direction = localDirection;
    // With y zeroed, the direction lies flat in the plane. For example, a local ray (0.6, −0.8, 0)
    // becomes (1, 0, 0) after normalising.
    localDirection.y = 0f; // Ignore the plane's normal vector
    localDirection.normalize();

    // rotate back to world vector
    ray.direction = new Vector3(planeCenterPose.rotateVector(ray.direction.toArray()));

    // set anchorpose
    Vector3 pos = toAnchorSpace(heightTopPoint);
    Vector3 up = getNormal();

    Vector3 a = new Vector3(up.x, up.y, up.z);
    Vector3 b = new Vector3(ray.direction.x, ray.direction.y, ray.direction.z);
    // Turns the plane normal onto the flattened view direction, so the pose built next stands
    // upright on the base plane with its normal pointing along the view.
    Quaternion q = Quaternion.rotationBetween(a, b);
    anchorPose2 = new Pose(pos.toArray(), new float[]{ q.x, q.y, q.z, q.w});

    // check for distance on rotated plane, as normal to anchor pose
    Pose hitPose = HitTester.hitTestPlane(viewProjection, anchorPose2, touchPosition, viewWidth, viewHeight);
    if (hitPose != null) {
      // The hit is measured in the plane centre's own frame, so index 1 is its height above the
      // plane.
      float localY = planeCenterPose.inverse().transformPoint(hitPose.getTranslation())[1];
      // if the local y position is below zero, set the current point to zero
      if (localY < 0) {
        // Hits below the plane give a zero offset, so the top corners never sink under the base.
        return rotateToWorld(new Vector3());
      }
      // For example, localY = 0.3 gives 0.3 along the plane normal, turned into world orientation.
      return rotateToWorld(up.times(localY));
    }
    return null;
  }

}
