/*
 * Launches the scanner screen in each mode through Host and checks where each mode leads with what
 * the camera sees. Barcode, recharge and medicine modes end on a result dialog, which resultOf
 * waits for up to a minute. Document mode shoots a page into the adjust screen, translate opens
 * the camera screen, AR adds its fragment, and a picked picture goes through the adjust screen
 * before recognition. setUp prepares Host with "ng"; tearDown closes what Host opened, clears the
 * camera picture property and turns the AR camera back to 0, so no state reaches the next test.
 * The AR test drives the GL renderer by hand.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.camera.core.CameraPicture;
import androidx.fragment.app.DialogFragment;

import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.fragment.BarcodeRecognizedResultDialogFragment;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedResultDialogFragment;

import com.cylerex.translation.activity.CameraActivity;
import com.transsion.scanningrecharger.armeasure.view.fragment.ARMeasureFragment;
import com.transsion.scanningrecharger.renledor.view.activity.ImageAdjustActivity;

import com.google.ar.core.Session;
import com.transsion.arruler.data.MeasureDataCreator;

import event.ArEventCodes;
import event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.drawing.PictureData;
import app.log.FileUtil;
import app.log.ThrottleGuard;
import renledor.ScanDocumentList;

/** Each scanner mode reached from the scanner screen with what the camera sees. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class ModesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp(app, "ng");
    }

    @After
    public void tearDown() {
        Host.closeAll();
        System.clearProperty(CameraPicture.SETTING);
        Session.turnCamera(0);
    }

    /** The result dialog the scanner shows, once one is shown within a minute. */
    private static DialogFragment resultOf(TextRecognizedActivity scanner) {
        // A null from Host means nothing was shown within the minute; it becomes an AssertionError
        // with a message instead of a null pointer later.
        DialogFragment shown = Host.result(scanner, Duration.ofMinutes(1));
        if (shown == null) {
            throw new AssertionError("no result");
        }
        return shown;
    }

    @Test
    public void barcodeModeOpensTheResultOfTheCodeTheCameraSees() throws Exception {
        Host.cameraSees(app, Scans.qr("https://www.example.com/page"), 300, 340);
        TextRecognizedActivity scanner = Host.launch(app, "barcode").get();
        DialogFragment result = resultOf(scanner);
        assertTrue(result instanceof BarcodeRecognizedResultDialogFragment);
        // The dialog's keyNumber argument holds the decoded text of the code.
        assertEquals("https://www.example.com/page", result.getArguments().getString("keyNumber"));
    }

    @Test
    public void rechargeModeReadsTheCardPinAndGoesOnToChooseTheSim() {
        Host.cameraSees(app, Scans.card("1234 5678 9012 3456"), 360, 480);
        TextRecognizedActivity scanner = Host.launch(app, "recharge").get();
        DialogFragment result = resultOf(scanner);
        assertTrue(result instanceof TextRecognizedResultDialogFragment);
        // Spaces are removed before comparing, so the check holds however the dialog groups the
        // digits.
        assertEquals("1234567890123456", result.getArguments().getString("keyNumber").replace(" ", ""));
    }

    @Test
    public void medicineModeReadsThePinAndItsShortCode() {
        Host.cameraSees(app, Scans.card("SEND PIN TO 38353", "1234 5678 9012 345678"), 340, 480);
        TextRecognizedActivity scanner = Host.launch(app, "medicine_validate").get();
        DialogFragment result = resultOf(scanner);
        assertTrue(result instanceof TextRecognizedResultDialogFragment);
        // In medicine mode the short code from the instruction line goes into telecom_Num and the
        // PIN into keyNumber.
        assertEquals("38353", result.getArguments().getString("telecom_Num"));
        assertEquals("123456789012345678", result.getArguments().getString("keyNumber").replace(" ", ""));
    }

    @Test
    public void documentModeShootsAPageIntoTheAdjustScreenAndRefusesATenth() {
        TextRecognizedActivity scanner = Host.launch(app, "scan_doc").get();
        // Reset to 0 so a tap time left by an earlier test does not bear on this shutter click.
        ThrottleGuard.lastTapTime = 0;
        scanner.getTextFragment().shutterButton.performClick();
        Intent adjust = null;
        // Polls up to 50 settles of 100 ms, about 5 s, for the adjust screen.
        for (int i = 0; i < 50 && adjust == null; i++) {
            Host.settle(Duration.ofMillis(100));
            adjust = shadowOf(scanner).getNextStartedActivity();
        }
        assertEquals(ImageAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        // The shot is saved in the app's files as IMAGE_NAME plus ".JPEG" and must not be empty.
        assertTrue(app.getFileStreamPath(adjust.getStringExtra("IMAGE_NAME") + ".JPEG").length() > 0);

        for (int i = 0; i < 9; i++) {
            // Nine more pages in the document list, so the next picture is one too many.
            ScanDocumentList.getInstance().addItem(new PictureData("doc_" + i, 0));
        }
        // The mode handler is called directly with a media URI, skipping the picker.
        scanner.getModeHandler(4).openImageAdjust(android.net.Uri.parse("content://media/external/images/media/1"));
        assertEquals(app.getString(R.string.picture_max_limit), ShadowToast.getTextOfLatestToast());
        // Refusal means a picture_max_limit toast and no started screen.
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void translateAndArModesOpenTheirScreens() {
        TextRecognizedActivity byExtra = Host.launch(app, "translate").get();
        // Launched with "translate", the scanner starts the camera screen at once and leaves
        // scanMode at 0.
        assertEquals(CameraActivity.class.getName(), shadowOf(byExtra).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, TextRecognizedActivity.scanMode);

        TextRecognizedActivity scanner = Host.launch(app, null).get();
        // menuModes maps mode numbers to menu positions; mode 1 opens the same camera screen as
        // the translate extra.
        scanner.horizontalMenu.selectMenuItem(scanner.menuModes.indexOf(1), true);
        Host.settle(Duration.ofMillis(300));
        assertEquals(CameraActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

        scanner.horizontalMenu.selectMenuItem(scanner.menuModes.indexOf(5), true);
        Host.settle(Duration.ofMillis(300));
        assertEquals(5, TextRecognizedActivity.scanMode);
        // Mode 5 is the AR mode; it adds the fragment tagged fragment_tag_ar.
        assertTrue(scanner.getSupportFragmentManager().findFragmentByTag("fragment_tag_ar") instanceof ARMeasureFragment);


        // Back from AR to barcode: the scanner's camera view comes back.
        scanner.horizontalMenu.selectMenuItem(scanner.menuModes.indexOf(0), true);
        Host.settle(Duration.ofMillis(300));
        assertEquals(0, TextRecognizedActivity.scanMode);
        // Back in mode 0 the text fragment is added again.
        assertTrue(scanner.isTextFragmentAdded());
    }

    @Test
    public void arModeIsOfferedOnlyWhereArIsSupported() {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, false);
        TextRecognizedActivity scanner = Host.launch(app, null).get();
        // indexOf gives -1 because mode 5 is not in the menu once the camera feature is turned
        // off.
        assertEquals(-1, scanner.menuModes.indexOf(5));
    }

    /** A finger's tap at the view's centre: it reaches whatever lies on top there. */
    private static void touch(android.app.Activity activity, android.view.View view) {
        // The view's centre in window coordinates, e.g. a view at (100, 200) sized 80 by 40 is
        // touched at (140, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Down then up are sent to the decor view, so the touch goes to whatever view lies on
            // top at that point, not necessarily the one passed in.
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, action, x, y, 0));
        }
        Host.settle(Duration.ofMillis(50));
    }

    @Test
    public void arModeMeasuresBetweenTwoAimsAndClearEmptiesTheMeasure() throws Exception {
        TextRecognizedActivity scanner = Host.launch(app, "ar_measure").get();
        ARMeasureFragment ar = (ARMeasureFragment) scanner.getSupportFragmentManager().findFragmentByTag("fragment_tag_ar");
        // The GL thread does not run here: the frames are driven by hand.
        java.lang.reflect.Field renderer = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        android.opengl.GLSurfaceView.Renderer gl = (android.opengl.GLSurfaceView.Renderer) renderer.get(ar.getView().findViewById(res.ViewIds.ar_surface_view));
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 720, 1560);
        // The first visit shows the guide: the user goes on with "Next", then closes it with
        // "Got it", each tapped by a finger.
        touch(scanner, ar.toggleButton);
        touch(scanner, ar.skipButton);
        assertEquals(android.view.View.GONE, ar.guideHint.getVisibility());
        MeasureDataCreator measuring = ar.rulerRenderer.getMeasureDataCreator();
        // Up to 20 frames, each followed by a settle and a StartMeasuring event, until a measure
        // exists.
        for (int i = 0; i < 20 && measuring.getMeasure() == null; i++) {
            gl.onDrawFrame(null);
            Host.settle(Duration.ofMillis(50));
            EventBus.getDefault().post(new MessageEvent(ArEventCodes.ActionCode.StartMeasuring, null));
        }
        assertTrue(measuring.getMeasure() != null);
        gl.onDrawFrame(null);
        // The user turns the phone 30° to the left and taps again: 2 sin 15° m between the two aims.
        Session.turnCamera(30);
        gl.onDrawFrame(null);
        Host.settle(Duration.ofMillis(50));
        assertTrue(ar.startButton.isEnabled());
        ar.startButton.performClick();
        gl.onDrawFrame(null);
        // 2 sin 15° is about 0.5176 m, 51.76 cm, which the measure's title shows as 52.
        assertEquals("52", measuring.getMeasure().getTitle());
        EventBus.getDefault().post(new MessageEvent(ArEventCodes.ActionCode.ClearMeasureData, null));
        // Checked right after the post with no settle, so the measure is cleared during the post
        // itself.
        assertEquals(null, measuring.getMeasure());
    }

    @Test
    public void aPickedPictureIsCutThenRecognisedLikeALiveOne() throws Exception {
        TextRecognizedActivity scanner = Host.launch(app, "barcode").get();
        ThrottleGuard.lastTapTime = 0;
        // The toolbar icon opens the gallery picker, an ACTION_PICK started for a result.
        scanner.toolbarIcon.performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Answering the pick with a media URI makes the scanner start the adjust screen for a
        // result, with that URI as an extra.
        shadowOf(scanner).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent adjust = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(ImageAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        assertTrue(adjust.hasExtra("code_extra_image_uri"));

        // The adjust screen saves the cut and answers OK.
        FileUtil.saveBitmapPrivate(app, Scans.qr("https://www.example.com/picked"), "SCAN_CODE_CUT", android.graphics.Bitmap.CompressFormat.JPEG);
        shadowOf(scanner).receiveResult(adjust, android.app.Activity.RESULT_OK, new Intent());
        DialogFragment result = resultOf(scanner);
        assertTrue(result instanceof BarcodeRecognizedResultDialogFragment);
        assertEquals("https://www.example.com/picked", result.getArguments().getString("keyNumber"));
    }
}
