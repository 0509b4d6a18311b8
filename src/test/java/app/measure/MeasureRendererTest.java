/*
 * Drives PolylineMeasure and RectangleMeasure through start on a plane, anchor updates and
 * advance, then checks the titles they produce. setUp builds one frame and feeds its camera into
 * MeasureRenderer's static viewport. It then picks the plane under the screen centre, which every
 * aim hits.
 */
package app.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.Surface;

import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import detection.PlaneFinder;

/**
 * Measures on the stand-in session's plane, 1 m below a camera looking 45° down with a 60° view
 * on a 1080x1920 screen: the aims (270, 960) and (810, 960) lie 45.9 cm apart, and (810, 700)
 * lies 37.1 cm beyond (810, 960).
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureRendererTest {
    private Session session;
    private Frame frame;
    private Plane plane;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        session = new Session(app, Collections.emptySet());
        // The display geometry is set to the same 1080x1920 as the viewport, so hitTest pixels and
        // screenCenter refer to one screen.
        session.setDisplayGeometry(Surface.ROTATION_0, 1080, 1920);
        session.resume();
        frame = session.update();
        float[] view = new float[16];
        float[] projection = new float[16];
        frame.getCamera().getViewMatrix(view, 0);
        frame.getCamera().getProjectionMatrix(projection, 0, 0.1f, 100f);
        // In the order ARRulerRenderer passes them.
        MeasureRenderer.updateViewport(frame.getCamera().getPose(), view, projection, 1080, 1920, 480, 640);
        plane = PlaneFinder.finder.findPlane(frame, MeasureRenderer.screenCenter);
    }

    @After
    public void tearDown() {
        // unitSystem is static, so a test that switches to inches would otherwise leave the next
        // test in inches.
        MeasureRenderer.unitSystem = LengthUnit.CENTIMETERS;
    }

    /**
     * Takes the first hit at a screen point. With no hit, get(0) throws and the test fails.
     */
    private Pose aim(float x, float y) {
        return frame.hitTest(x, y).get(0).getHitPose();
    }

    @Test
    public void lineBetweenTwoAimsInCentimetersThenInches() {
        PolylineMeasure line = new PolylineMeasure(-1);
        line.start(plane, aim(270, 960), session);
        line.onAnchorUpdated(aim(810, 960));
        line.advance();

        assertTrue(line.isFinished());
        // 45.93 cm rounds to 46. In inches, 45.93 / 2.54 = 18.08, which shows as 18.
        assertEquals("46", line.getTitle());
        MeasureRenderer.unitSystem = LengthUnit.INCHES;
        assertEquals("18", line.getTitle());
    }

    @Test
    public void rectangleGivesItsSidesAndArea() {
        RectangleMeasure rectangle = new RectangleMeasure(-1);
        rectangle.start(plane, aim(270, 960), session);
        rectangle.onAnchorUpdated(aim(810, 960));
        rectangle.advance();
        rectangle.onAnchorUpdated(aim(810, 700));
        rectangle.advance();

        // The title lists the sides, then the area, separated by commas. Rounded sides would give
        // 46 × 37 = 1702 instead of 1703.
        assertTrue(rectangle.isFinished());
        // The area is taken from the sides as measured, 45.93 × 37.07 cm, not from the rounded sides.
        assertEquals("46,37,1703", rectangle.getTitle());
    }

    @Test
    public void undoTakesBackTheLastSegmentThenTheFirst() {
        PolylineMeasure line = new PolylineMeasure(-1);
        line.start(plane, aim(270, 960), session);
        line.onAnchorUpdated(aim(810, 960));
        line.advance();
        // Repeating (810, 960) adds a zero-length segment, so the total is 45.93 + 0 + 37.07 = 83.
        line.onAnchorUpdated(aim(810, 960));
        line.advance();
        line.onAnchorUpdated(aim(810, 700));
        line.advance();
        assertEquals("83", line.getTitle());

        // The first undo drops the 37.07 cm segment, leaving 45.93, shown as 46. After the second
        // undo no points remain.
        assertTrue(line.undoPoint());
        assertEquals("46", line.getTitle());
        assertTrue(line.undoPoint());
        assertFalse(line.hasPoints());
    }
}
