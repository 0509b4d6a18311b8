/*
 * Tests how the barcode scanner handles decoded codes on Robolectric, with native graphics and a
 * 360x780 dp xhdpi screen. Most tests decode a generated QR picture with Scans.read and open
 * BarcodeRecognizedResultDialogFragment through scanAndShow, with the decoded text under
 * keyNumber. They then check the intent, Wi-Fi suggestion or clipboard content the dialog's action
 * produces. The accessory tests go through Host instead: they set up the device, put a QR picture
 * in the camera's view, launch the scanner in barcode mode and poll for its dialog. Those answers
 * come from a local AccessoriesServer that setUp starts and tearDown stops.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.camera.core.CameraPicture;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.view.activity.BarcodeTextViewActivity;
import com.transsion.scanningrecharger.view.activity.ModalPanelTextActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.fragment.AccessoriesDialogFragment;
import com.transsion.scanningrecharger.view.fragment.BarcodeRecognizedResultDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import accessoriesserver.AccessoriesServer;
import app.scanner.core.TextResultLoader;
import app.ui.dialog2.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class BarcodeModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccessoriesServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the server take a free port; tests read the address back through
        // server.url().
        server = AccessoriesServer.start(0);
    }

    @After
    public void tearDown() {
        Host.closeAll();
        // System properties are process-wide, so clearing them keeps one test's camera picture or
        // server URL out of the next test.
        System.clearProperty(CameraPicture.SETTING);
        System.clearProperty(AccessoriesServer.URL_SETTING);
        server.close();
    }

    /** Decodes the QR picture and opens the result dialog with the bundle the scanner builds. */
    private Dialog scanAndShow(String code) throws Exception {
        // Exactly one code must be decoded from the picture, otherwise the test stops here.
        List<String> read = Scans.read(new TextResultLoader(), Scans.qr(code));
        assertEquals(1, read.size());
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", read.get(0));
        return Screens.show(BarcodeRecognizedResultDialogFragment.newInstance(bundle));
    }

    @Test
    public void urlCodeShowsTheWholeLinkAndOpensThePage() throws Exception {
        // A long link checks that the dialog wraps the full text rather than cutting it short.
        String link = "https://shop.example.com/catalogue/headphones/wireless/over-ear/item?id=7&colour=black&ref=qr";
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for this exact VIEW intent, so the dialog's action resolves to an
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);

        Dialog dialog = scanAndShow(link);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(link, content.getText().toString());
        // Every line of the link fits in the view.
        assertEquals(content.getHeight() - content.getTotalPaddingTop() - content.getTotalPaddingBottom(),
                content.getLayout().getHeight());
        // The action must start a VIEW intent carrying the same link unchanged.
        dialog.findViewById(R.id.cl_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    @Test
    public void vcardCodeInsertsTheContact() throws Exception {
        // The card carries a name, a cell number and a work email. The insert intent must carry
        // each one, with the email type mapped to Email.TYPE_WORK.
        Dialog dialog = scanAndShow("BEGIN:VCARD\nVERSION:3.0\nFN:Ada Lovelace\nTEL;TYPE=CELL:+2348031234567\n"
                + "EMAIL;TYPE=WORK:ada@example.com\nEND:VCARD");
        dialog.findViewById(R.id.cl_action).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+2348031234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("ada@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals(ContactsContract.CommonDataKinds.Email.TYPE_WORK,
                insert.getIntExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, -1));
    }

    @Test
    public void vcardTheParserRejectsStartsNothing() throws Exception {
        // This card has no VERSION line. Clicking the action must start no activity at all.
        Dialog dialog = scanAndShow("BEGIN:VCARD\nFN:Ada Lovelace\nEND:VCARD");
        dialog.findViewById(R.id.cl_action).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wifiCodeJoinsTheNetwork() throws Exception {
        // A WIFI: code opens a ConfirmDialog. Its positive button must add exactly one suggestion
        // whose SSID is the network name wrapped in quotes, as WifiConfiguration stores it.
        ConfirmDialog dialog = (ConfirmDialog) scanAndShow("WIFI:S:HomeNet;T:WPA;P:secret123;;");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<WifiNetworkSuggestion> suggestions = wifi.getNetworkSuggestions();
        assertEquals(1, suggestions.size());
        assertEquals("\"HomeNet\"", suggestions.get(0).getWifiConfiguration().SSID);
    }

    @Test
    public void plainTextIsShownAndCopied() throws Exception {
        List<String> read = Scans.read(new TextResultLoader(), Scans.qr("Meet at gate 4"));
        Intent intent = new Intent(app, ModalPanelTextActivity.class).putExtra("text", read.get(0));
        ModalPanelTextActivity panel = Robolectric.buildActivity(ModalPanelTextActivity.class, intent).setup().get();
        RecyclerView list = panel.findViewById(R.id.rv_clipboard_text);
        // An unspecified measure and a fixed 1000x1000 layout make the list bind its rows, so
        // Screens.texts can see them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(Screens.texts(list).contains("Meet at gate 4"));
        panel.findViewById(R.id.btn_unlock).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Meet at gate 4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The same decoded text must also appear somewhere in BarcodeTextViewActivity's view tree.
        Intent view = new Intent(app, BarcodeTextViewActivity.class).putExtra("text", read.get(0));
        assertTrue(Screens.texts(Robolectric.buildActivity(BarcodeTextViewActivity.class, view).setup().get()
                .getWindow().getDecorView()).contains("Meet at gate 4"));
    }

    /** Texts of the accessory dialog the scanner opens for the code it sees. */
    private List<String> accessoryDialog(TextRecognizedActivity scanner) {
        // Waits up to a minute of wall time. A null result fails the instanceof check, and
        // String.valueOf puts the actual value in the failure message.
        DialogFragment shown = Host.result(scanner, Duration.ofMinutes(1));
        assertTrue(String.valueOf(shown), shown instanceof AccessoriesDialogFragment);
        return Screens.texts(shown.getDialog().getWindow().getDecorView());
    }

    /** Closes the scanner's dialog, as the user does, so that it scans again. */
    private static void scanAgain(TextRecognizedActivity scanner) {
        // Dismissing the dialog and then settling for 300 ms gives the scanner time to start
        // reading again.
        scanner.getTextFragment().dialogFragment.dismiss();
        Host.settle(Duration.ofMillis(300));
    }

    @Test
    public void accessoryCodeOnTheAppsHostIsVerifiedThroughTheScannerThenWarnedAndAnUnknownOneIsUnauthorized()
            throws Exception {
        String link = "https://verify.vendor.example/asn?code=AC7731";
        // Only this code is known to the server, so the later FAKE01 code is not.
        server.addAccessory(link, "AC7731", "Acme", "Pods 4", "ACM-P4");
        System.setProperty(AccessoriesServer.URL_SETTING, server.url());
        Host.setUp(app, "ng");
        // Draws the QR code 340 px wide, centred, 300 px from the top of the camera scene.
        Host.cameraSees(app, Scans.qr(link), 300, 340);
        TextRecognizedActivity scanner = Host.launch(app, "barcode").get();
        List<String> first = accessoryDialog(scanner);
        assertTrue(first.toString(), first.contains(app.getString(R.string.accessories_validate_success)));
        assertTrue(first.contains("ACM-P4"));
        List<String> fourth = first;
        // Three more scans make four queries of the same code. The fourth dialog must show the
        // warning title and a description formatted with "4".
        for (int query = 2; query <= 4; query++) {
            scanAgain(scanner);
            fourth = accessoryDialog(scanner);
        }
        assertTrue(fourth.contains(app.getString(R.string.accessories_warning_title)));
        assertTrue(fourth.contains(app.getString(R.string.accessories_warning_description, "4")));
        Host.cameraSees(app, Scans.qr("https://verify.vendor.example/asn?code=FAKE01"), 300, 340);
        scanAgain(scanner);
        assertTrue(accessoryDialog(scanner).contains(app.getString(R.string.accessories_unauthorized)));
    }

    @Test
    public void afterAFailedAccessoryCheckTheScannerReadsTheNextCode() throws Exception {
        // Starting and then closing a server yields a URL that nothing answers, so the accessory
        // check fails.
        AccessoriesServer stopped = AccessoriesServer.start(0);
        System.setProperty(AccessoriesServer.URL_SETTING, stopped.url());
        stopped.close();
        Host.setUp(app, "ng");
        Host.cameraSees(app, Scans.qr("https://verify.vendor.example/asn?code=AC7731"), 300, 340);
        TextRecognizedActivity scanner = Host.launch(app, "barcode").get();
        String failed = app.getString(R.string.validation_error_tip);
        // Settles in 200 ms steps, at most 100 times, until the validation error toast appears.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.settle(Duration.ofMillis(200));
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // After the failed check, an ordinary link must still produce the normal result dialog,
        // showing that scanning resumed.
        Host.cameraSees(app, Scans.qr("https://www.example.com/page"), 300, 340);
        assertTrue(Host.result(scanner, Duration.ofMinutes(1)) instanceof BarcodeRecognizedResultDialogFragment);
    }
}
