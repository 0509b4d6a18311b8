/*
 * Drives the medicine check under Robolectric from a scanned label to its result screens and
 * history. check() reads a label bitmap with the card loader and puts the PIN and short code into
 * the result dialog. Confirming that dialog starts the waiting screen, which follow() runs: it
 * lets the MedicineCarrier answer the first SMS the screen sends and collects each result screen
 * that is started. shown() opens a result and returns its texts, and records() reads the
 * verification rows the checks leave. setUp sets BaseApplication.daoSession to null before each
 * test so no session from an earlier test stays in that field.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.application.ScanApplication;
import com.transsion.scanningrecharger.dao.MedicineVerificationDao;
import com.transsion.scanningrecharger.dao.MedicineVerificationDaoDao;
import com.transsion.scanningrecharger.view.activity.MedicineHistoryActivity;
import com.transsion.scanningrecharger.view.activity.MedicineVerificationWaitingActivity;
import com.transsion.scanningrecharger.view.activity.ValidateResultActivity;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedResultDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.scanner.core.CardResultLoader;
import app.ui.dialog2.ConfirmDialog;
import medicinecarrier.MedicineCarrier;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScanApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedicineModeTest {
    /**
     * The label's PIN with its spaces: 18 digits grouped 4, 4, 4 and 6; setUp adds it to the
     * carrier, and the tests expect it to be answered as genuine while another PIN is not
     * recognised.
     */
    private static final String PIN = "1234 5678 9012 345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MedicineCarrier carrier = new MedicineCarrier();

    @Before
    public void setUp() throws Exception {
        // One SIM in slot 0, because the check goes out as an SMS; Phones also grants SEND_SMS.
        Phones.setUp(app, Phones.sim(0, "62130", "08031112222"));
        BaseApplication.daoSession = null;
        carrier.addPin(PIN);
    }

    /**
     * The label has the instruction line with short code 38353 above the PIN, the two values
     * check() expects back from the loader.
     */
    private static Bitmap label(String pin) {
        return Scans.card("SEND PIN TO 38353", pin);
    }

    /** Scans the label, confirms the PIN and follows the check until its result screens are opened. */
    private List<Intent> check(Bitmap label) throws Exception {
        // Loader mode 3 matches scanMode 3 in the bundle; the first result is "pin|code", so
        // found[0] is the PIN and found[1] the short code, and an empty result fails on get(0).
        List<String> read = Scans.read(new CardResultLoader(3), label);
        String[] found = read.get(0).split("\\|");
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", found[0]);
        bundle.putString("telecom_Num", found[1]);
        bundle.putInt("scanMode", 3);
        // Pressing the positive button and idling lets the dialog start the next screen, which is
        // read back as the next started activity.
        ConfirmDialog dialog = (ConfirmDialog) Screens.show(TextRecognizedResultDialogFragment.newInstance(bundle, null));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        return follow(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the waiting screen, lets the carrier answer what it sends, and collects the result screens. */
    private List<Intent> follow(Intent waiting) throws Exception {
        assertEquals(MedicineVerificationWaitingActivity.class.getName(), waiting.getComponent().getClassName());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Cleared so a message left by an earlier check in the same test is not answered a second
        // time, as when the genuine test checks twice.
        sms.clearLastSentTextMessageParams();
        Robolectric.buildActivity(MedicineVerificationWaitingActivity.class, waiting).setup();
        List<Intent> results = new ArrayList<>();
        boolean answered = false;
        // A 10 s wall-clock window; once a result opens it shrinks to 1.5 s after that, e.g. a
        // result at 2 s ends the loop at 3.5 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Screens.idle();
            // The answered flag makes the carrier reply to the first SMS only.
            if (!answered && sms.getLastSentTextMessageParams() != null) {
                answered = true;
                carrier.answer(app, sms.getLastSentTextMessageParams().getDestinationAddress(),
                        sms.getLastSentTextMessageParams().getText());
            }
            // Drains every started activity; only result screens are kept, the rest are dropped.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (ValidateResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                    results.add(next);
                    // Whatever else would open a result has had time to.
                    end = Math.min(end, System.currentTimeMillis() + 1500);
                }
            }
            // The real sleep gives background threads time to run between idles of the main
            // looper.
            Thread.sleep(20);
        }
        return results;
    }

    /**
     * Builds and sets up a result screen from its intent so its shown texts can be checked against
     * the string resources.
     */
    private List<String> shown(Intent result) {
        return Screens.texts(Robolectric.buildActivity(ValidateResultActivity.class, result).setup().get()
                .getWindow().getDecorView());
    }

    private MedicineVerificationDaoDao records() {
        return BaseApplication.getDaoSession().getMedicineVerificationDaoDao();
    }

    @Test
    public void genuinePinEndsOnGenuineWithOneHistoryRowThenTheSamePinAgainIsAlreadyUsed() throws Exception {
        List<Intent> results = check(label(PIN));
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getIntExtra("validate_result", 0));
        assertTrue(shown(results.get(0)).contains(app.getString(R.string.validate_genuine)));
        assertTrue(results.get(0).getStringExtra("sms_content").contains("GENUINE"));
        // One check adds exactly one verification row.
        assertEquals(1, records().loadAll().size());

        // Checked again after the minute in which the first answer is reused.
        MedicineVerificationDao first = records().loadAll().get(0);
        // 120 s back moves the row past the one-minute reuse, so a new SMS is sent and the carrier
        // now answers with result 2.
        first.setDate(new Date(System.currentTimeMillis() - 120000));
        records().update(first);
        results = check(label(PIN));
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getIntExtra("validate_result", 0));
        assertTrue(shown(results.get(0)).contains(app.getString(R.string.validate_used)));
    }

    @Test
    public void unknownPinEndsOnNotRecognised() throws Exception {
        List<Intent> results = check(label("9999 8888 7777 666666"));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getIntExtra("validate_result", 0));
        assertTrue(shown(results.get(0)).contains(app.getString(R.string.validate_not_recognized)));
    }

    @Test
    public void noReplyWithinTheWaitEndsOnTheUnansweredResult() throws Exception {
        // A check sent 59.5 s ago that no reply has answered: the screen waits out the rest of the minute.
        records().insert(new MedicineVerificationDao(null, PIN, new Date(System.currentTimeMillis() - 59500), 0, "", "38353"));
        Intent waiting = new Intent(app, MedicineVerificationWaitingActivity.class)
                .putExtra("keyNumber", PIN).putExtra("telecom_Num", "38353");
        List<Intent> results = follow(waiting);
        // No SMS at all: the waiting screen works from the existing row, and the 10 s window
        // leaves time for it.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(1, results.size());
        // -1 as default so a missing extra cannot pass for result 0.
        assertEquals(0, results.get(0).getIntExtra("validate_result", -1));
        assertTrue(shown(results.get(0)).contains(app.getString(R.string.validate_not_recognized)));
    }

    @Test
    public void historyReopensAResult() throws Exception {
        // Opened with no records, then back on top after a check has added one.
        ActivityController<MedicineHistoryActivity> screen = Robolectric.buildActivity(MedicineHistoryActivity.class).setup().visible();
        Screens.idle();
        records().insert(new MedicineVerificationDao(null, PIN, new Date(), 2, "Your PIN: 123 was checked before. STOP", "38353"));
        // Pausing and resuming makes the screen load its records again, now including the inserted
        // row.
        Activity history = screen.pause().resume().get();
        RecyclerView list = history.findViewById(R.id.recycler_validity_list);
        // The records are queried again off the main thread.
        View empty = history.findViewById(R.id.history_empty);
        // Polls up to 250 times 20 ms, about 5 s, until the empty view is gone.
        for (int i = 0; i < 250 && empty.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        assertEquals(View.GONE, empty.getVisibility());
        // The list is measured and laid out by hand at 1080 by 1920 so it creates its child views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        assertTrue(Screens.texts(list).contains(app.getString(R.string.validate_used)));
        // Cleared so the intent read after the click can only come from that click.
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(ValidateResultActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopened intent carries status 2 from the stored row.
        assertEquals(2, reopened.getIntExtra("validate_result", 0));
        assertTrue(shown(reopened).contains(app.getString(R.string.validate_used)));
    }
}
