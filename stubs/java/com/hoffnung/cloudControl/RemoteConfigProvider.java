// Stand-in for the system remote-config app's provider (another app, not in this project): it serves the
// config values put into it under content://<authority>/config/<key>, one row with one column named <key>;
// content://<authority>/config/ answers one row with a column for each key asked for.
package com.hoffnung.cloudControl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hoffnung.cloudControl.RemoteConfigProvider";

    private final Map<String, String> values = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String keyOf(Uri uri) {
        return uri.getPathSegments().size() == 2 && "config".equals(uri.getPathSegments().get(0))
                ? uri.getLastPathSegment() : null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = keyOf(uri);
        if (key == null && projection != null && uri.getPathSegments().size() == 1
                && "config".equals(uri.getPathSegments().get(0))) {
            MatrixCursor row = new MatrixCursor(projection);
            Object[] columns = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                columns[i] = values.get(projection[i]);
            }
            row.addRow(columns);
            return row;
        }
        if (key == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{key});
        if (values.containsKey(key)) {
            cursor.addRow(new Object[]{values.get(key)});
        }
        return cursor;
    }

    /** Stores the value under the key of the uri; the ContentValues hold it under that key. */
    @Override
    public synchronized int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String key = keyOf(uri);
        if (key == null || contentValues == null || !contentValues.containsKey(key)) {
            return 0;
        }
        values.put(key, contentValues.getAsString(key));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return update(uri, contentValues, null, null) == 1 ? uri : null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = keyOf(uri);
        return key != null && values.remove(key) != null ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
