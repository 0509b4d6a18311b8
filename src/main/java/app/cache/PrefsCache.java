/*
 * Wraps named SharedPreferences files in one cached instance per file name, with typed reads and
 * writes that skip empty keys. setContext must run before getInstance first sees a name. The
 * constructor opens the file only when the static context is set, and getInstance keeps the
 * instance it builds. An instance created earlier therefore keeps null prefs: every read returns
 * the default and every write is dropped. getInstance is synchronized on the class, but the get
 * and put methods take no lock of their own.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基于SharedPreference的配置管理
 */
public class PrefsCache {

    /**
     * Keyed by file name. Entries are never removed, so each name keeps one instance for the life
     * of the process.
     */
    public static Map<String, PrefsCache> instances = new HashMap<>();
    public final static Set<String> pendingKeys = new HashSet<>(0);
    public final static Object lock = null;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static Context context = null;

    public PrefsCache(String fileName) {
        if (context != null) {
            // MODE_PRIVATE makes the file readable only by this app.
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (prefs != null) {
                // One editor is created here and reused by every put call on this instance.
                editor = prefs.edit();
            }
        }
    }

    public static void setContext(@NonNull Context appContext) {
        context = appContext;
    }

    public static synchronized PrefsCache getInstance(final String cacheName) {
        // Null and "" both fail this check.
        if (TextUtils.isEmpty(cacheName)) {
            throw new RuntimeException("please make sure you have valid file name");
        }

        PrefsCache cache = instances.get(cacheName);

        if (cache == null) {
            cache = new PrefsCache(cacheName);
            instances.put(cacheName, cache);
        }

        return cache;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        boolean value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            if (prefs != null) {
                value = prefs.getBoolean(key, defaultValue);
            }
        }

        return value;
    }

    public int getInt(final String key, final int defaultValue) {

        int value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            if (prefs != null) {
                value = prefs.getInt(key, defaultValue);
            }
        }

        return value;
    }

    public void putBoolean(final String key, final boolean newValue) {
        if (!TextUtils.isEmpty(key)) {
            if (editor != null) {
                editor.putBoolean(key, newValue);
                // apply updates memory at once and writes to disk in the background, so this call
                // does not wait for the disk.
                editor.apply();
            }
        }
    }

    public void putInt(final String key, final int newValue) {
        if (!TextUtils.isEmpty(key)) {
            if (editor != null) {
                editor.putInt(key, newValue);
                editor.apply();
            }
        }
    }


    public void putLong(final String key, final long newValue) {
        if (!TextUtils.isEmpty(key)) {
            if (editor != null) {
                editor.putLong(key, newValue);
                // Unlike putBoolean and putInt, commit writes to disk on the calling thread and
                // blocks until it is done.
                editor.commit();
            }
        }
    }

    public void putString(final String key, final String newValue) {
        // An empty or null value is ignored as well, so this method cannot store "" under a key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(newValue)) {
            if (editor != null) {
                editor.putString(key, newValue);
                editor.commit();
            }
        }
    }
}
