/*
 * Drives the scanner screen, TextRecognizedActivity, under Robolectric on a fixed phone-sized
 * configuration. The tests cover its mode menu, how the chosen mode is kept across recreation and
 * set by a launch extra, the privacy dialog with event recording, and the torch's reaction to a
 * low-battery broadcast. Each test starts from Host.setUp with the country "ng" and ends with
 * Host.closeAll. The tests read instance fields of the screen as well as the static
 * TextRecognizedActivity.scanMode, which stays set between screens, so they assign and check it
 * explicitly.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import org.junit.After;
import org.junit.Before;

import markpoint.MarkPointManager;
import ui.gdpr.MeasureUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class ScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp(app, "ng");
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    @Test
    public void startsOnTheScannerShowingItsModesWithTheCameraRunning() {
        // With no function given, the screen starts in mode 0 and shows the six menu titles in
        // this order.
        TextRecognizedActivity scanner = Host.launch(app, null).get();
        assertEquals(Arrays.asList("AR ruler", "Document", "Scan", "Recharge", "Medicine", "Translate"),
                Arrays.asList(scanner.menuTitles));
        assertEquals(0, TextRecognizedActivity.scanMode);
        assertTrue(scanner.isTextFragmentAdded());
        assertTrue(scanner.getTextFragment().cameraSource.active.get());
    }

    @Test
    public void modeChosenByMenuOrExtraBecomesCurrentAndSurvivesRecreation() {
        ActivityController<TextRecognizedActivity> controller = Host.launch(app, null);
        TextRecognizedActivity scanner = controller.get();
        // menuModes maps menu positions to modes, so indexOf(2) is the position of mode 2; after
        // the 300 ms settle the choice must reach both the static scanMode and the camera overlay.
        scanner.horizontalMenu.selectMenuItem(scanner.menuModes.indexOf(2), true);
        Host.settle(Duration.ofMillis(300));
        assertEquals(2, TextRecognizedActivity.scanMode);
        assertEquals(2, scanner.getTextFragment().graphicOverlay.mode);

        // The process goes away with the screen's saved state, then the screen is restored.
        Bundle saved = new Bundle();
        // The screen goes through pause, state save, stop and destroy, so its state survives only
        // in saved.
        controller.pause().saveInstanceState(saved).stop().destroy();
        // Setting the static to -1 makes the next assertions prove that the mode comes back from
        // the Bundle, not from the value left by the first screen.
        TextRecognizedActivity.scanMode = -1;
        // The new screen is built with the old intent and set up from saved, the way the system
        // restores it.
        TextRecognizedActivity restored = Robolectric.buildActivity(TextRecognizedActivity.class, scanner.getIntent())
                .setup(saved).get();
        Host.settle(Duration.ofMillis(300));
        assertEquals(2, TextRecognizedActivity.scanMode);
        assertEquals(2, restored.selectedMode);

        // The function extra "medicine_validate" selects mode 3 and moves the menu to that mode's
        // position.
        TextRecognizedActivity byExtra = Host.launch(app, "medicine_validate").get();
        assertEquals(3, TextRecognizedActivity.scanMode);
        assertEquals(byExtra.menuModes.indexOf(3), byExtra.menuIndex);
    }

    @Test
    public void privacyAgreementIsOfferedAtStartAndAcceptingRecordsTheScannersEvents() {
        // Events recorded by earlier tests are cleared, so only this screen's events are checked.
        MarkPointManager.getInstance().reset();
        TextRecognizedActivity scanner = Host.launch(app, null).get();
        Host.settle(Duration.ofMillis(500));
        // The agreement is a platform DialogFragment added under the tag privacy_fragment_tag; the
        // 500 ms settle before the lookup lets work posted at start run.
        android.app.DialogFragment privacy = (android.app.DialogFragment) scanner.getFragmentManager().findFragmentByTag("privacy_fragment_tag");
        assertTrue(privacy.getDialog().isShowing());
        // Accepting comes before the mode change, and the test then expects that change to be
        // recorded as a recharge_count event.
        privacy.getDialog().findViewById(MeasureUnit.acceptButton).performClick();
        scanner.horizontalMenu.selectMenuItem(scanner.menuModes.indexOf(2), true);
        Host.settle(Duration.ofMillis(300));
        boolean recorded = false;
        // Any matching event among all the recorded ones passes, whatever its position.
        for (MarkPointManager.Event event : MarkPointManager.getInstance().getEvents()) {
            recorded |= event.name.equals("recharge_count");
        }
        assertTrue(recorded);
    }

    @Test
    public void torchShowsOffAtStartAndGoesOffOnALowBatteryBroadcast() {
        TextRecognizedActivity scanner = Host.launch(app, null).get();
        // ConstantState is compared because each getDrawable call returns a new drawable, while
        // drawables loaded from the same resource share their constant state.
        assertEquals(app.getDrawable(R.drawable.scan_light_off).getConstantState(),
                scanner.getTextFragment().lightButton.getBackground().getConstantState());
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The capacity is high when the light button is tapped, and the torch is expected to be on
        // afterwards.
        scanner.getTextFragment().lightButton.performClick();
        assertTrue(scanner.getTextFragment().cameraSource.isTorchOn());

        // The low value, 15, is set both on the battery service and in the broadcast's
        // EXTRA_LEVEL, so the receiver gets it whichever of the two it reads.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);
        // The system hands the broadcast to the receiver the screen registered, with the screen as
        // its context (Robolectric would pass the screen's base context).
        assertTrue(scanner.receiverRegistered);
        scanner.batteryReceiver.onReceive(scanner, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15));
        assertFalse(scanner.getTextFragment().cameraSource.isTorchOn());
    }
}
