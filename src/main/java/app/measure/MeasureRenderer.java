/*
 * Draws one AR measurement as a 2D overlay: 3D points are projected to the view, cut at the
 * camera's near plane and at the view edges, and drawn as solid or dotted segments with end dots
 * and rotated text labels. Static fields hold the camera and view state that updateViewport
 * refreshes for every renderer. Each instance keeps its own anchor pose, matrices, points and step
 * state. updateViewport must run before start, updateMatrices or any drawing, because those read
 * the shared camera position, axes and matrices. Subclasses supply the mode, point counts, title
 * and measured length, and the OFF, PROCESS and END states move through start, advance, undoPoint
 * and finish.
 */
package app.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.text.TextPaint;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import app.ruler.arhit.OverlayCanvas;
import app.ruler.arhit.PlaneHit;
import app.ruler.arhit.Ray;
import app.ruler.arhit.RayCaster;
import ar.PoseUtils;
import ar.RayIntersector;
import ar.ScreenProjection;
import ar.TextMeasure;
import ar.zalnezo.PoseArrow;
import geometry.Vector2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MeasureRenderer {
	public final float baseTextSize = 50.0f;
	public final float baseStrokeWidth = 4.0f;
	public MeasureState state;
	public final TextPaint textPaint;
	public final Paint fillPaint;
	public final Paint strokePaint;
	public final Paint backgroundPaint;
	public final Paint dotPaint;
	public final Paint whiteTextPaint;
	public final Paint outlinePaint;
	public final Paint accentPaint;
	public final TextPaint labelTextPaint;
	public final Paint textBackgroundPaint;
	public final Paint dashPaint;
	/**
	 * Camera position and axes passed through inversePose; updateMatrices recomputes them.
	 */
	public Vector3 cameraInAnchor;
	public Vector3 xAxisInAnchor;
	public Vector3 yAxisInAnchor;
	public Vector3 zAxisInAnchor;
	/**
	 * Shared by every renderer and replaced each time updateViewport runs; null until it first
	 * runs.
	 */
	public static Vector3 cameraPosition;
	public static Vector3 cameraZAxis;
	public static Vector3 cameraYAxis;
	public static Vector3 cameraXAxis;
	public static Vector2 screenCenter;
	public final int lineColor;
	/**
	 * Points can outnumber pointCount, because some modes store several points per user step; this
	 * is why undoPoint removes them in pairs or fours.
	 */
	public List<Vector3> points;
	public int maxPoints;
	public static int viewWidth;
	public static int viewHeight;
	public static float nearClip;
	public final int noValue = -1;
	public static final Vector3 upVector = new Vector3(0, 1, 0);
	/**
	 * updateViewport replaces these two arrays with the caller's arrays rather than copying them,
	 * so later writes by the caller show up here.
	 */
	public static float[] projectionMatrix = new float[16];
	public static float[] viewMatrix = new float[16];
	/**
	 * Per-instance product that updateMatrices builds from the projection, anchor and view
	 * matrices; the draw helpers project with it, while projectPoint uses the shared
	 * viewProjection.
	 */
	public float[] modelViewProjection = new float[16];
	public static float[] viewProjection = new float[16];
	public static Pose cameraPose;
	public static float baseWidth = 60.0f;
	public static float baseHeight = 80.0f;
	/**
	 * volatile makes a write from one thread visible to later reads on other threads; getUnitScale
	 * resets a null value to CENTIMETERS.
	 */
	public static volatile LengthUnit unitSystem = LengthUnit.CENTIMETERS;
	public static float labelPadding = 15.0f;
	public static float strokeWidth = 6f;
	public ShapeType measureMode;
	public static Vector2 screenSize = new Vector2();
	public  static float  aspectRatio;
	public static float aspectDelta;
	public static Vector2 viewSize = new Vector2();
	public static float viewAspect;
	/**
	 * Widens the visible area on every side for isOnScreen and for the edge segments; at 0 a point
	 * must lie strictly inside the view.
	 */
	public static float viewMargin = 0.0f;
	/**
	 * Unit normals built from adjacent corner rays; updateViewport overwrites them in place.
	 */
	public static Vector3 topLine = new Vector3();
	public static Vector3 bottomLine = new Vector3();
	public static Vector3 leftLine = new Vector3();
	public static Vector3 rightLine = new Vector3();
	public Pose inversePose;
	public List<ScreenProjection.ScreenPosition> projectedPoints;
	public static float boxPaddingX=16.0f;
	public static float boxPaddingY=12.0f;
	public boolean hasAnchor;
	public Pose anchorPose;
	public Plane plane;
	public Anchor anchor;
	/**
	 * Counts user steps and is moved by advance and undoPoint; it can differ from points.size().
	 */
	public int pointCount;
	public boolean closed;
	/**
	 * Scratch bounds shared by every label method; each one measures into it before reading it.
	 */
	public Rect textBounds = new Rect();
	/**
	 * Column-major 4x4 copy of the anchor pose, written by updateAnchorPose.
	 */
	public float[] anchorMatrix = new float[16];
	public float[] modelViewMatrix = new float[16];
	/**
	 * Paints are built from lineColor and the current static sizes. outlinePaint and dashPaint
	 * read strokeWidth only here, so a later updateScreenSize does not change renderers built
	 * earlier. getMaxPoints and getDefaultMode run before any subclass field initializer, so
	 * overrides should not depend on subclass fields.
	 */
	public MeasureRenderer(final int lineColor) {
		this.lineColor = lineColor;
		state = MeasureState.OFF;

		// Create a Paint object for drawing with exact measurement value.
		textPaint = new TextPaint();

		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFF6E6E6E);
		textPaint.setTextSize(baseTextSize);

		// Copies textPaint, including its size, so drawLabelWithBox can measure with textPaint and
		// then draw with this paint.
		labelTextPaint = new TextPaint(textPaint);
		labelTextPaint.setColor(0xFF6E6E6E);
		

		// Fill paint for the point markers.
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(lineColor);
		fillPaint.setStyle(Style.FILL);

		// Copy of fillPaint that differs only in colour.
		accentPaint = new Paint(fillPaint);
		accentPaint.setColor(Color.GREEN);
		strokePaint = new Paint();
		strokePaint.setColor(lineColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(baseStrokeWidth);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(lineColor);
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setAntiAlias(true);
		// setColor after setAlpha replaces the alpha too, which leaves opaque white.
		textBackgroundPaint = new Paint(backgroundPaint);
		textBackgroundPaint.setAlpha(255);
		textBackgroundPaint.setColor(Color.WHITE);
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(lineColor);
		dotPaint.setStyle(Style.FILL);
		whiteTextPaint = new Paint();
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setColor(Color.WHITE);
		whiteTextPaint.setTextSize(50);
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(lineColor);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeWidth(strokeWidth);
		dashPaint = new Paint(outlinePaint);
		dashPaint.setColor(0xFFE7E7E7);
		// Stamp shape for the dotted line: a circle of radius 4, repeated every 15 pixels along
		// the path with no phase offset and translated rather than rotated.
		Path path = new Path();
		path.moveTo(0,0);
		path.addCircle(0,0,4f,Path.Direction.CCW);
		dashPaint.setPathEffect(new PathDashPathEffect(path,15.0f,0.0f,PathDashPathEffect.Style.TRANSLATE));
		// Sets the initial capacity only; a negative value makes the ArrayList constructor throw.
		maxPoints =getMaxPoints();
		points = new ArrayList<>(maxPoints);
		measureMode = getDefaultMode();
		pointCount = 0;

	}
	
	public static String formatLength(float valueInUnit){
		return formatLengthIn(valueInUnit, unitSystem);
	}
	
	/**
	 * Rounds with Math.round and returns bare digits with no suffix: 12.5 gives "13" and 12.49
	 * gives "12".
	 */
	public static String formatLengthIn(float valueInUnit, LengthUnit u){
		long value = Math.round(valueInUnit);
		return value + "";
	}
	
	/**
	 * A null unit would make the switch in unitScale throw NullPointerException, so it is reset to
	 * CENTIMETERS first.
	 */
	public static float getUnitScale(){
		if(unitSystem == null)
			unitSystem = LengthUnit.CENTIMETERS;
		return unitScale(unitSystem);
	}
	
	/**
	 * Factor from metres to the unit, since METERS maps to 1. For example, 0.25 m times 100 gives
	 * 25 cm, and times 39.37008 gives about 9.84 in. Any unlisted constant falls back to 1.
	 */
	public static float unitScale(LengthUnit u){
		switch(u){
		case CENTIMETERS: return 100;
		case MILLIMETERS: return 1000;
		case METERS: return 1;
		case INCHES: return 39.37008f;
		case FOOT: return 3.28084f;
		case YARD: return 1.0936133f;
		}
		return 1;
	}
	
	public static String getUnitSuffix(){
		return unitSuffix(unitSystem);
	}
	
	/**
	 * Each suffix starts with a space so it can go straight after formatLength, as in "25" + "
	 * cm"; an unlisted constant gives an empty suffix.
	 */
	public static String unitSuffix(LengthUnit u){
		switch(u){
			case CENTIMETERS: return " cm";
			case MILLIMETERS: return " mm";
			case METERS: return " m";
			case INCHES: return " in";
			case FOOT: return " ft";
			case YARD: return " yd";
		}
		return "";
	}
	
	/**
	 * Covers 0 to 14; every other value, including negatives, returns the same string as 0.
	 */
	public static String superscript(int n){
		switch(n){
		case 0: return "⁰";
		case 1: return "ⁱ";
		case 2: return "²";
		case 3: return "³";
		case 4: return "⁴";
		case 5: return "⁵";
		case 6: return "⁶";
		case 7: return "⁷";
		case 8: return "⁸";
		case 9: return "⁹";
		case 10: return "ⁱ⁰";
		case 11: return "ⁱⁱ";
		case 12: return "ⁱ²";
		case 13: return "ⁱ³";
		case 14: return "ⁱ⁴";
		default:
			return "⁰";
		}
	}

	public void finish(){
		state = MeasureState.END;
	}



	/**
	 * Chooses where a segment's label goes. When both ends are on screen it uses the 3D midpoint;
	 * otherwise it uses the midpoint of the visible part, projected with modelViewProjection.
	 * Returns null when both ends are behind the camera, when near-plane clipping yields nothing,
	 * or when clipToScreen finds no edge crossing.
	 */
	public LabelPlacement placeLabel(Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1screen,
                                     ScreenProjection.ScreenPosition p2screen) {
        if ( ! (p1screen.isForward || p2screen.isForward)) return null;
        Vector3 screenCenter = Vector3.lerp(p1, p2, 0.5f);
		Vector2 labelPoint = new Vector2();
		// These flags come from the unclipped positions and are passed on as they are, so
		// clipToScreen keeps or replaces each end by its original visibility.
		boolean[] onScreen = new boolean[2];
		onScreen[0] = isOnScreen(p1screen);
		onScreen[1] = isOnScreen(p2screen);
		boolean bothOnScreen = onScreen[0] && onScreen[1];
		if ( ! bothOnScreen) {
            // Endpoints go through toAnchorSpace here and come back through toWorldSpace after
            // clipping; the two apply a pose and its inverse, so they undo each other.
            Vector3[] localPoints = new Vector3[] {toAnchorSpace(p1), toAnchorSpace(p2)};
            if (!p1screen.isForward || !p2screen.isForward) {
                // cut the segment at the near plane before clipping to the screen edges
                List<Vector3> clipped = clipPoints(Arrays.asList(p1, p2), Arrays.asList(p1screen, p2screen));
                // For a two-point input with one end in front, clipPoints returns two points; an
                // empty list means the intersection threw.
                if (clipped.size() == 0) return null;
                localPoints[0].setFrom(toAnchorSpace(clipped.get(0)));
                localPoints[1].setFrom(toAnchorSpace(clipped.get(1)));
                // Reprojected with the shared viewProjection, so the edge test works on the
                // near-plane point rather than on a position behind the camera.
                p1screen = projectPoint(localPoints[0]);
                p2screen = projectPoint(localPoints[1]);
            }
			Vector3[] clippedLocal = clipToScreen(localPoints, new ScreenProjection.ScreenPosition[]{p1screen, p2screen}, onScreen);
			if (clippedLocal == null) return null;
			// If clipToScreen paired only one edge hit, one entry is null and the label stays at
			// the unclipped midpoint.
			if (clippedLocal[0] != null && clippedLocal[1] != null)
				screenCenter = toWorldSpace(Vector3.lerp(clippedLocal[0], clippedLocal[1], 0.5f));
		}
		// Projected with the per-renderer modelViewProjection, so the label point is in view
		// pixels.
		ScreenProjection.ScreenPosition _screenPosition = ScreenProjection.projectToScreen(modelViewProjection, screenCenter,
                viewWidth, viewHeight);

		labelPoint.setFrom(_screenPosition.point);
		return new LabelPlacement(screenCenter, labelPoint);
	}


	/**
	 * Puts the label at the projected 3D midpoint with no clipping. It never returns null, so the
	 * label can land off screen or behind the camera.
	 */
	public LabelPlacement placeLabelSimple(Vector3 p1, Vector3 p2) {
		Vector3 screenCenter = Vector3.lerp(p1, p2, 0.5f);
		Vector2 labelPoint = new Vector2();
		ScreenProjection.ScreenPosition _screenPosition = ScreenProjection.projectToScreen(modelViewProjection, screenCenter,
				viewWidth, viewHeight);

		labelPoint.setFrom(_screenPosition.point);

		return new LabelPlacement(screenCenter, labelPoint);
	}
	/**
	 * Trims a two-point segment to the view rectangle widened by viewMargin, using the static edge
	 * segments from updateViewport. RayIntersector.hitTestWorld maps each 2D edge crossing back to
	 * a 3D point on the segment. Returns the input array when both ends test on screen, and null
	 * when no edge gives a crossing or a 3D hit.
	 */
	public static Vector3[] clipToScreen(Vector3[] worldSpacePoints, final ScreenProjection.ScreenPosition[] screenPoints, boolean[] pointOnScreen){
		boolean p1OnScreen = isOnScreen(screenPoints[0]);
		boolean p2OnScreen = isOnScreen(screenPoints[1]);
		if (p1OnScreen && p2OnScreen)
			return worldSpacePoints;
		Vector2 topIntersection = RayIntersector.intersectFromPositions(topEdge, screenPoints);
		Vector2 bottomIntersection = RayIntersector.intersectFromPositions(bottomEdge, screenPoints);
		Vector2 leftIntersection = RayIntersector.intersectFromPositions(leftEdge, screenPoints);
		Vector2 rightIntersection = RayIntersector.intersectFromPositions(rightEdge, screenPoints);
		Vector3 otherClip = null;
		if (leftIntersection == null && bottomIntersection == null && rightIntersection == null && topIntersection == null)
			return null;

		Vector3 topClip = RayIntersector.hitTestWorld(topIntersection, worldSpacePoints[0], worldSpacePoints[1]);
		Vector3 bottomClip = RayIntersector.hitTestWorld(bottomIntersection, worldSpacePoints[0], worldSpacePoints[1]);
		Vector3 leftClip = RayIntersector.hitTestWorld(leftIntersection, worldSpacePoints[0], worldSpacePoints[1]);
		Vector3 rightClip = RayIntersector.hitTestWorld(rightIntersection, worldSpacePoints[0], worldSpacePoints[1]);
		if (topClip == null && bottomClip == null && leftClip == null && rightClip == null)
			return null;
		// pick the first edge hit in the order top, left, right, bottom
		Vector3 defaultClip = null;
		// The first crossing in the order top, left, right, bottom becomes the replacement end.
		// For example, a segment whose start is on screen and which leaves through the top returns
		// {start, topClip}.
		if (topIntersection != null) defaultClip = topClip;
		else if (leftIntersection != null) defaultClip = leftClip;
		else if (rightIntersection != null) defaultClip = rightClip;
		else if (bottomIntersection != null) defaultClip = bottomClip;
		// When both ends are off screen, later checks overwrite earlier ones, so the partner is
		// the last differing hit in the order top, bottom, left, right. A segment crossing top and
		// right yields {topClip, rightClip}; with only one crossing the partner stays null.
		if (!pointOnScreen[0] && !pointOnScreen[1]) {
			// both ends off screen: pair the default hit with another edge hit
			if (topIntersection != null && topClip != null && !topClip.sameAs(defaultClip))
				otherClip = topClip;
			if (bottomIntersection != null && bottomClip != null && !bottomClip.sameAs(defaultClip))
				otherClip = bottomClip;
			if (leftIntersection != null && leftClip != null && !leftClip.sameAs(defaultClip))
				otherClip = leftClip;
			if (rightIntersection != null && rightClip != null && !rightClip.sameAs(defaultClip))
				otherClip = rightClip;
			return new Vector3[]{defaultClip, otherClip};
		}
		else if (pointOnScreen[0] && !pointOnScreen[1])
			return new Vector3[]{worldSpacePoints[0], defaultClip};
		else if (!pointOnScreen[0] && pointOnScreen[1])
			return new Vector3[] {defaultClip, worldSpacePoints[1]};
		else return worldSpacePoints;
	}

	/**
	 * Edge segments of the widened view in pixels, set by updateViewport; clipToScreen needs them,
	 * and they are null until updateViewport runs.
	 */
	public static Vector2 topEdge[], leftEdge[], rightEdge[], bottomEdge[];
	
	/**
	 * Uses the shared viewProjection, not the per-renderer modelViewProjection that the draw
	 * methods use.
	 */
	public static ScreenProjection.ScreenPosition projectPoint(Vector3 point){
		return ScreenProjection.projectToScreen(viewProjection, point, viewWidth, viewHeight);
	}

	public static Vector2 projectToPoint(Vector3 point){
		return ScreenProjection.projectToScreen(viewProjection, point, viewWidth, viewHeight).point;
	}
	
	/**
	 * True only for a HEIGHT or CUBE renderer that is closed and has not reached END; null and
	 * every other mode give false.
	 */
	public static boolean isMeasuringLive(MeasureRenderer r){
		if(r == null) return false;
		if(r.measureMode == ShapeType.HEIGHT &&
				r.state != MeasureState.END &&
				r.isClosed())
			return true;
		if(r.measureMode == ShapeType.CUBE &&
				r.state != MeasureState.END &&
				r.isClosed()
		)
			return true;
		return false;
	}
	
	/**
	 * Straight-line distance in world units from the hit pose to the camera position stored by
	 * updateViewport; -1 marks a missing hit, pose or camera position.
	 */
	public static float distanceFromCamera(PlaneHit planeHit){
		if(planeHit == null || planeHit.pose == null || cameraPosition == null) return -1;
		Pose pose = planeHit.pose;
		Vector3 planePose = new Vector3(pose.getTranslation());
		float dx = (planePose.distance(cameraPosition));
		return dx;
	}

	public boolean isEmpty(){
		return points.size() == 0;
	}

	/**
	 * The bounds are strict, so with viewMargin 0 a point at x = 0 or x = viewWidth counts as off
	 * screen, and any point behind the camera is off screen.
	 */
	public static boolean isOnScreen(ScreenProjection.ScreenPosition position){
		Vector2 screen = position.point;
		return position.isForward &&
				(screen.x > -viewMargin && screen.x < viewWidth + viewMargin) &&
				(screen.y > -viewMargin && screen.y < viewHeight + viewMargin);
	}
	
	public static float dotRadius;
	/**
	 * Scale is the width relative to PoseArrow.referenceSize.x, capped at 1, so sizes shrink on
	 * narrow views but never grow. A view half the reference width gives scale 0.5: labelPadding
	 * 7.5, strokeWidth 3, boxPaddingX 8, and 6 for both boxPaddingY and dotRadius. strokeWidth is
	 * truncated to a whole number, so 0.75 gives 4, not 4.5. height only sets screenCenter.
	 */
	public static void updateScreenSize(int width, int height){
		float scale = (float) width / PoseArrow.referenceSize.x;
		if(scale > 1.0f) scale = 1.0f;
		labelPadding = 15.0f * scale;
		strokeWidth = (int) (6.0f * scale);
		boxPaddingX = 16.0f * scale;
		dotRadius = boxPaddingY = scale * 12.0f;
		screenCenter = new Vector2(width * 0.5f, height * .5f);
	}

	/**
	 * Below 0.5 the base sizes grow with scale (0.25 gives 30 by 40). From 0.5 up they shrink as
	 * scale grows (0.5 gives 180 by 240, and 1 gives 90 by 120), so there is a jump at 0.5. The
	 * last branch is reached only for NaN, and then only baseWidth changes.
	 */
	public static void setDisplayScale(float scale) {
		if(scale < 0.5){
			baseWidth  = 60.0f * scale * 2.0f;
			baseHeight = scale * 80.0f * 2.0f;
		} else if(scale >= 0.5){
			baseWidth = 90.0f / scale;
			baseHeight = 120.0f / scale;
		} else {
			baseWidth = 80.0f;
		}
	}
	
	/**
	 * Refreshes the shared camera and view state for every renderer; call it each frame before any
	 * renderer's updateMatrices or drawing. width and height describe the view that points are
	 * projected into, while screenWidth and screenHeight only feed aspectRatio and aspectDelta.
	 */
	public static void updateViewport(Pose pose,
			float[] projectionMatrix,
			float[] viewMatrix,
			int width,
			int height,
			final int screenWidth,
			final int screenHeight){
		cameraPose = pose;
		viewWidth = width;
		viewHeight = height;
		MeasureRenderer.projectionMatrix = projectionMatrix;
		MeasureRenderer.viewMatrix = viewMatrix;
		// multiplyMM writes viewMatrix times projectionMatrix into viewProjection, which
		// projectPoint and the corner rays use.
		Matrix.multiplyMM(viewProjection, 0, viewMatrix, 0, projectionMatrix, 0);
		screenSize.set(screenWidth, screenHeight);
		// aspectDelta compares the screen aspect with the view aspect: a 1080 by 2400 screen
		// (0.45) over a 1080 by 1920 view (0.5625) gives 0.8.
		aspectRatio = (float) screenSize.x / (float) screenSize.y;
		viewSize.set(viewWidth, viewHeight);	
		viewAspect = (1.0f * (float)viewWidth) / (float)viewHeight;
		aspectDelta = aspectRatio / viewAspect;
		screenCenter = new Vector2(viewWidth * 0.5f, viewHeight * .5f);
		RayCaster.unprojectRay(new Vector2(screenCenter.x, screenCenter.y), new Vector2(viewWidth, viewHeight), viewProjection);
		// rays through the four corners of the view, widened by the margin
		Ray tlRay = RayCaster.unprojectRay(new Vector2(-viewMargin, -viewMargin), new Vector2(viewWidth, viewHeight), viewProjection);
		Ray blRay = RayCaster.unprojectRay(new Vector2(-viewMargin, viewMargin + viewHeight), new Vector2(viewWidth, viewHeight), viewProjection);
		Ray trRay = RayCaster.unprojectRay(new Vector2(viewWidth + viewMargin, -viewMargin), new Vector2(viewWidth, viewHeight), viewProjection);
		Ray brRay = RayCaster.unprojectRay(new Vector2(viewWidth + viewMargin, viewMargin + viewHeight), new Vector2(viewWidth, viewHeight), viewProjection);
		// Edge segments in view pixels, pushed out by viewMargin, for the crossing tests in
		// clipToScreen.
		topEdge = new Vector2[] {new Vector2(-viewMargin, -viewMargin), new Vector2(viewWidth + viewMargin, -viewMargin)};
		bottomEdge = new Vector2[] {new Vector2(-viewMargin, viewMargin + viewHeight), new Vector2(viewWidth + viewMargin, viewMargin + viewHeight)};
		leftEdge = new Vector2[] {new Vector2(-viewMargin, -viewMargin), new Vector2(-viewMargin, viewMargin + viewHeight)};
		rightEdge = new Vector2[] {new Vector2(viewWidth + viewMargin, -viewMargin), new Vector2(viewWidth + viewMargin, viewHeight + viewMargin)};
		// Each cross product of the two corner ray directions at an edge is perpendicular to both
		// rays; normalising makes it a unit vector.
		topLine.setCross(tlRay.direction, trRay.direction);
		bottomLine.setCross(blRay.direction, brRay.direction);
		leftLine.setCross(tlRay.direction, blRay.direction);
		rightLine.setCross(trRay.direction, brRay.direction);
		topLine.normalize();
		bottomLine.normalize();
		leftLine.normalize();
		rightLine.normalize();
		// Fresh vectors are made on each call, so anyone holding the previous ones keeps the old
		// values.
		cameraZAxis = new Vector3(pose.getZAxis());
		cameraYAxis = new Vector3(pose.getYAxis());
		cameraXAxis = new Vector3(pose.getXAxis());
		cameraPosition = new Vector3(pose.tx(), pose.ty(), pose.tz());
		// Reduces to viewMatrix[14] / (viewMatrix[10] - 1); clipPoints and buildPath use this
		// value to place the near plane.
		nearClip = 2f * viewMatrix[14] / (2f * viewMatrix[10] - 2f);
	}
	
	public abstract ShapeType getDefaultMode();
	
	public abstract float getMeasuredLength();

	public abstract int getMaxPoints();

	/**
	 * advance ends the measurement once pointCount reaches this value minus one.
	 */
	public abstract int getRequiredPoints();

	public abstract String getTitle();
	
	public abstract void onAnchorUpdated(Pose anchorpose);

	public void onFrame(OverlayCanvas overlay){}
	
	/**
	 * The default is null; callers need a null check unless a subclass overrides it.
	 */
	public Pose getAnchorPose() {
		return null;
	}
	
	/**
	 * The default is null; callers need a null check unless a subclass overrides it.
	 */
	public Vector3[] getEdgePoints(){
		return null;
	}
	
	/**
	 * Leaves pointCount alone; undoPoint resets it itself after clearing.
	 */
	public void clearPoints(){
		if(points == null || points.size() <= 0) return;
		points.clear();
	}
	
	public Vector3 get(int index){
		return getPoint(index);
	}

	/**
	 * Out-of-range indexes, negative ones included, give null instead of throwing.
	 */
	public Vector3 getPoint(int index){
		if(points.size() > index && index >= 0)
			return points.get(index);
		else
			return null;
	}

	/**
	 * Needs the plane set by start. The upward case returns the shared static upVector itself, so
	 * callers must not change it. A vertical plane gives the centre pose's Y axis, flattened to
	 * horizontal and normalised. Any other plane type gives null.
	 */
	public Vector3 getNormal() {
		switch (plane.getType()) {
			case HORIZONTAL_UPWARD_FACING:
				return upVector;
			case HORIZONTAL_DOWNWARD_FACING:
				return upVector.scale(-1.0f);
			case VERTICAL:
				Vector3 normalVec = new Vector3(plane.getCenterPose().getYAxis());
				normalVec.y = 0;
				normalVec.normalize();
				return normalVec;
			default:
				return null;
		}
	}

	/**
	 * Applies toAnchorSpace, then the inverse of the plane's centre pose, and keeps x and z as the
	 * 2D coordinates, dropping the height above the plane.
	 */
	public Vector2 worldToPlane(Vector3 point){
		float[] positionVec = toAnchorSpace(point).toArray();
		float[] vec = plane.getCenterPose().inverse().transformPoint(positionVec);
		return new Vector2(vec[0], vec[2]);
	}

	/**
	 * Places the 2D point at height 0 in the plane's local frame, as (x, 0, y), and transforms it
	 * by the plane's centre pose only.
	 */
	public Vector3 planeToWorld(Vector2 point){
		return new Vector3(plane.getCenterPose().transformPoint(new float[] {point.x, 0, point.y}));
	}

	/**
	 * Indexes by pointCount, not by points.size(), so it needs 1 <= pointCount <= points.size();
	 * otherwise List.get throws.
	 */
	public Vector3 getLastPoint(){
		return points.get(pointCount - 1);
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isFinished() {
		return state == MeasureState.END;
	}

	public boolean hasPoints() {
		return pointCount > 0;
	}
	
	/**
	 * anchorPose must first be set by updateAnchorPose; toWorldSpace applies the inverse pose, so
	 * the two undo each other.
	 */
	public Vector3 toAnchorSpace(Vector3 point){
		if(point == null) return null;
		return new Vector3(anchorPose.transformPoint(point.toArray()));
	}

	public Vector3 toWorldSpace(Vector3 point){
		if(point == null) return null;
		float[] pointVector = point.toArray();
		return new Vector3(inversePose.transformPoint(pointVector));
	}

	/**
	 * Applies rotation only, with no translation, so it suits directions rather than positions.
	 */
	public Vector3 rotateToWorld(Vector3 point){
		if(point == null) return null;
		float[] pointVector = point.toArray();
		return new Vector3(inversePose.rotateVector(pointVector));
	}
	
	/**
	 * Each call creates a new anchor through the session and replaces the field.
	 * updateMatrices(true) then reads the anchor and the shared camera state, so updateViewport
	 * must have run before this call.
	 */
	public void start(Plane plane, Pose pose, Session session) {
		this.plane = plane;
		anchor = session.createAnchor(pose);
		hasAnchor = true;
		state = MeasureState.PROCESS;
		updateMatrices(true);
	}

	/**
	 * The state is reset to PROCESS and re-checked on each call. With getRequiredPoints() of 3,
	 * pointCount 0 becomes 1 and 1 becomes 2, both in PROCESS. At 2 the state becomes END and the
	 * count becomes 3. At 3 it stays END and the count stops. With a requirement of 1, the first
	 * call already ends it.
	 */
	public void advance(){
		state = MeasureState.PROCESS;

		if(pointCount >= (getRequiredPoints() - 1))
			state = MeasureState.END;

		if (pointCount <= (getRequiredPoints() - 1))
			pointCount++;

	}
	
	/**
	 * Compares with the fixed MAX_POINTS of 200, not with maxPoints.
	 */
	public boolean isFull(){
		return pointCount >= MAX_POINTS;
	}
	
	public void detachAnchor(){
		if(anchor != null)
			anchor.detach();
	}
	
	/**
	 * True for 0 as well as 1.
	 */
	public boolean isFirstPoint() {
		return pointCount <= 1;
	}

	/**
	 * Called after the canvas has been scaled to view units and rotated about (cx, cy), so it
	 * draws in the label's frame. flipRotation carries the reverseTexture flag, and width and
	 * height are the view size.
	 */
	public interface Decorator {
		void decorate(Canvas canvas, int width, int height, float cx, float cy, boolean flipRotation);
	}


	/**
	 * Inner class, so each instance holds its renderer. position is the 3D point the label was
	 * placed at, and labelPoint is its projection in view pixels.
	 */
	public class LabelPlacement {
		public Vector3 position;
		public Vector2 labelPoint;

		public LabelPlacement(Vector3 pos, Vector2 labelPoint) {
			this.position = pos;
			this.labelPoint = labelPoint;
		}

		public Vector2 getLabelPoint() {
			return labelPoint;
		}
	}

	/**
	 * Fills in missing screen positions with modelViewProjection and draws a solid, clipped
	 * segment with only a centre label.
	 */
	public Vector2 drawClippedSegment(Canvas canvas, Vector3 point1, Vector3 point2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen, boolean drawLine, boolean drawPoints, String centerText) {
		return drawClipped(canvas, point1, point2,
				p1Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, point1, viewWidth, viewHeight) : p1Screen,
				p2Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, point2, viewWidth, viewHeight) : p2Screen,
				drawLine, drawPoints, centerText, null, null, null);
	}

	/**
	 * Projects any missing ends and places the label with clipping. It then strokes the visible
	 * part of the line with outlinePaint, caps the in-front ends with dots, and draws up to three
	 * labels and the decorator rotated along the segment. Returns the label point in view pixels,
	 * or null for a null canvas or when placeLabel finds nothing visible.
	 */
	public Vector2 drawClipped(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen,
								  boolean drawLine, boolean capEnds, String centerText,
									 String topText, String bottomText, Decorator decorator) {
		if (canvas == null) return null;

		if (p1Screen == null)
			p1Screen = ScreenProjection.projectToScreen(modelViewProjection, p1, viewWidth, viewHeight);
		if (p2Screen == null)
			p2Screen = ScreenProjection.projectToScreen(modelViewProjection, p2, viewWidth, viewHeight);
        LabelPlacement labelPlacement = placeLabel(p1, p2, p1Screen, p2Screen);
        if (labelPlacement == null) return null;
        Vector2 labelPoint  = labelPlacement.getLabelPoint();

		Vector2 dp;
		// Ends closer than one pixel give no usable direction, so a horizontal one is used and the
		// label stays level.
		if (p1Screen.point.distance(p2Screen.point) < 1) dp = new Vector2(1,0);
		else dp = Vector2.difference(p1Screen.point, p2Screen.point);

        // Drawing happens in view pixels and this scale maps them onto the canvas: a 1080-wide
        // view on a 540-wide canvas gives 0.5.
        Vector2 scale = new Vector2( (float)canvas.getWidth() / (float)viewWidth,
                                    (float)canvas.getHeight() / (float)viewHeight );
		canvas.save();
		canvas.scale(scale.x, scale.y);

		boolean reverseTexture = false;
		float theta;

		if (drawLine) {
			// A failure while building or drawing the path is printed and ignored, so the dots and
			// labels still draw.
			try {
				Path p = buildPath(Arrays.asList(p1, p2), Arrays.asList(p1Screen, p2Screen));
				canvas.drawPath(p, outlinePaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Dots use the unclipped projected ends, so an end that is in front of the camera but off
		// screen still gets a dot outside the view.
		if (p1Screen.isForward && capEnds)
			drawDot(canvas, p1Screen.point);
		if (p2Screen.isForward && capEnds)
			drawDot(canvas, p2Screen.point);

		// Draw the label text, flipping text if it is upside down.
		theta = (float) (Math.atan2(dp.y, dp.x) * 180 / Math.PI);
		// Angles beyond ±90° are turned by 180° so text never reads upside down: 150° becomes
		// -30°, and -120° becomes -300°, the same as 60°. reverseTexture tells the label methods
		// to shift their boxes for the flipped side.
		if (Math.abs(theta) > 90) {
			theta -= 180;
			reverseTexture = true;
		}
		canvas.rotate(theta, labelPoint.x, labelPoint.y);
		if(centerText != null)
			drawHighlightLabel(canvas, labelPoint.x, labelPoint.y, reverseTexture, centerText);
		if(topText != null)
			drawLabel(canvas, labelPoint.x, labelPoint.y, topText, reverseTexture);
		if(bottomText != null)
			drawSecondaryLabel(canvas, labelPoint.x, labelPoint.y, bottomText, reverseTexture);
		if (decorator != null)
			decorator.decorate(canvas, viewWidth, viewHeight, labelPoint.x, labelPoint.y, reverseTexture);
		// Undoes the scale and rotation; the returned point is in view pixels, not canvas pixels.
		canvas.restore();
        return labelPoint;
	}

	/**
	 * Same as drawClipped, but the label is placed with placeLabelSimple, so it stays at the
	 * projected midpoint even off screen, and only a null canvas returns null.
	 */
	public Vector2 draw(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen,
                                             boolean drawLine, boolean capEnds, String centerText,
                                             String topText, String bottomText, Decorator decorator) {

		if (canvas == null) return null;
		if (p1Screen == null) p1Screen = ScreenProjection.projectToScreen(modelViewProjection,
                p1, viewWidth, viewHeight);

		if (p2Screen == null) p2Screen = ScreenProjection.projectToScreen(modelViewProjection,
                p2, viewWidth, viewHeight);

        LabelPlacement labelPlacement = placeLabelSimple(p1, p2);
        if (labelPlacement == null) return null;
        Vector2 labelPoint  = labelPlacement.getLabelPoint();

		Vector2 dp;
		if (p1Screen.point.distance(p2Screen.point) < 1) dp = new Vector2(1,0);
		else dp = Vector2.difference(p1Screen.point, p2Screen.point);

		Vector2 scale = new Vector2((float)canvas.getWidth() / (float)viewWidth,
								   (float)canvas.getHeight() / (float)viewHeight);
		canvas.save();
		canvas.scale(scale.x, scale.y);

		boolean reverseTexture = false;
		float theta;

		if (drawLine) {
			try {
				Path p = buildPath(Arrays.asList(p1, p2), Arrays.asList(p1Screen, p2Screen));
				canvas.drawPath(p, outlinePaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (p1Screen.isForward && capEnds)
			drawDot(canvas, p1Screen.point);
		if (p2Screen.isForward && capEnds)
			drawDot(canvas, p2Screen.point);

		// Draw the label text, flipping text if it is upside down.
		theta = (float) (Math.atan2(dp.y, dp.x) * 180 / Math.PI);
		if (Math.abs(theta) > 90) {
			theta -= 180;
			reverseTexture = true;
		}
		canvas.rotate(theta, labelPoint.x, labelPoint.y);
		if(centerText != null)
			drawHighlightLabel(canvas, labelPoint.x, labelPoint.y, reverseTexture, centerText);
		if(topText != null)
			drawLabel(canvas, labelPoint.x, labelPoint.y, topText, reverseTexture);
		if(bottomText != null)
			drawSecondaryLabel(canvas, labelPoint.x, labelPoint.y, bottomText, reverseTexture);
		if (decorator != null)
			decorator.decorate(canvas, viewWidth, viewHeight, labelPoint.x, labelPoint.y, reverseTexture);
		canvas.restore();

        return labelPoint;
	}

	/**
	 * Draws a solid segment with only a centre label, placed without screen clipping.
	 */
	public Vector2 drawSegment(Canvas canvas, Vector3 bottomLeftFront, Vector3 topLeftFront, ScreenProjection.ScreenPosition bottomLeftFrontScreen, ScreenProjection.ScreenPosition topLeftFrontScreen, boolean drawLine, boolean drawPoints, String label) {
		return draw(canvas, bottomLeftFront, topLeftFront,
				bottomLeftFrontScreen == null ? ScreenProjection.projectToScreen(modelViewProjection, bottomLeftFront, viewWidth, viewHeight) : bottomLeftFrontScreen,
				topLeftFrontScreen == null ? ScreenProjection.projectToScreen(modelViewProjection, topLeftFront, viewWidth, viewHeight) : topLeftFrontScreen,
				drawLine, drawPoints, label, null, null, null);
	}

	/**
	 * Dotted variant of drawClipped: it strokes with dashPaint and draws the centre text with the
	 * white box of drawLabelWithBox instead of the highlight style.
	 */
	public Vector2 drawClippedDashed(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen,
                                      boolean drawLine, boolean capEnds, String centerText,
								  String topText, String bottomText, Decorator decorator) {
		if (canvas == null) return null;

		if (p1Screen == null) p1Screen = ScreenProjection.projectToScreen(modelViewProjection, p1,
                viewWidth, viewHeight);
		if (p2Screen == null) p2Screen = ScreenProjection.projectToScreen(modelViewProjection, p2,
                viewWidth, viewHeight);

        LabelPlacement labelPlacement = placeLabel(p1, p2, p1Screen, p2Screen);
        if (labelPlacement == null) return null;
        Vector2 labelPoint  = labelPlacement.getLabelPoint();

		Vector2 dp;
		if (p1Screen.point.distance(p2Screen.point) < 1) dp = new Vector2(1,0);
		else dp = Vector2.difference(p1Screen.point, p2Screen.point);


        Vector2 scale = new Vector2( (float)canvas.getWidth() / (float)viewWidth,
									(float)canvas.getHeight() / (float)viewHeight );
		canvas.save();
		canvas.scale(scale.x, scale.y);

		boolean reverseTexture = false;
		float theta;

		if (drawLine) {
			try {
				Path p = buildPath(Arrays.asList(p1, p2), Arrays.asList(p1Screen, p2Screen));
				canvas.drawPath(p, dashPaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (p1Screen.isForward && capEnds)
			drawDot(canvas, p1Screen.point);
		if (p2Screen.isForward && capEnds)
			drawDot(canvas, p2Screen.point);

		// Draw the label text, flipping text if it is upside down.
		theta = (float) (Math.atan2(dp.y, dp.x) * 180 / Math.PI);
		if (Math.abs(theta) > 90) {
			theta -= 180;
			reverseTexture = true;
		}
		canvas.rotate(theta, labelPoint.x, labelPoint.y);
		if(centerText != null)
			drawLabelWithBox(canvas, labelPoint.x, labelPoint.y, reverseTexture, centerText);
		if(topText != null)
			drawLabel(canvas, labelPoint.x, labelPoint.y, topText, reverseTexture);
		if(bottomText != null)
			drawSecondaryLabel(canvas, labelPoint.x, labelPoint.y, bottomText, reverseTexture);
		if (decorator != null)
			decorator.decorate(canvas, viewWidth, viewHeight, labelPoint.x, labelPoint.y, reverseTexture);
		canvas.restore();
        return labelPoint;
	}

	/**
	 * Fills in missing screen positions and draws a clipped dotted segment with only a centre
	 * label.
	 */
	public Vector2 drawClippedDashedSegment(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen,
                                      boolean drawLine, boolean capEnds, String centerText) {
		return drawClippedDashed(canvas, p1, p2,
				p1Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, p1, viewWidth, viewHeight) : p1Screen,
				p2Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, p2, viewWidth, viewHeight) : p2Screen,
				drawLine, capEnds, centerText, null, null, null);
	}

	/**
	 * Dotted variant of draw: the label sits at the unclipped midpoint, the line uses dashPaint,
	 * and the centre text gets a white box.
	 */
	public Vector2 drawDashed(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen,
								  boolean drawLine, boolean capEnds, String centerText,
								  String topText, String bottomText, Decorator decorator) {
		if (canvas == null) return null;

		if (p1Screen == null) p1Screen = ScreenProjection.projectToScreen(modelViewProjection, p1,
                viewWidth, viewHeight);
		if (p2Screen == null) p2Screen = ScreenProjection.projectToScreen(modelViewProjection, p2,
                viewWidth, viewHeight);
		LabelPlacement labelPlacement = placeLabelSimple(p1, p2);
        if (labelPlacement == null) return null;
        Vector2 labelPoint  = labelPlacement.getLabelPoint();

		Vector2 dp;
		if (p1Screen.point.distance(p2Screen.point) < 1) dp = new Vector2(1,0);
		else dp = Vector2.difference(p1Screen.point, p2Screen.point);
        Vector2 scale = new Vector2( (float)canvas.getWidth() / (float)viewWidth,
									(float)canvas.getHeight() / (float)viewHeight );

		canvas.save();
		canvas.scale(scale.x, scale.y);

		boolean reverseTexture = false;
		float theta;

		if (drawLine) {
			try {
				Path p = buildPath(Arrays.asList(p1, p2), Arrays.asList(p1Screen, p2Screen));
				canvas.drawPath(p, dashPaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (p1Screen.isForward && capEnds)
			drawDot(canvas, p1Screen.point);
		if (p2Screen.isForward && capEnds)
			drawDot(canvas, p2Screen.point);

		// Draw the label text, flipping text if it is upside down.
		theta = (float) (Math.atan2(dp.y, dp.x) * 180 / Math.PI);
		if (Math.abs(theta) > 90) {
			theta -= 180;
			reverseTexture = true;
		}
		canvas.rotate(theta, labelPoint.x, labelPoint.y);
		if(centerText != null)
			drawLabelWithBox(canvas, labelPoint.x, labelPoint.y, reverseTexture, centerText);
		if(topText != null)
			drawLabel(canvas, labelPoint.x, labelPoint.y, topText, reverseTexture);
		if(bottomText != null)
			drawSecondaryLabel(canvas, labelPoint.x, labelPoint.y, bottomText, reverseTexture);
		if (decorator != null)
			decorator.decorate(canvas, viewWidth, viewHeight, labelPoint.x, labelPoint.y, reverseTexture);
		canvas.restore();

        return labelPoint;
	}

	/**
	 * Fills in missing screen positions and draws a dotted segment whose only label is placed
	 * without clipping.
	 */
	public Vector2 drawDashedSegment(Canvas canvas, Vector3 p1, Vector3 p2, ScreenProjection.ScreenPosition p1Screen, ScreenProjection.ScreenPosition p2Screen, boolean drawLine, boolean drawPoints, String label) {
		return drawDashed(canvas, p1, p2,
				p1Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, p1, viewWidth, viewHeight) : p1Screen,
				p2Screen == null ? ScreenProjection.projectToScreen(modelViewProjection, p2, viewWidth, viewHeight) : p2Screen,
				drawLine, drawPoints, label, null, null, null);
	}

	/**
	 * dotRadius is a static set by updateScreenSize and stays 0 until then.
	 */
	public void drawDot(Canvas canvas, Vector2 position) {
		drawCircleAt(canvas, position, dotRadius);
	}
	
	public void drawCircleAt(Canvas canvas, Vector2 pp, float radius){
		canvas.drawCircle((float) pp.x, (float) pp.y, radius, fillPaint);
	}
	
	public static final int MAX_POINTS = 200;
	
	/**
	 * An index at or past the end appends instead, so setPoint(5, p) on a two-point list stores p
	 * at index 2.
	 */
	public void setPoint(final int index, final Vector3 p) {
		if(points.size() > index)
			points.set(index, p);
		else
			points.add(p);
	}

	/**
	 * Returns false only when pointCount is 0 or less. After END, LINES drops its last pair and
	 * other modes clear everything, then the state returns to PROCESS. Otherwise each mode trims
	 * its own points before the shared decrement at the end.
	 */
	public boolean undoPoint(){
		if(pointCount <= 0) return false;
		if(state == MeasureState.END) {
			if (measureMode == ShapeType.LINES) {
				pointCount -= 2;
				removeLastPoint();
				removeLastPoint();
			} else {
				pointCount = 0;
				clearPoints();
			}
			state = MeasureState.PROCESS;
			return true;
		}
		else if(measureMode == ShapeType.CUBE){
			// CUBE at step 3 reopens the shape and drops four points, and at step 2 it drops two;
			// the shared decrement then lowers pointCount by one. At other counts only pointCount
			// changes.
			if(pointCount == 3){
				closed = false;
				removeLastPoint(); removeLastPoint(); removeLastPoint(); removeLastPoint();
			} else if(pointCount == 2)
				{removeLastPoint(); removeLastPoint();}
		} else if(measureMode == ShapeType.LINES){
			// Even counts end a pair: a count of 2 clears everything, and a higher even count
			// drops the last pair. An odd count drops the single unpaired point.
			if(pointCount % 2 == 0){
				if(pointCount == 2){
					clearPoints();
					pointCount = 0;
					return true;
				}
				removeLastPoint();
				removeLastPoint();
				pointCount= pointCount - 2;
				return true;

			} else {
				removeLastPoint();
				pointCount= pointCount - 1;
				return true;
			}
		} else if(measureMode == ShapeType.RECTANGLE){
			// RECTANGLE at step 2 drops two points and returns with pointCount 1; other counts
			// fall through and only decrement.
			if(pointCount == 2){
				removeLastPoint();
				removeLastPoint();
				pointCount --;
				return true;
			}
		} else {
			// Every other mode stores one point per step.
			removeLastPoint();
		}

		pointCount --;
		return true;
	}

	/**
	 * Does nothing on an empty or null list.
	 */
	public void removeLastPoint() {
		if(points == null || points.size() <= 0) return;
		points.remove(points.size() - 1);
	}
	
	/**
	 * Does nothing before start sets hasAnchor. With updateAnchor true, the anchor pose is read
	 * again first. modelViewMatrix becomes projectionMatrix times anchorMatrix, and
	 * modelViewProjection becomes viewMatrix times that, using the shared matrices from
	 * updateViewport. The camera position and axes are then moved through inversePose.
	 */
	public void updateMatrices(boolean updateAnchor){
		if(!hasAnchor) return;
		if(updateAnchor) updateAnchorPose();
		Matrix.multiplyMM(modelViewMatrix, 0, projectionMatrix, 0, anchorMatrix, 0);
		Matrix.multiplyMM(modelViewProjection, 0, viewMatrix, 0, modelViewMatrix, 0);
		// transform points from the world space to anchor space
		cameraInAnchor = new Vector3(inversePose.transformPoint(cameraPosition.toArray()));
		xAxisInAnchor = PoseUtils.transformVector(inversePose, cameraXAxis);
		yAxisInAnchor = PoseUtils.transformVector(inversePose, cameraYAxis);
		zAxisInAnchor = PoseUtils.transformVector(inversePose, cameraZAxis);
	}
	
	/**
	 * Cuts a polyline at the near plane and returns the parts in front of the camera. Returns the
	 * same list when every point is in front and an empty list when none is. screenPoints must
	 * match points one for one.
	 */
	public List<Vector3> clipPoints(final List<Vector3> points, List<ScreenProjection.ScreenPosition> screenPoints){
		boolean allForward = true, anyForward = false;
		// The near plane has zAxisInAnchor as its normal and passes through the camera position
		// moved by -nearClip along cameraZAxis and taken through toWorldSpace; offset is minus
		// that point's dot product with the normal.
		Vector3 viewPlaneOrigin = new Vector3(zAxisInAnchor);
		// offset of the near clipping plane along the camera axis
		float offset = -(viewPlaneOrigin
				.dot(toWorldSpace(cameraPosition.add(cameraZAxis.scale(-nearClip)))));
		for (ScreenProjection.ScreenPosition point : screenPoints) {
			allForward = allForward && point.isForward;
			anyForward = anyForward || point.isForward;
		}
		List<Vector3> worldSpacePoints = new ArrayList<>();
		if (allForward) return points;
		else if (anyForward) {
			boolean p1 = true;
			// p1 is true only for the first pair, which is the only one that may contribute its
			// first point. Later pairs add only their second point or the cut, so the output stays
			// one chain.
			for (int i = 0; i < points.size() - 1; i++, p1 = false) {
				ScreenProjection.ScreenPosition p1s = screenPoints.get(i), p2s = screenPoints.get(i + 1);
				if (p1s.isForward && p2s.isForward) {
					if (p1) worldSpacePoints.add(points.get(i));
					worldSpacePoints.add(points.get(i + 1));
					continue;
				}
				if (!p1s.isForward && !p2s.isForward) continue;
				try {
					// intersect the segment with the near plane
					Vector3 origin = points.get(i);
					Vector3 direction = points.get(i + 1).sub(origin).normalized();
					// With unit direction d and normal n, t = (-offset - origin·n) / (d·n) gives
					// the point whose dot product with n equals -offset, which lies on the near
					// plane.
					Vector3 clipped = origin.add(direction.scale(
							(-offset - origin.dot(viewPlaneOrigin)) / direction.dot(viewPlaneOrigin)));
					if (!p1) {
						worldSpacePoints.add(clipped);
						if (p2s.isForward) worldSpacePoints.add(points.get(i + 1));
					} else {
						// For two points: a start in front and an end behind gives {start, cut},
						// and a start behind with an end in front gives {cut, end}.
						if (!p2s.isForward) {
							worldSpacePoints.add(origin);
							worldSpacePoints.add(clipped);
						} else {
							worldSpacePoints.add(clipped);
							worldSpacePoints.add(points.get(i + 1));
						}
					}
				} catch (Exception e) {
					// A failed intersection skips only this pair.
					e.printStackTrace();
				}
			}
		}
		return worldSpacePoints;
	}
	
	/**
	 * Builds the 2D screen path for a polyline, replacing each part behind the camera with its
	 * near-plane crossing projected through modelViewProjection. The path is empty when no point
	 * is in front.
	 */
	public Path buildPath(final List<Vector3> points, final List<ScreenProjection.ScreenPosition> screenPoints){
		boolean allForward = true, anyForward = false;
		Vector3 viewPlaneOrigin = new Vector3(zAxisInAnchor);
		// offset of the near clipping plane along the camera axis
		float offset = -(viewPlaneOrigin
				.dot(toWorldSpace(cameraPosition.add(cameraZAxis.scale(-nearClip)))));
		for (ScreenProjection.ScreenPosition point : screenPoints) {
			allForward = allForward && point.isForward;
			anyForward = anyForward || point.isForward;
		}
		Path path = new Path();
		// The path moves to the first point and then draws a line to it again, giving a
		// zero-length first segment.
		if (allForward) {
			// all points are in front of the camera
			path.moveTo(screenPoints.get(0).point.x, (float) screenPoints.get(0).point.y);
			for (ScreenProjection.ScreenPosition point : screenPoints)
				path.lineTo((float) point.point.x, (float) point.point.y);
		}
		else if (anyForward) {
			// p1 stays true until the first visible piece starts the path with moveTo; later
			// pieces continue with lineTo. So two visible runs with hidden points between them are
			// joined by a straight line through their near-plane points.
			boolean p1 = true;
			for (int i = 0; i < points.size() - 1; i++) {
				ScreenProjection.ScreenPosition p1s = screenPoints.get(i), p2s = screenPoints.get(i + 1);
				if (p1s.isForward && p2s.isForward) {
					if (p1) {
						path.moveTo(p1s.point.x, p1s.point.y);
						path.lineTo(p2s.point.x, p2s.point.y);
						p1 = false;
					} else {
						path.lineTo(p2s.point.x, p2s.point.y);
					}
				} else if (p1s.isForward || p2s.isForward) {
					try {
						// intersect the segment with the near plane
						Vector3 origin = points.get(i);
						Vector3 direction = points.get(i + 1).sub(origin).normalized();
						// Same near-plane intersection as in clipPoints; the cut is then projected
						// with modelViewProjection.
						Vector3 clipped = origin.add(direction.scale(
								(-offset - origin.dot(viewPlaneOrigin)) / direction.dot(viewPlaneOrigin)));
						Vector2 clippedProjected = ScreenProjection.projectToScreen(modelViewProjection, clipped, viewWidth, viewHeight).point;
						if (p1) {
							if (p2s.isForward) {
								path.moveTo(clippedProjected.x, clippedProjected.y);
								path.lineTo(p2s.point.x, p2s.point.y);
							} else {
								path.moveTo(p1s.point.x, p1s.point.y);
								path.lineTo(clippedProjected.x, clippedProjected.y);
							}
							p1 = false;
						} else {
							path.lineTo(clippedProjected.x, clippedProjected.y);
							if (p2s.isForward) path.lineTo(p2s.point.x, p2s.point.y);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return path;
	}
	public static final String degreeSuffix = " " + String.valueOf((char) 176);

	/**
	 * Must run after start creates the anchor, because toAnchorSpace, toWorldSpace and the
	 * matrices all read what it writes. The pose is rebuilt from its translation and rotation, and
	 * its inverse is stored for toWorldSpace.
	 */
	public final void updateAnchorPose(){
		Pose pose = anchor.getPose();
		pose.toMatrix(anchorMatrix, 0);
		anchorPose = new Pose(pose.getTranslation(), pose.getRotationQuaternion());
		inversePose = anchorPose.inverse();
	}

	/**
	 * Uses the shared textPaint and backgroundPaint; drawLabelAt moves the label to one side of
	 * the line.
	 */
	public void drawLabel(Canvas canvas, float x, float y, String text, boolean reverseTexture){
		drawLabelAt(canvas, x, y, text, reverseTexture, textPaint, backgroundPaint);
	}

	/**
	 * Centres the text on x with its baseline at y - labelPadding, inside a rounded box whose
	 * corner radius is half the text height. Example: text 100 by 40, labelPadding 15, box
	 * paddings 16 and 12, drawn at (500, 300). The box runs from (434, 233) to (566, 297) with
	 * radius 20, and the text is drawn at x 450 with baseline 285. A null backgroundPaint skips
	 * the box.
	 */
	public void drawLabelBox(Canvas canvas, float x, float y, String text, boolean reverseTexture, Paint textPaint, Paint backgroundPaint) {
		TextMeasure.measureText(text, textPaint, textBounds);
		float boxHeight = textBounds.height() * 0.5f;
		float boxWidth =  textBounds.width() * 0.5f;

		// Shift the label down when the text is flipped.
		if (reverseTexture) {
			// For flipped text, y first moves down by the text height plus two paddings: 40 + 30 =
			// 70 in the example above.
			y = y + textBounds.height() + labelPadding * 2;
		}

		// Create rounded rectangle around text.
		if(backgroundPaint != null)
			canvas.drawRoundRect(x - boxWidth - boxPaddingX,
					y - 2 * boxHeight - labelPadding - boxPaddingY,
					x + boxWidth + boxPaddingX,
					y - labelPadding + boxPaddingY,
					boxHeight, boxHeight, backgroundPaint);
		canvas.drawText(text, x - textBounds.width() * 0.5f, y - labelPadding, textPaint);
	}
	/**
	 * Same box layout as drawLabelBox, using the fixed textPaint and backgroundPaint; flipped text
	 * moves down by twice the text height instead.
	 */
	public void drawHighlightLabel(Canvas canvas, float x, float y, boolean reverseTexture, String text) {
		TextMeasure.measureText(text, textPaint, textBounds);
		float boxHeight = textBounds.height() * 0.5f;
		float boxWidth =  textBounds.width() * 0.5f;
		// Shift the label down when the text is flipped.
		if (reverseTexture) {
			y += textBounds.height() * 2;
		}
		// Create rounded rectangle around text.
		canvas.drawRoundRect(x - boxWidth - boxPaddingX,
				y - 2 * boxHeight - labelPadding - boxPaddingY,
				x + boxWidth + boxPaddingX,
				y - labelPadding + boxPaddingY,
				boxHeight, boxHeight, backgroundPaint);
		canvas.drawText(text, x - textBounds.width() * 0.5f, y - labelPadding, textPaint);
	}

	/**
	 * Shifts y away from the line before drawLabelBox: down by two paddings plus the text height
	 * normally, and up by three paddings plus the text height when flipped. drawLabelBox then
	 * moves flipped text back down by the height plus two paddings. With padding 15 and height 40,
	 * the net shift is +110 normally and -15 when flipped.
	 */
	public void drawLabelAt(Canvas canvas, float x, float y, String text, boolean reverseTexture, Paint textPaint, Paint backgroundPaint){
		getMeasuredLength();
		TextMeasure.measureText(text, textPaint, textBounds);
		if (reverseTexture) {
			y -= labelPadding * 3;
			y -= textBounds.height();
		}
		else {

			y += labelPadding * 2;
			y += textBounds.height();
		}
		drawLabelBox(canvas, x, y, text, reverseTexture, textPaint, backgroundPaint);
	}

	/**
	 * Two shifts place this label further out than drawLabelAt does. With padding 15, boxPaddingY
	 * 12 and text height 40, the normal total is 15 + 12 + 40 + 40 + 30 = 137 downward. Flipped,
	 * the total is -152, and the +70 from drawLabelBox leaves -82.
	 */
	public void drawBottomLabel(Canvas canvas, float x, float y, String text, boolean reverseTexture, Paint textPaint, Paint backgroundPaint){
		TextMeasure.measureText(text, textPaint, textBounds);
		if (reverseTexture) {
			y -= labelPadding * 2;
			y -= boxPaddingY;
			y -= textBounds.height();
		}
		else {
			y += labelPadding;
			y += boxPaddingY;
			y += (textBounds.height());
		}
		float heightOfBaseline = textBounds.height();
		if (reverseTexture) {
			y -= heightOfBaseline;
			y -= labelPadding * 2;
		}
		else {
			y += heightOfBaseline;
			y += labelPadding * 2;
		}
		drawLabelBox(canvas, x, y, text, reverseTexture, textPaint, backgroundPaint);
	}

	/**
	 * White text on the line-coloured background, placed by drawBottomLabel.
	 */
	public void drawSecondaryLabel(Canvas canvas, float x, float y, String text, boolean reverseTexture) {
		drawBottomLabel(canvas, x, y, text, reverseTexture, whiteTextPaint, backgroundPaint);
	}


	/**
	 * Like drawHighlightLabel, but with the white textBackgroundPaint box and labelTextPaint. It
	 * measures with textPaint, which gives matching bounds as long as both paints keep the size
	 * copied in the constructor.
	 */
	public void drawLabelWithBox(Canvas canvas, float x, float y, boolean reverseTexture, String text){
		TextMeasure.measureText(text, textPaint, textBounds);
		float boxHeight = textBounds.height() * 0.5f;
		float boxWidth =  textBounds.width() * 0.5f;
		// Shift the label down when the text is flipped.
		if (reverseTexture) {
			y += textBounds.height() * 2;
		}
		// Create rounded rectangle around text.
		canvas.drawRoundRect(x - boxWidth - boxPaddingX,
				y - 2 * boxHeight - labelPadding - boxPaddingY,
				x + boxWidth + boxPaddingX,
				y - labelPadding + boxPaddingY,
				boxHeight, boxHeight, textBackgroundPaint);
		canvas.drawText(text, x - textBounds.width() * 0.5f, y - labelPadding, labelTextPaint);
	}

}
