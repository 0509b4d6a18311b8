package app.keyvalue

import android.content.Context
import android.os.StatFs
import android.util.Base64
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [lookupTranslation] consults KeyValueStore with [sourceLanguage], [targetLanguage] and input [text] to retrieve
 * stored translation result if it is available.
 */
fun Context.lookupTranslation(sourceLanguage: String?, targetLanguage: String, text: String): String? {
    // Must build the key exactly as storeTranslation does, or lookups miss.
    val key = encodeKey(sourceLanguage, targetLanguage, text)
    val keyValueStore = KeyValueStore.getInstance(applicationContext)
    return keyValueStore.get(key)
}

/**
 * [storeTranslation] stores translation result [translation] from language [sourceLanguage] to language
 * [targetLanguage].
 */
@OptIn(DelicateCoroutinesApi::class)
fun Context.storeTranslation(sourceLanguage: String?, targetLanguage: String, text: String, translation: String):Job {
    // Runs on the IO dispatcher, not tied to any lifecycle.
    return GlobalScope.launch(Dispatchers.IO) {
        // When space is short the write is skipped silently, and the job still completes normally.
        if (hasEnoughSpace().not()) {
            return@launch
        }

        val key = encodeKey(sourceLanguage, targetLanguage, text)
        val keyValueStore = KeyValueStore.getInstance(applicationContext)
        keyValueStore.put(key, translation)
    }
}

/**
 * [hasEnoughSpace] returns true if there is enough storage space for storing the translation result.
 */
fun Context.hasEnoughSpace(): Boolean {
    // Needs at least 5 MiB, that is 5,242,880 bytes, free.
    return availableBytes() >= 5 * 1048576
}

private fun Context.availableBytes(): Long {
    val stats = StatFs(filesDir.path)
    // For example, 1,000 free blocks of 4,096 bytes give 4,096,000 bytes.
    return stats.availableBlocksLong * stats.blockSizeLong
}

private fun encodeKey(sourceLanguage: String?, targetLanguage: String, text: String): String {
    // A null source language becomes the text "null" in the key.
    val key = "$sourceLanguage-$targetLanguage-$text"
    val bytes = key.toByteArray()
    val flags = Base64.DEFAULT
    // DEFAULT wraps long output and appends a newline.
    return Base64.encodeToString(bytes, flags)
}
