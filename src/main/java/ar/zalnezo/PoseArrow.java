/*
 * Holds one ARCore pose and draws, around a point, a circle lying in the pose's local XZ plane, as
 * two open arcs on screen, plus a filled dot. buildArrowPaths walks the circle in local space,
 * maps each step back to world space and projects it with MeasureRenderer. It then rescales the
 * arcs about the projected centre to keep their screen radius between two limits, and stores that
 * factor in fitScale. drawPaths sizes the circle, sets the stroke width from camera distance and
 * draws in view coordinates scaled to the canvas.
 */
package ar.zalnezo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.measure.MeasureRenderer;

import com.google.ar.core.Pose;

import java.util.ArrayList;

import ar.PointRotator;

import geometry.Vector2;
import geometry.Vector3;


public class PoseArrow {

  /**
   * Sizes in pixels; these initial values hold until updateSizes replaces them with width-scaled
   * ones.
   */
  public static int baseSize = 20;
  /**
   * Only the width, 1080, is read, as the divisor for size scaling both here and in ArrowPainter.
   */
  public static Vector2 referenceSize = new Vector2( 1080f, 2148f );
  public static int minSize = 14;
  public static int lineSize = 18;

  public Pose pose, inversePose;
  public boolean isFlipped;
  public Vector3 translation, yAxis;
  /**
   * Last correction factor from buildArrowPaths; it is written only when a rescale happens, so
   * otherwise it keeps the previous value.
   */
  public float fitScale = 1f;

  public PoseArrow( Pose adjustedPose, boolean flipped ) {
    this.isFlipped = flipped;
    this.pose = adjustedPose;
    // Inverted once here so that each buildArrowPaths call can move world points into local space.
    this.inversePose = adjustedPose.inverse(); // precompute inverse pose
    this.yAxis = new Vector3( this.pose.getYAxis() );
    this.translation = new Vector3( this.pose.tx(), this.pose.ty(), this.pose.tz() );
  }

  /**
   * Width over 1080, capped at 1, multiplied by 10, 5 and 6. For example, a width of 540 gives 0.5
   * and sizes 5, 2 and 3 after truncation.
   */
  public static void updateSizes( int width, int height ) {
    float widthRatio = (float) width / referenceSize.x;
    if ( widthRatio > 1 ) widthRatio = 1;
    baseSize = (int) (10f * widthRatio);
    lineSize = (int) (5f * widthRatio);
    minSize = (int) (6f * widthRatio);
  }

  /**
   * baseSize up to 1 unit, then baseSize/distance, never below minSize. With sizes 10 and 6, a
   * distance of 1.25 gives 8, and a distance of 2 gives 5, which is raised to 6.
   */
  public static float computeSize( float distance ) {
    if ( distance < 1f )
      return baseSize;
    return Math.max( (float) baseSize / distance, minSize );
  }

  public void drawPaths( Canvas canvas, Vector3 pose, Vector3 reference, float baseRadius, float bigRadius, float smallRadius, Paint bigPaint, Paint smallPaint ) {
    Vector3 referencePoint = reference == null ? pose : reference; // for scaling and position
    Vector2 referenceScreenPoint = MeasureRenderer.projectToPoint( referencePoint );
    // World radius of the circle, for example 0.1 × 270 × 0.005 = 0.135 units.
    float bigStrokePts = baseRadius * bigRadius * 0.005f;
    // 180 sides gives 2° steps, and π/10 (18°) is the gap left at the start of each half circle.
    Path[] paths = buildArrowPaths( pose, bigStrokePts, bigRadius, smallRadius, 180, (float) (Math.PI / 10f) );
    float scaledRadius = baseRadius * 1.5f * (this.fitScale);
    MeasureRenderer.projectToPoint( referencePoint.plus( getYAxis().scale( scaledRadius ) ) ); // Line endpoint
    float distance = MeasureRenderer.cameraPosition.distance( this.translation );
    // The passed paint's width is replaced, using the camera's distance to this pose's translation
    // rather than to the pose argument.
    bigPaint.setStrokeWidth( computeSize( distance ) );
    Vector2 canvasScaling = new Vector2(
        (float) canvas.getWidth() / MeasureRenderer.viewWidth,
        (float) canvas.getHeight() / MeasureRenderer.viewHeight );
    canvas.save();
    canvas.scale( canvasScaling.x, canvasScaling.y );
    try {
      for ( Path path : paths )
        canvas.drawPath( path, bigPaint );  // Draw the paths of the arrow
      // Dot radius follows the stroke, so an 8 px width gives a 10 px dot.
      canvas.drawCircle( referenceScreenPoint.x, referenceScreenPoint.y, bigPaint.getStrokeWidth() * 1.25f, smallPaint );
    } catch ( Exception e ) {
      e.printStackTrace();
    }
    canvas.restore();
  }

  public Vector3 getYAxis() {
    return this.yAxis;
  }

  public Vector3 getTranslation() {
    return this.translation;
  }

  public Path[] buildArrowPaths( Vector3 worldPosition, float strokePts, float headLength, float lineLength, int sides, float offsetAngleShift ) {
    // Transform the world position into the pose's local space
    float[] posePosition = this.inversePose.transformPoint( worldPosition.toArray() );
    // Extract X and Z coordinates from the transformed position
    Vector2 poseCenter = new Vector2( posePosition[0], posePosition[2] );
    Vector2 geometryMidpoint = MeasureRenderer.projectToPoint( worldPosition ); // Project the world position onto the screen
    // The start lies strokePts along local X from the centre, which makes strokePts the circle's
    // radius.
    Vector2 rotatingPoint = poseCenter.plus( new Vector2( strokePts, 0 ) );
    float[] convertedToArPoint = new float[] { rotatingPoint.x, 0, rotatingPoint.y };
    // Local height is set to 0, so the circle lies in the pose's own XZ plane rather than at
    // worldPosition's height.
    convertedToArPoint = this.pose.transformPoint( convertedToArPoint );
    Vector2 poseEdgePoint = MeasureRenderer.projectToPoint( new Vector3( convertedToArPoint ) );
    ArrayList<Vector2> leftPoints = new ArrayList<>(), rightPoints = new ArrayList<>();
    float radialIncrement = (float) (2 * Math.PI / sides);
    // Seeded with the start point's screen distance, so the loop keeps the largest radius seen.
    float maxExtent = poseEdgePoint.distance( geometryMidpoint );
    for ( float tAngle = 0; true; ) {
      if ( !(tAngle < 2 * Math.PI) )
        break;
      // The point is rotated before it is recorded, so each stored point sits one step further
      // round than its tAngle.
      rotatingPoint = PointRotator.rotateClockwise( poseCenter, rotatingPoint, radialIncrement );
      convertedToArPoint = new float[] { rotatingPoint.x, 0, rotatingPoint.y };
      convertedToArPoint = this.pose.transformPoint( convertedToArPoint );
      Vector2 projectedRotationPoint = MeasureRenderer.projectToPoint( new Vector3( convertedToArPoint ) );
      float distanceToEdge = projectedRotationPoint.distance( geometryMidpoint );
      if ( maxExtent < distanceToEdge )
        maxExtent = distanceToEdge;
      // Points from 18° to below 180° form one arc, and points from 198° onward form the other,
      // leaving two 18° gaps.
      if ( tAngle >= offsetAngleShift && tAngle < Math.PI )
        leftPoints.add( projectedRotationPoint ); // first half of the circle
      else if ( tAngle >= offsetAngleShift + Math.PI )
        rightPoints.add( projectedRotationPoint ); // second half of the circle
      tAngle += radialIncrement; // Update angle offset
    }
    // Rescale the outline when its extent lies outside [lineLength, headLength]
    if ( !(Float.compare( maxExtent, headLength ) <= 0 && maxExtent >= lineLength) ) {
      // Shrinks an outline larger than headLength or grows one smaller than lineLength. For
      // example, an extent of 400 with a limit of 270 gives 0.675, and an extent of 20 with a
      // lineLength of 41.5 gives 2.075.
      float correctionFactor = (Float.compare( maxExtent, headLength ) > 0) ? headLength / maxExtent : lineLength / maxExtent;
      this.fitScale = correctionFactor;
      // Adjust left and right paths based on correction factor
      for ( Vector2 point : leftPoints ) {
        Vector2 correctedPoint = point.minus( geometryMidpoint ); // Offset from the midpoint
        correctedPoint = correctedPoint.scale( correctionFactor ); // Scale the offset
        // Moves each stored point in place, toward or away from the projected centre.
        point.set( geometryMidpoint.plus( correctedPoint ) ); // Adjust position
      }
      for ( Vector2 point : rightPoints ) {
        Vector2 correctedPoint = point.minus( geometryMidpoint ); // Offset from the midpoint
        correctedPoint = correctedPoint.scale( correctionFactor ); // Scale the offset
        point.set( geometryMidpoint.plus( correctedPoint ) ); // Adjust position
      }
    }
    Path leftArea = new Path(), rightArea = new Path();
    for ( int i = 0; i < leftPoints.size(); i++ ) {
      Vector2 point = leftPoints.get( i );
      final float px = point.x;
      final float py = point.y;
      // The first point starts the path and later ones extend it; with no close(), the gaps stay
      // open, and an empty list leaves an empty path.
      if ( i == 0 )
        leftArea.moveTo( px, py );
      else
        leftArea.lineTo( px, py );
    }
    for ( int i = 0; i < rightPoints.size(); i++ ) {
      Vector2 point = rightPoints.get( i );
      final float px = point.x;
      final float py = point.y;
      if ( i == 0 )
        rightArea.moveTo( px, py );
      else
        rightArea.lineTo( px, py );
    }
    return new Path[] { leftArea, rightArea };
  }

}
