/*
 * Draws screen-space overlays for an AR measuring view: a hovered pose arrow with a centre dot,
 * and a heading guide that starts at the camera position. Both drawing methods project world
 * points with ScreenProjection, using the view-projection matrix and view size held in
 * MeasureRenderer. Each returns early when its key point is not in front of the camera. Each draws
 * in view coordinates by scaling the canvas to its real size between save and restore. All paints
 * and stroke widths are static and shared, so a width change made in one call persists into later
 * calls.
 */
package ar.zalnezo;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.measure.MeasureRenderer;

import app.ruler.arhit.PlaneHit;

import ar.PointRotator;
import ar.ScreenProjection;
import ar.ScreenProjection.ScreenPosition;

import geometry.Vector2;
import geometry.Vector3;


public class ArrowPainter {

  /**
   * Stroke widths in pixels for a screen at least as wide as PoseArrow.referenceSize;
   * updateSizesForScreen scales them down for narrower screens.
   */
  public static int thinStroke = 6;
  public static int thickStroke = 8;
  public static int dashStroke = 4;
  public static int tinyStroke = 3;

  public static Paint fillPaint, strokePaint, circlePaint, blueStrokePaint, redPaint, baseStrokePaint, solidPaint, dashedPaint, thinPaint;
  /**
   * Unit vector halfway between the X and Z axes, each component being 1/√2 (about 0.7071);
   * diagonalYZ is the same between Y and Z.
   */
  public static Vector3 diagonalXZ = new Vector3( 0.70710678118654757f, 0.0f, 0.70710678118654757f );
  public static Vector3 diagonalYZ = new Vector3( 0.0f, 0.70710678118654757f, 0.70710678118654757f );
  /**
   * Multiplies the 0.1 base radius that drawArrow passes to PoseArrow.drawPaths.
   */
  public static float scale = 1.0f;
  public static int baseColor = 0xFF34C760; // (52, 199, 96)

  static {
    // Initialize fill paint
    fillPaint = new Paint();
    fillPaint.setColor( baseColor );
    fillPaint.setStyle( Paint.Style.FILL );
    fillPaint.setAntiAlias( true );
    // Initialize stroke paint
    strokePaint = new Paint();
    strokePaint.setColor( 0xFFFFFFFF );
    strokePaint.setStyle( Paint.Style.STROKE );
    strokePaint.setStrokeWidth( thickStroke );
    strokePaint.setAntiAlias( true );
    strokePaint.setStrokeCap( Paint.Cap.ROUND );
    // Initialize circle paint
    circlePaint = new Paint( strokePaint );
    circlePaint.setStyle( Paint.Style.FILL );
    circlePaint.setAntiAlias( true );
    // Initialize blue stroke paint
    blueStrokePaint = new Paint();
    blueStrokePaint.setColor( 0xFF0000FF );
    blueStrokePaint.setStyle( Paint.Style.STROKE );
    blueStrokePaint.setStrokeWidth( thinStroke );
    blueStrokePaint.setAntiAlias( true );
    // Initialize red paint
    redPaint = new Paint( blueStrokePaint );
    redPaint.setColor( 0xFFFF0000 );
    // Initialize base stroke paint
    baseStrokePaint = new Paint( blueStrokePaint );
    baseStrokePaint.setColor( baseColor );
    // Initialize solid paint
    solidPaint = new Paint( strokePaint );
    solidPaint.setStyle( Paint.Style.FILL );
    // Initialize dashed paint
    dashedPaint = new Paint();
    dashedPaint.setStrokeWidth( dashStroke );
    dashedPaint.setColor( 0xFFFFFFFF ); // White color
    dashedPaint.setStyle( Paint.Style.STROKE );
    dashedPaint.setAntiAlias( true );
    dashedPaint.setPathEffect( new DashPathEffect( new float[] {10, 20}, 0 ) ); // Dash pattern: 10px dash, 20px gap
    // Initialize thin paint
    thinPaint = new Paint( strokePaint );
    thinPaint.setColor( 0xFFFFFFFF );
    thinPaint.setStrokeWidth( tinyStroke );
  }

  public static void drawArrow( Canvas canvas, Vector3 reference, Vector3 origin, PoseArrow hoveredArrow, PlaneHit hitResult ) {
    if (canvas == null || hoveredArrow == null) return;
    // The arrow is placed from the hovered pose and the plane hit, while reference only feeds the
    // distance used for the stroke width.
    Vector3 endPos = new Vector3( hoveredArrow.getTranslation());
    Vector3 startPos = new Vector3( hitResult.pose.getTranslation());
    float distance = reference.distance( endPos );
    strokePaint.setStrokeWidth( scaledStrokeWidth( distance ) );
    // screen projections
    ScreenPosition projectedEnd = ScreenProjection.projectToScreen( MeasureRenderer.viewProjection, endPos, MeasureRenderer.viewWidth, MeasureRenderer.viewHeight );
    // Nothing is drawn when the arrow's position is not in front of the camera. Otherwise, on a
    // canvas whose short side is 1080, the arrow's size limits are 1080/4 = 270 and 1080/26 ≈
    // 41.5. Above 1500 the larger limit drops to a seventh, for example 1600/7 ≈ 229.
    if ( !projectedEnd.isForward ) return;
    // draw arrow
    if ( Math.min( canvas.getHeight(), canvas.getWidth() ) > 1500 )
      hoveredArrow.drawPaths( canvas, startPos, origin, 0.1f * scale, Math.min( canvas.getWidth(), canvas.getHeight() ) / 7f, Math.min( canvas.getWidth(), canvas.getHeight() ) / 26f, strokePaint, solidPaint );
    else
      hoveredArrow.drawPaths( canvas, startPos, origin, 0.1f * scale, Math.min( canvas.getWidth(), canvas.getHeight() ) / 4f, Math.min( canvas.getWidth(), canvas.getHeight() ) / 26f, strokePaint, solidPaint );
  }

  public static void drawHeadingGuide( Canvas canvas, Vector3 cameraPosition, Vector3[] ourTransform ) {
    if (canvas == null) return;
    int maxDimension = Math.max( canvas.getWidth(), canvas.getHeight() );
    int minDimension = Math.min( canvas.getWidth(), canvas.getHeight() );
    ScreenPosition normalStart = ScreenProjection.projectToScreen( MeasureRenderer.viewProjection, ourTransform[0], MeasureRenderer.viewWidth, MeasureRenderer.viewHeight );
    ScreenPosition startPoint = ScreenProjection.projectToScreen( MeasureRenderer.viewProjection, cameraPosition, MeasureRenderer.viewWidth, MeasureRenderer.viewHeight );
    // The heading is ourTransform[1] scaled to a quarter unit and added to the camera position;
    // only its projected direction matters, because the length is reset below.
    ScreenPosition endPoint = ScreenProjection.projectToScreen( MeasureRenderer.viewProjection, cameraPosition.plus( ourTransform[1].times( 0.25f ) ), MeasureRenderer.viewWidth, MeasureRenderer.viewHeight );
    Vector2 delta = endPoint.point.minus( startPoint.point );
    // Returns when the start point is flagged as not forward; the end point's flag is not checked.
    if ( !startPoint.isForward ) return;
    float lengthScale = minDimension / 4f;
    // Sets the projected heading to a length of a quarter of the shorter canvas side, for example
    // 1080/4 = 270.
    endPoint.point = startPoint.point.plus( delta.times( lengthScale / (float) Math.hypot( delta.x, delta.y ) ) );
    // Each arrowhead side is a fifth of the guide length, for example 270/5 = 54.
    float arrowLength = lengthScale / 5f;
    Vector2 arrowDirection = startPoint.point.minus( endPoint.point );
    // Gives the point arrowLength back from the tip, along the line toward the start. Rotating it
    // by ±30° about the tip yields the two base corners of the arrowhead triangle.
    arrowDirection = arrowDirection.times( arrowLength / (float) Math.hypot( arrowDirection.x, arrowDirection.y ) ).plus( endPoint.point );
    Vector2 rotatedPoint1 = PointRotator.rotateCounterClockwise( endPoint.point, arrowDirection, 0.5235987755982988f ); // +30 degrees
    Vector2 rotatedPoint2 = PointRotator.rotateCounterClockwise( endPoint.point, arrowDirection, -0.5235987755982988f ); // -30 degrees
    Path arrowheadPath = new Path();
    arrowheadPath.moveTo( endPoint.point.x, endPoint.point.y ); // Arrow tip
    arrowheadPath.lineTo( rotatedPoint1.x, rotatedPoint1.y );
    arrowheadPath.lineTo( rotatedPoint2.x, rotatedPoint2.y );
    arrowheadPath.close();
    // Points are in view coordinates, so the canvas is scaled by canvas size over view size, for
    // example 2160/1080 = 2 horizontally. Save and restore keep that scale out of later drawing.
    Vector2 canvasScaling = new Vector2(
        (float) canvas.getWidth() / MeasureRenderer.viewWidth,
        (float) canvas.getHeight() / MeasureRenderer.viewHeight );
    canvas.save();
    canvas.scale( canvasScaling.x, canvasScaling.y );
    try {
      canvas.drawLine( startPoint.point.x, startPoint.point.y, endPoint.point.x, endPoint.point.y, baseStrokePaint );
      canvas.drawCircle( startPoint.point.x, startPoint.point.y, 10, fillPaint );
      canvas.drawPath( arrowheadPath, fillPaint );
    } catch ( Exception e ) {
      // Drawing errors are printed and swallowed, so the restore below still runs.
      e.printStackTrace();
    }
    canvas.restore();
  }

  /**
   * Thins the stroke with distance: thickStroke up to 1 unit, then thickStroke/distance, never
   * below tinyStroke. With the default widths, a distance of 2 gives 8/2 = 4. A distance of 4
   * gives 2, which is raised to 3.
   */
  public static float scaledStrokeWidth( float distance ) {
    if ( distance < 1.0f )
      return thickStroke;
    return Math.max( (float) thickStroke / distance, tinyStroke );
  }

  /**
   * Ratio is screen width over 1080, capped at 1 so widths never grow, and the int casts truncate.
   * For example, a width of 720 gives 0.667 and widths 4, 5, 2 and 2. Paints built in the static
   * block keep the widths they were given there.
   */
  public static void updateSizesForScreen( int screenWidth, int screenHeight ) {
    float widthRatio = (float) screenWidth / PoseArrow.referenceSize.x;
    if ( widthRatio > 1.0f )
      widthRatio = 1.0f;
    thinStroke = (int) (6f * widthRatio);
    thickStroke = (int) (8f * widthRatio);
    tinyStroke = (int) (3f * widthRatio);
    dashStroke = (int) (4f * widthRatio);
  }

}
