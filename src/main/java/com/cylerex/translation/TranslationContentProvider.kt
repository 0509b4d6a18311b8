/*
 * Starts the translation pieces when the app process creates this provider, and serves no data of
 * its own. It hands the context to TranslationDispatcher first. Then, on the main thread only, it
 * installs the screenshot float controller and turns on screenshot translation.
 */
package com.cylerex.translation

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import com.cylerex.TranslationController
import dispatch.TranslationDispatcher
import floatwindow.ScreenshotFloatController

class TranslationContentProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        TranslationDispatcher.onCreate(context!!)
        // Float window setup and enabling screenshot translation are limited to the main looper;
        // on any other thread only the dispatcher is set up.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ScreenshotFloatController.install(context!!)
            TranslationController.enableScreenShotTranslate(true)
        }
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        // query, getType, insert, delete and update all return null or 0, so callers get no rows,
        // no type and no changed count.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
