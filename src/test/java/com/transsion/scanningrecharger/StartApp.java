package com.transsion.scanningrecharger;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import accessoriesserver.AccessoriesServer;
import translationserver.TranslationServer;

import com.cylerex.translation.TranslationContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the application from the manifest and the launcher on Robolectric, prints the
 * screen's visible texts and saves a screenshot to target/start.png. Settings: -Dfunction=...
 * (translate, recharge, medicine_validate, barcode, scan_doc, ar_measure), -Dcountry=ng (the SIM's
 * country), -Dscanner.camera.picture=path (what the camera sees).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setUp(app, System.getProperty("country", "ng"));
        // The servers the app talks to, on this machine; the settings point the app at them.
        TranslationServer translation = TranslationServer.start(0);
        System.setProperty(TranslationServer.URL_SETTING, translation.url());
        AccessoriesServer accessories = AccessoriesServer.start(0);
        System.setProperty(AccessoriesServer.URL_SETTING, accessories.url());
        Robolectric.setupContentProvider(TranslationContentProvider.class);
        Activity activity = Host.launch(app, System.getProperty("function")).get();
        Host.settle(Duration.ofSeconds(2));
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
        translation.close();
        accessories.close();
    }
}
