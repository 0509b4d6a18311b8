package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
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

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.util.AccessoriesResultEntry;
import com.transsion.scanningrecharger.view.activity.BarcodeTextViewActivity;
import com.transsion.scanningrecharger.view.activity.ModalPanelTextActivity;
import com.transsion.scanningrecharger.view.fragment.AccessoriesDialogFragment;
import com.transsion.scanningrecharger.view.fragment.BarcodeRecognizedResultDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import accessoriesserver.AccessoriesServer;
import app.log.GsonUtil;
import app.request.JsonPostClient;
import app.scanner.core.TextResultLoader;
import app.ui.dialog2.ConfirmDialog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccessoriesServer server;

    @Before
    public void setUp() throws IOException {
        server = AccessoriesServer.start(0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Decodes the QR picture and opens the result dialog with the bundle the scanner builds. */
    private Dialog scanAndShow(String code) throws Exception {
        List<String> read = Scans.read(new TextResultLoader(), Scans.qr(code));
        assertEquals(1, read.size());
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", read.get(0));
        return Screens.show(BarcodeRecognizedResultDialogFragment.newInstance(bundle));
    }

    @Test
    public void urlCodeOpensThePage() throws Exception {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example.com/item?id=7"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);

        Dialog dialog = scanAndShow("https://shop.example.com/item?id=7");
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("https://shop.example.com/item?id=7"));
        dialog.findViewById(R.id.cl_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://shop.example.com/item?id=7", started.getDataString());
    }

    @Test
    public void vcardCodeInsertsTheContact() throws Exception {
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
    public void wifiCodeJoinsTheNetwork() throws Exception {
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
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(Screens.texts(list).contains("Meet at gate 4"));
        panel.findViewById(R.id.btn_unlock).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Meet at gate 4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent view = new Intent(app, BarcodeTextViewActivity.class).putExtra("text", read.get(0));
        assertTrue(Screens.texts(Robolectric.buildActivity(BarcodeTextViewActivity.class, view).setup().get()
                .getWindow().getDecorView()).contains("Meet at gate 4"));
    }

    /** Queries the server as the scanner does for the code's link and shows the accessory dialog. */
    private List<String> verify(String link) throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        JsonPostClient.postJson(server.url(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        }, new JsonPostClient.JsonField("link", link));
        AccessoriesResultEntry entry = GsonUtil.parseAccessoriesResult(reply.get(10, TimeUnit.SECONDS));
        boolean ok = entry.getCode() == 200;
        Bundle bundle = new Bundle();
        bundle.putString("accessories_brand", ok ? entry.getData().getBrand() : "");
        bundle.putString("accessories_serial_name", ok ? entry.getData().getSerialName() : "");
        bundle.putInt("accessories_query_times", ok ? entry.getData().getQueryTimes() : 0);
        bundle.putBoolean("accessories_validate_result", ok);
        return Screens.texts(Screens.show(AccessoriesDialogFragment.newInstance(bundle)).getWindow().getDecorView());
    }

    @Test
    public void accessoryIsVerifiedThenWarnedAndAnUnknownOneIsUnauthorized() throws Exception {
        String link = "https://verify.vendor.example/asn?code=AC7731";
        server.addAccessory(link, "AC7731", "oraimo", "FreePods 4", "OEB-E104D");
        String code = Scans.read(new TextResultLoader(), Scans.qr(link)).get(0);
        List<String> first = verify(code);
        assertTrue(first.toString(), first.contains(app.getString(R.string.accessories_validate_success)));
        assertTrue(first.contains("OEB-E104D"));
        verify(code);
        verify(code);
        List<String> fourth = verify(code);
        assertTrue(fourth.contains(app.getString(R.string.accessories_warning_title)));
        assertTrue(fourth.contains(app.getString(R.string.accessories_warning_description, "4")));
        assertTrue(verify("https://verify.vendor.example/asn?code=FAKE01")
                .contains(app.getString(R.string.accessories_unauthorized)));
    }
}
