/*
 * Checks which plane-detection guidance PlaneStateHelper posts on the default EventBus as the aim
 * changes. setUp opens an ARCore Session with the camera feature and permission faked, takes one
 * frame, and hands its camera pose and matrices to MeasureRenderer.updateViewport. It then
 * registers this test as a subscriber and calls helper.onCreate; tearDown undoes both in reverse
 * order. onMessage keeps only PlaneDetectingState events, so posted is the ordered list of
 * guidance states. aim turns a screen point into a PlaneHit from the frame's first hit.
 */
package com.transsion.arruler.helpers;

import static event.ArEventCodes.PlaneDetectingState.DetectedPlanes;
import static event.ArEventCodes.PlaneDetectingState.DetectingPlanes;
import static event.ArEventCodes.PlaneDetectingState.LostPlanes;
import static event.ArEventCodes.PlaneDetectingState.PlaneDistanceFar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.Surface;

import androidx.lifecycle.LifecycleOwner;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.measure.MeasureRenderer;
import app.ruler.arhit.PlaneHit;
import event.ArEventCodes;
import event.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class PlaneStateHelperTest {
    private final List<Object> posted = new ArrayList<>();
    private final PlaneStateHelper helper = new PlaneStateHelper();
    /**
     * A lambda whose getLifecycle returns null; it is only handed to onCreate and onDestroy.
     */
    private final LifecycleOwner owner = () -> null;
    private Frame frame;

    @Subscribe
    public void onMessage(MessageEvent event) {
        if (event.getEvent() instanceof ArEventCodes.PlaneDetectingState) posted.add(event.getEvent());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Session session = new Session(app, Collections.emptySet());
        session.setDisplayGeometry(Surface.ROTATION_0, 1080, 1920);
        session.resume();
        frame = session.update();
        float[] view = new float[16];
        float[] projection = new float[16];
        frame.getCamera().getViewMatrix(view, 0);
        frame.getCamera().getProjectionMatrix(projection, 0, 0.1f, 100f);
        MeasureRenderer.updateViewport(frame.getCamera().getPose(), view, projection, 1080, 1920, 480, 640);
        // Subscribing before onCreate means any state the helper posts while being created is
        // recorded too.
        EventBus.getDefault().register(this);
        helper.onCreate(owner);
    }

    @After
    public void tearDown() {
        helper.onDestroy(owner);
        EventBus.getDefault().unregister(this);
    }

    private PlaneHit aim(float x, float y) {
        // Takes the first hit result, so a point that hits nothing throws here instead of
        // producing a null aim.
        HitResult hit = frame.hitTest(x, y).get(0);
        return new PlaneHit(hit.getHitPose(), (Plane) hit.getTrackable());
    }

    @Test
    public void guidanceFollowsTheAimAndIsPostedOnlyOnChange() {
        // Two null checks in a row yield a single DetectingPlanes, so a repeated state is not
        // posted again. The centre aim then gives DetectedPlanes, the top-edge aim (540, 0) gives
        // PlaneDistanceFar, and losing the aim gives LostPlanes.
        helper.checkState(null, null);
        helper.checkState(null, null);
        helper.checkState(aim(540, 960), null);
        helper.checkState(aim(540, 0), null);
        helper.checkState(null, null);

        assertEquals(Arrays.asList(DetectingPlanes, DetectedPlanes, PlaneDistanceFar, LostPlanes), posted);
    }

    @Test
    public void firstLaunchGuideHoldsGuidanceBack() {
        EventBus.getDefault().post(new MessageEvent(ArEventCodes.GuideViewShowing, true));
        helper.checkState(aim(540, 960), null);
        assertEquals(Collections.emptyList(), posted);

        EventBus.getDefault().post(new MessageEvent(ArEventCodes.GuideViewShowing, false));
        helper.checkState(aim(540, 960), null);
        assertEquals(Collections.singletonList(DetectedPlanes), posted);
    }
}
