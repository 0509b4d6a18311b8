/*
 * Gates event tracking on two conditions: a system user-experience setting and a stored privacy
 * agreement. dealPrivacy turns tracking on at once when the setting is 1. Otherwise it starts a
 * worker thread that compares the remotely configured privacy version with the saved one, and the
 * result decides on the main thread whether to show the privacy prompt. Agreement state and the
 * agreed version live in the SharedPreferences chosen by getPrefs. The GDPR callbacks record
 * acceptance, turn tracking on and send an event carrying the version name. All state is static
 * and shared by every caller.
 */
package com.transsion.privacy;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.transsion.transsion_gdpr.PrivacyManager;

import ui.gdpr.GdprCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MarkPointUtil implements LifecycleObserver {
    /**
     * Raw JSON text from the config provider. sendPrivacyEvent parses the version name from this
     * field, so the event reflects the latest query.
     */
    public static String privacyVersion;
    public static PrivacyObserver observer;
    public static long eventDelay;
    public static String eventName = "";
    public static String paramName = "";
    public static SharedPreferences prefs;
    /**
     * -1 means no mode was configured, which makes getPrefs fall back to the private file named
     * after the package.
     */
    public static int prefsMode = -1;
    public static String prefsName;
    public static String userExperienceSettingKey = "user_experience";
    /**
     * When true, isUserExperienceEnabled reports false without reading the setting; dealPrivacy
     * clears it on each call.
     */
    public static boolean ignoreSettings;

    public static void reportPrivacyInfo() {
        sendPrivacyEvent();
    }

    public static boolean isUserExperienceEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();
        if (ignoreSettings) {
            return false;
        }
        // Only the exact value 1 counts as enabled; a missing setting reads as 0.
        return Settings.System.getInt(cr, userExperienceSettingKey, 0) == 1;
    }

    public static boolean hasAgreedPrivacy(Context context) {
        return getPrefs(context).getBoolean("new_agreed_privacy", false);
    }

    public static String queryPrivacyVersion(Context context) {
        String result = "os_common_gdpr_privacy_version";
        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/" + result);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            // When the cursor is null or empty, the static field is left as it was, so the earlier
            // value is returned.
            privacyVersion = cursor.getString(cursor.getColumnIndex("os_common_gdpr_privacy_version"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return privacyVersion;
    }

    public static SharedPreferences getPrefs(Context context) {
        // A stored prefs object wins. Otherwise a custom file is used only when a non-empty name
        // and a mode were both set, and the result is not cached.
        if (prefs != null) {
            return prefs;
        }
        if (prefsName == null || "".equals(prefsName) || prefsMode == -1) {
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } else {
            return context.getSharedPreferences(prefsName, prefsMode);
        }
    }

    public static int parseVersionCode(String privacyVersion) {
        try {
            JSONObject jsonObject = new JSONObject(privacyVersion);
            // A parse failure or a missing key yields 3, the same default that checkPrivacyUpdate
            // uses for the saved version, so an unreadable config never counts as newer.
            return jsonObject.getInt("versionCodeT");
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    public static String parseVersionName(String privacyVersion) {
        String result = "20210705V3";
        try {
            JSONObject jsonObject = new JSONObject(privacyVersion);
            String versionName = jsonObject.getString("versionNameT");
            // An empty or missing name, or JSON that fails to parse, falls back to the fixed
            // default string.
            return TextUtils.isEmpty(versionName) ? result : versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    public static boolean checkPrivacyUpdate(Context context) {
        privacyVersion = queryPrivacyVersion(context);
        if (TextUtils.isEmpty(privacyVersion)) {
            return false;
        }
        int parseCode = parseVersionCode(privacyVersion);
        SharedPreferences prefs = getPrefs(context);
        // Example: with 3 saved and a config versionCodeT of 4, the agreement is revoked, 4 is
        // stored and true is returned; a repeat call with 4 returns false because 4 is not greater
        // than 4.
        int savedVersion = prefs.getInt("new_agreed_privacy_version", 3);

        if (parseCode > savedVersion) {
            revokeAgreement(context);
            saveAgreedVersion(context, parseCode);
            return true;
        } else {
            return false;
        }
    }

    public static void recordMarkPoint(Context context, String tag, int value, boolean inPackage, int sampling) {
        markpoint.MarkPointManager.getInstance().record(context, tag, value, inPackage, sampling);
    }

    public static void registerPrivacyObserver(Context context) {
        if (observer == null) {
            observer = new PrivacyObserver(context.getApplicationContext());
        }
        // The first observer, holding the application context, is reused for all later calls.
        registerObserver(context, observer);
    }

    public static void registerObserver(Context context, ContentObserver observer) {
        //content://settings/system/user_experience
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(userExperienceSettingKey), false, observer);
    }

    public static void resetGdprState() {
        PrivacyManager.reset();
    }

    public static void revokeAgreement(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("new_agreed_privacy", false);
        edit.apply();
    }

    public static void saveAgreement(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("new_agreed_privacy", true);
        edit.apply();
    }

    public static void setPrivacyCallback(GdprCallback callback) {
        // A null callback installs the default one, so PrivacyManager always gets a callback that
        // records acceptance.
        PrivacyManager.setCallback(callback != null ? new DelegatingGdprCallback(callback) : new DefaultGdprCallback());
    }

    public static void saveAgreedVersion(Context context, int version) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("new_agreed_privacy_version", version);
        edit.apply();
    }

    public static void setEventInfo(long delay, String event, String param) {
        eventDelay = delay;
        eventName = event;
        paramName = param;
    }

    public static void sendPrivacyEvent() {
        try {
            Bundle params = new Bundle();
            String name = parseVersionName(privacyVersion);
            params.putString(paramName, name);
            // Any exception from building or reporting the event is printed and swallowed.
            reportEvent(eventName, params, eventDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEvent(String eventName, Bundle params, long delayMillis) {
        markpoint.MarkPointManager.getInstance().trackEvent(eventName, params, delayMillis);
    }

    public static void showPrivacyAgreement(Context context, FragmentManager manager, boolean showDialog) {
        dealPrivacy(context, manager, showDialog, null);
    }

    public static void dealPrivacy(Context context, FragmentManager manager, boolean showDialog, PrivacyManager.PrivacyConfig config) {
        // Reset here so that the setting is actually read below.
        ignoreSettings = false;
        // With the setting on, tracking is enabled with no version check and no prompt.
        if (isUserExperienceEnabled(context)) {
            markpoint.MarkPointManager.getInstance().setEnabled(true);
        } else {
            // A new thread is made on each call; PrivacyCheckCallback quits it after handling the
            // result on the main looper.
            HandlerThread thread = new HandlerThread("dealPrivacy");
            thread.start();
            Handler tempHandler = new Handler(thread.getLooper());
            Handler handler = new Handler(Looper.getMainLooper());
            tempHandler.post(new PrivacyCheckTask(context, handler, manager, showDialog, config, thread));
        }

    }

    public static void showPrivacyDialog(Context context, FragmentManager manager, boolean showDialog) {
        showPrivacyAgreement(context, manager, showDialog);
    }

    public static class PrivacyObserver extends ContentObserver {
        public WeakReference<Context> contextRef;

        public PrivacyObserver(Context context) {
            // With a null Handler, onChange runs directly on the thread that delivers the
            // notification, not on a looper.
            super(null);
            // A weak reference keeps the observer from holding the context alive; once the context
            // is collected, changes are ignored.
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i("MarkPointUtil", "onchange: " + selfChange);
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // Either the setting or a stored agreement keeps tracking on; with neither, tracking
            // is switched off and reset.
            if (isUserExperienceEnabled(context) || hasAgreedPrivacy(context)) {
                markpoint.MarkPointManager.getInstance().setEnabled(true);
            } else {
                markpoint.MarkPointManager.getInstance().setEnabled(false);
                markpoint.MarkPointManager.getInstance().reset();
            }
        }
    }

    public static class DelegatingGdprCallback implements GdprCallback {
        public final GdprCallback delegate;

        public DelegatingGdprCallback(GdprCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onUserAgreementClicked(View v) {
            delegate.onUserAgreementClicked(v);
        }

        @Override
        public void onPrivacyPolicyClicked(View v) {
            delegate.onPrivacyPolicyClicked(v);
        }

        @Override
        public void onAccept(Activity act) {
            // The agreement is saved and tracking enabled before the delegate runs; the info event
            // is sent last.
            saveAgreement(markpoint.MarkPointManager.getInstance().getContext());
            markpoint.MarkPointManager.getInstance().setEnabled(true);
            delegate.onAccept(act);
            reportPrivacyInfo();
        }

        @Override
        public void onReject(Activity act) {
            delegate.onReject(act);
        }
    }

    /**
     * Performs the same acceptance steps as the delegating wrapper without any delegate; rejection
     * does nothing here.
     */
    public static class DefaultGdprCallback extends ui.gdpr.DefaultGdprCallback {
        public DefaultGdprCallback() {
        }

        @Override
        public void onAccept(Activity act) {
            saveAgreement(markpoint.MarkPointManager.getInstance().getContext());
            markpoint.MarkPointManager.getInstance().setEnabled(true);
            reportPrivacyInfo();
        }

        @Override
        public void onReject(Activity act) {
        }
    }
}
