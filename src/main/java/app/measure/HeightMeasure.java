/*
 * Measures a vertical height above a plane. start fixes point 0 at the anchor. Each anchor update
 * casts a ray from the screen centre against an upright plane through point 0, and keeps the part
 * of the hit that lies above the base plane. setTopPoint stores that offset as point 1 and its
 * length as height, which getMeasuredLength scales and the overlay draws.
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
 * Height shape.
 */
public class HeightMeasure extends MeasureRenderer {

  /**
   * Set by setTopPoint to an interpolation between point 1 and point 0 with factor .95, unless
   * userAdjusted is true.
   */
  public Vector3 heightOffset = new Vector3();
  /**
   * When true, setTopPoint leaves heightOffset unchanged.
   */
  public boolean userAdjusted = false;
  public Pose anchorPose3;
  /**
   * Length of the latest top offset, before unit scaling. It is 0 when the hit lies below the
   * plane.
   */
  public float height;
  public Vector3 topPoint;

  public HeightMeasure(int shapeType) {
    super(shapeType);
    // Starts at zero, so the increment in start makes it 1. Drawing stays dashed until pointCount
    // reaches 2.
    pointCount = 0;
  }

  @Override
  public ShapeType getDefaultMode() {
    return ShapeType.HEIGHT;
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
  public Vector3 getLastPoint() {
    return toAnchorSpace(get(1));
  }

  @Override
  public void start(Plane plane, Pose anchorPose, Session session) {
    super.start(plane, anchorPose, session);
    // only 1 point add to the list
    points.add(toWorldSpace(new Vector3(anchorPose.getTranslation())));
    pointCount++;
    // The pose argument is ignored: placeOnPlane aims from screenCenter at point 0.
    onAnchorUpdated(null);
    closed = true;
  }

  @Override
  public float getMeasuredLength() {
    return height * getUnitScale();
  }

  @Override
  public Vector3[] getEdgePoints() {
    return new Vector3[]{ toAnchorSpace(get(0)), getNormal() };
  }

  @Override
  public void onFrame(OverlayCanvas overlay) {
    drawMeasurements(overlay.getCanvas());
  }

  @Override
  public void onAnchorUpdated(Pose anchorPose) {
    placeOnPlane(screenCenter, get(0));
  }

  @Override
  public String getTitle() {
    return formatLength(getMeasuredLength());
  }

  public final void drawMeasurements(Canvas canvas) {
    if (get(0) != null && get(1) != null) {
      if (pointCount == 2) {
        drawClippedSegment(canvas,
                get(0), get(1),
                null,
                null, true, true, formatLength(getMeasuredLength()) + getUnitSuffix());
        return;
      }
      drawClippedDashedSegment(canvas,
              get(0), get(1),
              null,
              null, true, true, formatLength(getMeasuredLength()) + getUnitSuffix());
    }
  }

  public void setTopPoint(Vector3 newTopPoint) {
    // Point 1 is the base point plus the offset, so the drawn segment and height always agree.
    setPoint(1, get(0).add(newTopPoint));
    height = newTopPoint.length();
    topPoint = newTopPoint;
    if (!userAdjusted) {
      heightOffset.set(Vector3.lerp(get(1), get(0), .95f));
    }
  }

  // Casts a ray from the touch point against a plane standing on the base point and facing the camera
  public void placeOnPlane(Vector2 touchPoint, Vector3 heightTopPoint) {

    // Flattens the view ray into the base plane, then builds anchorPose3 at heightTopPoint, turned
    // so the plane normal maps onto that flattened direction. It hit-tests against that upright
    // pose. If there is no hit, point 1 and height keep their earlier values.
    Ray ray = RayCaster.unprojectRay(new Vector2(touchPoint.x, touchPoint.y), new Vector2(viewWidth, viewHeight), viewProjection);
    Pose planeCenterPose = plane.getCenterPose();

    // rotate to local vector
    Vector3 localDirection = new Vector3(planeCenterPose.inverse().rotateVector(ray.direction.toArray()));
    // localDirection and ray.direction are now the same object, so the y reset and normalise below
    // change the ray direction that is rotated back.
    ray.direction = localDirection;
    localDirection.y = 0f; // Ignore the plane's normal vector
    localDirection.normalize();

    // rotate back to world vector
    ray.direction = new Vector3(planeCenterPose.rotateVector(ray.direction.toArray()));

    // set anchorpose
    Vector3 pos = toAnchorSpace(heightTopPoint);
    Vector3 up = getNormal();

    Vector3 a = new Vector3(up.x, up.y, up.z);
    Vector3 b = new Vector3(ray.direction.x, ray.direction.y, ray.direction.z);
    Quaternion q = Quaternion.rotationBetween(a, b);
    anchorPose3 = new Pose(pos.toArray(), new float[]{ q.x, q.y, q.z, q.w});

    // check for distance on rotated plane, as normal to anchor pose
    Pose hitPose = HitTester.hitTestPlane(viewProjection, anchorPose3, touchPoint, viewWidth, viewHeight);
    if (hitPose != null) {
      // Index 1 of the hit in the plane centre's frame is its height above the plane.
      float localY = planeCenterPose.inverse().transformPoint(hitPose.getTranslation())[1];
      // if the local y position is below zero, set the current point to zero
      if (localY < 0) {
        // Hits below the plane collapse point 1 onto point 0 and set height to 0.
        setPoint(1, get(0).add(rotateToWorld(new Vector3())));
        height = 0;
        setTopPoint(rotateToWorld(new Vector3()));
        return;
      }
      // For example, a hit 1.2 above the plane gives an offset of 1.2 along the normal, and height
      // 1.2.
      setTopPoint(rotateToWorld(up.times(localY)));
    }
  }

  @Override
  public Pose getAnchorPose() {
    // Returns null until hasAnchor is set, and after that the pose from the latest placeOnPlane.
    if (!hasAnchor) {
      return null;
    }
    return anchorPose3;
  }
}
