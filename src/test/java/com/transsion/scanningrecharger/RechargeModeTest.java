/*
 * Walks the recharge flow from the confirmed PIN dialog through SIM choice and recharge type to
 * the completion screen's top-up call. confirmPin confirms a recharge PIN and returns the screen
 * it starts, open() starts whatever screen an intent names, and click() presses a view and returns
 * what that starts. topUpCall opens the completion screen and reads the ACTION_CALL it places.
 * Each test calls Phones.setUp first, because the SIMs decide which path the flow takes.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.scanningrecharger.application.ScanApplication;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedResultDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.scanner.core.CardResultLoader;
import app.ui.dialog2.ConfirmDialog;
import utils.UrlLauncher;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScanApplication.class)
public class RechargeModeTest {
    /**
     * 16 digits with no spaces, so the PIN appears unchanged in the dialled codes.
     */
    private static final String PIN = "1234567890123456";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The scanner's result dialog for a recharge PIN, confirmed. */
    private Intent confirmPin() {
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", PIN);
        bundle.putInt("scanMode", 2);
        // Mode 2 appears both in the bundle and in the loader the dialog is given.
        ConfirmDialog dialog = (ConfirmDialog) Screens.show(TextRecognizedResultDialogFragment.newInstance(bundle, new CardResultLoader(2)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Null when confirming starts no screen, as in the no-SIM test.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen the intent names and returns it resumed and laid out. */
    private Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private Intent click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A disabled view fails the test before the click; clearing first makes the returned
        // intent the one from this click.
        assertTrue(view.isEnabled());
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        Screens.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The top-up call the completion screen places. */
    private Intent topUpCall(Intent complete) throws Exception {
        open(complete);
        // Opening the completion screen places the call right away, so it is the next started
        // activity.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void oneSimTopsUpWithTheCarrierCodeAndChargeAgainReturnsToTheScanner() throws Exception {
        Phones.setUp(app, Phones.sim(0, "62130", "08031112222"));
        Activity chooseSim = open(confirmPin());
        Activity type = open(click(chooseSim, R.id.self_bill));
        Intent complete = click(type, R.id.bill_top_up);
        Intent call = topUpCall(complete);
        // The code is passed through Uri.encode so '*' and '#' are escaped as in the call's data,
        // and the call uses slot 0.
        assertEquals("tel:" + android.net.Uri.encode("*555*" + PIN + "#"), call.getDataString());
        assertEquals(0, call.getIntExtra(UrlLauncher.EXTRA_SLOT, -1));

        // The completion screen is built again from the same intent to press charge again, which
        // goes back to the scanner.
        Activity completeScreen = Robolectric.buildActivity(
                com.transsion.scanningrecharger.view.activity.RechargeCompleteActivity.class, complete).setup().get();
        shadowOf(app).clearNextStartedActivities();
        completeScreen.findViewById(R.id.charge_again).performClick();
        Screens.idle();
        assertEquals(TextRecognizedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondSimChosenByTouchTopsUpOnThatSlot() throws Exception {
        Phones.setUp(app, Phones.sim(0, "62120", "08021112222"), Phones.sim(1, "62130", "08031112222"));
        Activity chooseSim = open(confirmPin());
        View second = chooseSim.findViewById(R.id.sim_info_container);
        // The container's second child is slot 1's card; its centre is taken in the container's
        // own coordinates from getLeft and getTop.
        View slot1 = ((android.view.ViewGroup) second).getChildAt(1);
        float x = slot1.getLeft() + slot1.getWidth() / 2f, y = slot1.getTop() + slot1.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up are sent to the container, so its own touch handling picks the slot, which
        // the call's slot extra of 1 then shows.
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Activity type = open(click(chooseSim, R.id.self_bill));
        Intent call = topUpCall(click(type, R.id.bill_top_up));
        assertEquals("tel:" + android.net.Uri.encode("*555*" + PIN + "#"), call.getDataString());
        assertEquals(1, call.getIntExtra(UrlLauncher.EXTRA_SLOT, -1));
    }

    @Test
    public void anotherNumberIsToppedUpWithTheTypedNumber() throws Exception {
        Phones.setUp(app, Phones.sim(0, "62130", "08031112222"));
        Activity chooseSim = open(confirmPin());
        Activity others = open(click(chooseSim, R.id.to_up_other));
        ((AutoCompleteTextView) others.findViewById(R.id.phone_number)).setText("0803 123 4567");
        Screens.idle();
        Activity type = open(click(others, R.id.next_step));
        Intent call = topUpCall(click(type, R.id.bill_top_up));
        // The typed spaces are dropped: "0803 123 4567" becomes 08031234567, placed between *555*
        // and the PIN.
        assertEquals("tel:" + android.net.Uri.encode("*555*08031234567*" + PIN + "#"), call.getDataString());
        assertEquals(0, call.getIntExtra(UrlLauncher.EXTRA_SLOT, -1));
    }

    @Test
    public void aContactTappedInTheSuggestionsFillsItsNumberAndShowsItsName() throws Exception {
        Phones.setUp(app, Phones.sim(0, "62130", "08031112222"));
        Activity others = open(click(open(confirmPin()), R.id.to_up_other));
        AutoCompleteTextView number = others.findViewById(R.id.phone_number);
        com.transsion.scanningrecharger.adapter.SuggestedMemberListAdapter.ContactEntry ada =
                new com.transsion.scanningrecharger.adapter.SuggestedMemberListAdapter.ContactEntry();
        ada.name = "Ada";
        ada.number = "08031234567";
        android.widget.ListView list = new android.widget.ListView(others);
        list.setAdapter(new android.widget.ArrayAdapter<>(others, 0, java.util.Collections.singletonList(ada)));
        // The field's item listener is called directly with a list whose adapter holds the contact
        // at position 0, as a tap in the suggestions would.
        number.getOnItemClickListener().onItemClick(list, null, 0, 0);
        Screens.idle();
        assertEquals("08031234567", number.getText().toString());
        assertEquals("Ada", ((android.widget.TextView) others.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void unsupportedCarrierIsRefused() throws Exception {
        Phones.setUp(app, Phones.sim(0, "62140", "08041112222"));
        Activity chooseSim = open(confirmPin());
        // A SIM with mcc+mnc 62140 shows the not-supported layout and disables self top-up.
        assertEquals(View.VISIBLE, chooseSim.findViewById(R.id.not_support_sim_layout).getVisibility());
        assertFalse(chooseSim.findViewById(R.id.self_bill).isEnabled());
        // Another number of a carrier the table lacks (Ntel) is refused as well.
        Phones.setUp(app, Phones.sim(0, "62130", "08031112222"));
        // The others screen is opened directly with simIndex 0 and the PIN, so the refusal comes
        // from the typed number alone.
        Activity others = open(new Intent(app, com.transsion.scanningrecharger.view.activity.OthersChargeActivity.class)
                .putExtra("simIndex", 0).putExtra("keyNumber", PIN));
        ((AutoCompleteTextView) others.findViewById(R.id.phone_number)).setText("08041234567");
        assertEquals(View.VISIBLE, others.findViewById(R.id.not_support_prompt).getVisibility());
        assertFalse(others.findViewById(R.id.next_step).isEnabled());
    }

    @Test
    public void noSimShowsTheNoSimDialog() throws Exception {
        Phones.setUp(app);
        // With no SIM, confirming starts no screen.
        assertEquals(null, confirmPin());
        // The no_sim dialog is looked up on the last activity of the application's activityStack.
        AppCompatActivity host = (AppCompatActivity) ((ScanApplication) app).activityStack.getLast();
        Dialog dialog = ((androidx.fragment.app.DialogFragment) host.getSupportFragmentManager().findFragmentByTag("no_sim")).getDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.no_simcard_inserted)));
        ((ConfirmDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button finishes the host activity.
        assertTrue(host.isFinishing());
    }
}
