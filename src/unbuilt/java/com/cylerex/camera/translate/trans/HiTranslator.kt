/*
 * Translates one text by posting a JSON body to a remote endpoint. Successful translations are
 * cached in shared preferences under a Base64 key built from source language, target language and
 * text. Builder checks the required fields before construction. execute checks the cache first; on
 * a miss, connect writes the request and parses the response into a Result, and execute stores any
 * non-empty translation. Network and JSON errors propagate to the caller, and the network path
 * blocks while waiting.
 */
package com.cylerex.camera.translate.trans

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import streams.StreamUtils
import com.google.android.gms.common.util.Base64Utils
import floatwindow.ScreenshotFloatController
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import charsets.CharsetConstants
import org.json.JSONObject

@Keep
public class HiTranslator private constructor(
    private val sourceLanguage: String?,
    private val targetLanguage: String,
    private val text: String,
    private val key: String
) {

    private fun connect(): Result {
        val url = URL(BASE_URL)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = REQUEST_METHOD
        connection.setRequestProperty("content-type", CONTENT_TYPE)
        connection.connectTimeout = CONNECT_TIME_OUT
        connection.readTimeout = READ_TIME_OUT
        connection.defaultUseCaches = true

        connection.doOutput = true
        try {
            val os = connection.outputStream
            // The body must be fully written before inputStream is read, because reading the
            // response sends the request; an error status makes inputStream throw.
            os.use { writeOutputStream(it) }

            val inputStream = connection.inputStream
            val result = inputStream.use { readInputStream(it) }

            return result
        } finally {
            // Disconnecting in finally releases the connection even when writing, reading or
            // parsing throws.
            connection.disconnect()
        }
    }

    /**
     * The lazy key is computed once per instance and shared by the cache read and the cache write.
     */
    private val preferKey by lazy {
        generateKey(sourceLanguage, targetLanguage, text)
    }


    private fun generateKey(sourceLanguage: String?, targetLanguage: String, text: String): String {
        // A null source language becomes the literal text null, so with no source, target en and
        // text hi the key is null-en-hi before encoding.
        val key = "$sourceLanguage-$targetLanguage-$text"
        val bytes = key.toByteArray(CharsetConstants.DEFAULT_CHARSET)
        return Base64Utils.encode(bytes)
    }

    private fun parserJson(json: String): Result {
        val jsonObject = JSONObject(json)
        // Missing fields fall back to code 0, message null and translation null; a result object
        // without a text field throws JSONException.
        val code = if (jsonObject.has("code")) {
            jsonObject.getInt("code")
        } else {
            0
        }
        val message = if (jsonObject.has("message")) {
            jsonObject.getString("message")
        } else {
            null
        }
        val result = if (jsonObject.has("result")) {
            val resultObject = jsonObject.getJSONObject("result")
            resultObject.getString("text")
        } else {
            null
        }
        return Result(sourceLanguage, targetLanguage, text, result, code, message, false)
    }

    private fun readInputStream(stream: InputStream): Result {
        val content = StreamUtils.readBytes(stream)
        return parserJson(String(content, CharsetConstants.DEFAULT_CHARSET))
    }

    private fun readTranslation(context: Context, key: String): String? {
        val sp = context.getSharedPreferences(PREFER_TRANSLATOR, Context.MODE_PRIVATE)
        return sp.getString(key, null)
    }

    private fun storeTranslation(context: Context, key: String, value: String) {
        val sp = context.getSharedPreferences(PREFER_TRANSLATOR, Context.MODE_PRIVATE)
        sp.edit().putString(key, value).apply()
    }

    private fun zip() {}

    private fun writeOutputStream(stream: OutputStream) {
        // do paramters here
        val json = JSONObject()
        // from is added only when a source language was given.
        json.put("to", targetLanguage)
        json.put("text", text)
        json.put("k", key)
        sourceLanguage?.let {
            json.put("from", it)
        }
        val jsonString = json.toString()
        val bytes = jsonString.toByteArray(CharsetConstants.DEFAULT_CHARSET)
        stream.write(bytes)
        stream.flush()
    }

    public fun execute(): Result {
        val cached = readTranslation(ScreenshotFloatController.getAppContext(), preferKey)
        // An empty cached string counts as a miss, and a hit is reported with code 1000 and
        // isCache true.
        if (!TextUtils.isEmpty(cached)) {
            return Result(sourceLanguage, targetLanguage, text, cached, 1000, null, true)
        }
        val result = connect()
        // Only non-empty translations are stored, so a failed or empty reply is requested again on
        // the next call.
        if (!TextUtils.isEmpty(result.translation)) {
            storeTranslation(ScreenshotFloatController.getAppContext(), preferKey, result.translation!!)
        }
        return result
    }

    @Keep
    public class Builder {
        private var sourceLanguage: String? = null
        private var targetLanguage: String? = null
        private var text: String? = null
        private var key: String? = null

        public fun setSourceLanguage(sourceLanguage: String): Builder {
            this.sourceLanguage = sourceLanguage
            return this
        }

        public fun setTargetLanguage(targetLanguage: String): Builder {
            this.targetLanguage = targetLanguage
            return this
        }

        public fun setText(text: String): Builder {
            this.text = text
            return this
        }

        public fun setKey(key: String): Builder {
            this.key = key
            return this
        }

        /**
         * Target language, text and key are required and raise NullPointerException when unset;
         * source language may stay null.
         */
        public fun build(): HiTranslator {
            val targetLanguage = this.targetLanguage ?: run {
                throw NullPointerException("targetLanguage can`t null.")
            }
            val text = this.text ?: run {
                throw NullPointerException("text can`t null.")
            }
            val key = this.key ?: run {
                throw NullPointerException("key can`t null.")
            }
            return HiTranslator(sourceLanguage, targetLanguage, text, key)
        }
    }

    /**
     * valueCode holds the response code, 0 when absent, or 1000 for cache hits.
     */
    @Keep
    public data class Result(
        val sourceLanguage: String?,
        val targetLanguage: String,
        val text: String,
        val translation: String?,
        val valueCode: Int = 0,
        val valueMessage: String? = null,
        val isCache: Boolean = false
    )

    public companion object {
        private const val BASE_URL = "https://api.service.example/v1/translate"
        private const val REQUEST_METHOD = "POST"
        private const val CONTENT_TYPE = "application/json"
        /**
         * Connect and read timeouts are each 6000 milliseconds.
         */
        private const val CONNECT_TIME_OUT = 6000
        private const val READ_TIME_OUT = 6000
        private const val PREFER_TRANSLATOR = "prefer_translator_data"
    }
}
