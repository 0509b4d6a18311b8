/*
 * Exercises the consent flow on Robolectric. showPrivacyAgreement runs its check on a worker
 * thread named dealPrivacy, which may add a dialog fragment tagged privacy_fragment_tag to the
 * activity. setUp clears process-wide state in MarkPointManager, PrivacyManager and MarkPointUtil,
 * then repeats the application's start calls, so each test begins with no consent. recorded
 * reports an event and looks for it in MarkPointManager's list, which shows whether recording is
 * currently on. publishVersion writes a privacy version into RemoteConfigProvider. The tests cover
 * accepting, declining, a newer published version, the two links and the user_experience system
 * setting.
 */
package com.transsion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hoffnung.cloudControl.RemoteConfigProvider;
import com.transsion.transsion_gdpr.PrivacyManager;

import markpoint.MarkPointManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.gdpr.MeasureUnit;

/** The consent dialog as the launcher starts it, and the analytics switch it drives. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private static final String VERSION_KEY = "os_common_gdpr_privacy_version";

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RemoteConfigProvider.class, RemoteConfigProvider.AUTHORITY);
        // Process-wide state of the analytics back end and the consent statics.
        MarkPointManager.getInstance().setEnabled(false);
        MarkPointManager.getInstance().reset();
        PrivacyManager.clearCallback();
        // Statics outlive a single test in the same process. Nulling them ensures no value from an
        // earlier test is in place when the start calls below run.
        MarkPointUtil.privacyVersion = null;
        MarkPointUtil.observer = null;
        // What the application does at start.
        MarkPointUtil.recordMarkPoint(app, app.getPackageName(), 3999, true, 2);
        MarkPointUtil.registerPrivacyObserver(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the launcher's check and waits until its worker has handed the result to the main thread. */
    private DialogFragment checkPrivacy() throws InterruptedException {
        MarkPointUtil.showPrivacyAgreement(activity, activity.getFragmentManager(), false);
        // Polls up to 500 rounds of 10 ms sleeps. Each round runs the main looper, then looks for
        // a live thread named dealPrivacy. Once none is alive, it returns whatever fragment is
        // under the tag.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                running |= t.isAlive() && "dealPrivacy".equals(t.getName());
            }
            if (!running) {
                // Null here means the check chose not to show the dialog.
                return (DialogFragment) activity.getFragmentManager().findFragmentByTag("privacy_fragment_tag");
            }
            Thread.sleep(10);
        }
        // fail throws, so the return below is never reached; Java still requires it.
        fail("privacy check did not finish");
        return null;
    }

    private static void click(DialogFragment fragment, int id) {
        fragment.getDialog().findViewById(id).performClick();
        // Idling runs what the click posted, such as dismissing the dialog, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean recorded(String name) {
        // The event is reported first and then searched for by name. A true result means the
        // report was kept, which is how the tests tell whether recording is on.
        MarkPointUtil.reportEvent(name, new Bundle(), 399960000001L);
        for (MarkPointManager.Event e : MarkPointManager.getInstance().getEvents()) {
            if (e.name.equals(name)) return true;
        }
        return false;
    }

    private void publishVersion(int code) {
        ContentValues values = new ContentValues();
        // For example, code 4 stores {"versionCodeT":4,"versionNameT":"V4"}.
        values.put(VERSION_KEY, "{\"versionCodeT\":" + code + ",\"versionNameT\":\"V" + code + "\"}");
        app.getContentResolver().insert(Uri.parse("content://" + RemoteConfigProvider.AUTHORITY + "/config/" + VERSION_KEY), values);
    }

    @Test
    public void firstStartShowsDialog_acceptEnablesRecordingAndIsNotAskedAgain() throws Exception {
        DialogFragment fragment = checkPrivacy();
        assertNotNull(fragment);
        assertTrue(fragment.getDialog().isShowing());
        TextView title = fragment.getDialog().findViewById(MeasureUnit.title);
        assertEquals("Privacy notice", title.getText().toString());
        assertFalse(recorded("before_consent"));

        click(fragment, MeasureUnit.acceptButton);

        assertFalse(fragment.getDialog() != null && fragment.getDialog().isShowing());
        assertTrue(MarkPointUtil.hasAgreedPrivacy(app));
        assertTrue(recorded("after_consent"));
        assertNull(checkPrivacy());
        assertTrue(recorded("next_start"));
    }

    @Test
    public void declineLeavesRecordingOffAndTheAppUsable() throws Exception {
        DialogFragment fragment = checkPrivacy();
        click(fragment, MeasureUnit.declineButton);

        assertNull(activity.getFragmentManager().findFragmentByTag("privacy_fragment_tag"));
        assertFalse(activity.isFinishing());
        assertFalse(MarkPointUtil.hasAgreedPrivacy(app));
        assertFalse(recorded("declined"));
        // Asked again on the next start.
        assertNotNull(checkPrivacy());
    }

    @Test
    public void newerPrivacyVersionAsksAgain() throws Exception {
        click(checkPrivacy(), MeasureUnit.acceptButton);
        // After acceptance, publishing version 3 leaves consent in place. Version 4 reopens the
        // dialog, and hasAgreedPrivacy reads false with recording off until it is accepted again.
        publishVersion(3);
        assertNull(checkPrivacy());

        publishVersion(4);
        DialogFragment fragment = checkPrivacy();
        assertNotNull(fragment);
        assertFalse(MarkPointUtil.hasAgreedPrivacy(app));
        assertFalse(recorded("new_version_pending"));

        click(fragment, MeasureUnit.acceptButton);
        assertTrue(recorded("new_version_accepted"));
        assertNull(checkPrivacy());
    }

    @Test
    public void linksOpenAgreementAndPolicy() throws Exception {
        TextView link = checkPrivacy().getDialog().findViewById(MeasureUnit.link);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        // Exactly two clickable spans: the first starts the user-disclaimer settings action, the
        // second the privacy policy action.
        assertEquals(2, spans.length);

        spans[0].onClick(link);
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.USER_DISCLAIMER", agreement.getAction());
        spans[1].onClick(link);
        assertEquals("com.transsion.settings.PrivacyPolicy", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void userExperienceSettingSwitchesTrackingWithoutDialog() throws Exception {
        // Writing the system setting and notifying its URI switches recording on with no dialog
        // shown. Setting it back to 0 leaves no recorded events and turns recording off.
        Uri setting = Settings.System.getUriFor("user_experience");
        Settings.System.putInt(app.getContentResolver(), "user_experience", 1);
        app.getContentResolver().notifyChange(setting, null);
        assertTrue(recorded("setting_on"));
        assertNull(checkPrivacy());

        Settings.System.putInt(app.getContentResolver(), "user_experience", 0);
        app.getContentResolver().notifyChange(setting, null);
        assertTrue(MarkPointManager.getInstance().getEvents().isEmpty());
        assertFalse(recorded("setting_off"));
    }
}
