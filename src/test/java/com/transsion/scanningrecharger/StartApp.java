package com.transsion.scanningrecharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import accessoriesserver.AccessoriesServer;
import translationserver.TranslationServer;

import com.cylerex.translation.TranslationContentProvider;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the application from the manifest and the launcher on Robolectric, prints the
 * screen's visible texts and saves a screenshot to target/start.png. Settings: -Dfunction=...
 * (translate, recharge, medicine_validate, barcode, scan_doc, ar_measure), -Dcountry=ng (the SIM's
 * country), -Dscanner.camera.picture=path (what the camera sees). It waits up to 20 s for the scanner's first
 * result dialog; a screen the launcher hands over to is opened as the system does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {
    /** The link on the QR code of the one accessory the verification server knows. */
    static final String ACCESSORY_LINK = "https://verify.vendor.example/asn?code=AC7731";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setUp(app, System.getProperty("country", "ng"));
        // The servers the app talks to, on this machine; the settings point the app at them.
        TranslationServer translation = TranslationServer.start(0);
        System.setProperty(TranslationServer.URL_SETTING, translation.url());
        AccessoriesServer accessories = AccessoriesServer.start(0);
        System.setProperty(AccessoriesServer.URL_SETTING, accessories.url());
        accessories.addAccessory(ACCESSORY_LINK, "AC7731", "Acme", "Pods 4", "ACM-P4");
        Robolectric.setupContentProvider(TranslationContentProvider.class);
        TextRecognizedActivity scanner = Host.launch(app, System.getProperty("function")).get();
        Activity activity = scanner;
        ActivityController<? extends Activity> next = null;
        Intent started = shadowOf(scanner).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            // The system opens the screen the launcher hands over to.
            next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup();
            activity = next.get();
        }
        if (next == null && scanner.isTextFragmentAdded()) {
            // What the camera sees is read in the background: the first result, if any, comes within seconds.
            Host.result(scanner, Duration.ofSeconds(20));
        } else {
            Host.settle(Duration.ofSeconds(2));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + Screens.texts(root));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
            }
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        if (next != null) {
            next.pause().stop().destroy();
        }
        Host.closeAll();
        translation.close();
        accessories.close();
    }
}
