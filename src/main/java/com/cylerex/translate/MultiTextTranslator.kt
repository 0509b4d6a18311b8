/*
 * Sends a batch of texts to a translation server in one signed JSON POST and turns the JSON reply
 * into a TranslateResult. execute runs the whole exchange synchronously. connect opens the
 * connection, writeOutputStream sends the body with a timestamp, a random nonce and an MD5
 * signature, and readInputStream and parserJson decode the answer. The request texts travel back
 * inside the result next to the translations. Stream and network failures surface from execute as
 * IOException.
 */
package com.cylerex.translate

import android.content.Context
import androidx.annotation.Keep
import okio.ByteString.Companion.toByteString
import app.translate.TranslateUtils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one batch's languages, texts and credentials; every execute call signs afresh with a new
 * timestamp and nonce.
 */
@Keep
class MultiTextTranslator internal constructor(
    private val context: Context,
    private val sourceLanguage: String?,
    private val targetLanguage: String,
    private val texts: ArrayList<String>,
    private val appKey: String,
    private val secret: String
) {

    companion object {
        /** 请求URL */
        private const val BASE_URL = "https://api.translator.example/v2/translate"

        /** 请求方法 */
        private const val REQUEST_METHOD = "POST"

        /** 内容类型 */
        private const val CONTENT_TYPE = "application/json"

        /** 连接超时时间 ms */
        private const val CONNECT_TIME_OUT = 6000

        /** 读取流超时时间 ms */
        private const val READ_TIME_OUT = 8000
    }

    @Throws(IOException::class)
    private fun connect(): TranslateResult {
        // The address is resolved from the context through TranslateUtils' getServerBaseUrl on
        // every call.
        val connection = (URL(with(TranslateUtils) { context.getServerBaseUrl() })
            .openConnection() as HttpURLConnection).apply {
            requestMethod = REQUEST_METHOD
            setRequestProperty("content-type", CONTENT_TYPE)
            connectTimeout = CONNECT_TIME_OUT
            readTimeout = READ_TIME_OUT
            defaultUseCaches = true
            // doOutput must be enabled before outputStream can be used to send a request body.
            doOutput = true
        }
        // The body must be fully written and its stream closed before inputStream is read, because
        // reading sends the request and waits for the response. An HTTP error status makes
        // inputStream throw IOException instead of returning a body to parse.
        try {
            connection.outputStream.use { stream ->
                writeOutputStream(stream)
            }

            return connection.inputStream.use { stream ->
                readInputStream(stream)
            }
        } finally {
            // Runs on success and failure alike, releasing the connection even when writing,
            // reading or parsing throws.
            connection.disconnect()
        }
    }


    /**
     * Four letters are drawn independently from 26, giving 26^4 = 456,976 possible nonces.
     */
    private fun generateNonce(): String {
        val charset = arrayOf(
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
        )
        val builder = StringBuilder()
        repeat(4) {
            builder.append(charset.random())
        }
        return builder.toString()
    }

    /**
     * Joins the values with & in this fixed order and hashes the result. For example, key k,
     * language en, timestamp 100, secret s and nonce abcd hash the string k&en&100&s&abcd. The
     * texts and the source language do not enter this string.
     */
    private fun generateSign(
        appKey: String,
        targetLanguage: String,
        timestamp: Long,
        secret: String,
        nonce: String
    ): String {
        val string = "$appKey&$targetLanguage&$timestamp&$secret&$nonce"
        return md5(string)
    }

    /**
     * The digest is 16 bytes, rendered by okio as 32 lowercase hex characters.
     */
    private fun md5(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8)).toByteString().hex()

    /**
     * Missing fields fall back rather than fail. No code gives 0, which is not the success code
     * 1000. No message gives null, and no result gives an empty translation list. A result without
     * a texts array, or a code that can't be read as an int, makes org.json throw JSONException.
     */
    private fun parserJson(json: String): TranslateResult {
        val jb = JSONObject(json)
        val code = if (jb.has("code")) {
            jb.getInt("code")
        } else {
            0
        }

        val message = if (jb.has("message")) {
            jb.getString("message")
        } else {
            null
        }

        val textsJa = if (jb.has("result")) {
            jb.getJSONObject("result").getJSONArray("texts")
        } else {
            null
        }

        // The 1-based range visits indices 0 to length-1, and an absent or empty array leaves the
        // list empty, so it can be shorter than texts. For example,
        // {"code":1000,"result":{"texts":["a","b"]}} gives translations [a, b] and isSuccess true.
        return ArrayList<String>().let { textList ->
            (1..(textsJa?.length() ?: 0)).forEach {
                textsJa?.getString(it - 1)?.let { text -> textList.add(text) }
            }
            TranslateResult(sourceLanguage, targetLanguage, texts, textList,code, message)
        }
    }

    /**
     * Reads the whole reply into memory and decodes it as UTF-8 before parsing.
     */
    @Throws(IOException::class)
    private fun readInputStream(inputStream: InputStream): TranslateResult =
        inputStream.readBytes().let { bytes -> parserJson(String(bytes, Charsets.UTF_8)) }

    @Throws(IOException::class)
    private fun writeOutputStream(outputStream: OutputStream) {
        // Timestamp in whole seconds, used by both the body and the signature so they carry the
        // same value.
        val s = System.currentTimeMillis() / 1000
        val nonce = generateNonce()
        val sign = generateSign(appKey, targetLanguage, s, secret, nonce)
        // The texts on the right still means the constructor property, because a local can't
        // appear in its own initializer; the local shadows it only afterwards.
        val texts = JSONArray(texts)
        val json = JSONObject().apply {
            put("app_key", appKey)
            put("to", targetLanguage)
            put("texts", texts)
            put("timestamp", s)
            put("nonce", nonce)
            put("sig", sign)

            // from is sent only when a source language was given; otherwise the key is absent from
            // the body.
            sourceLanguage?.let { put("from", it) }
        }
        outputStream.write(json.toString().toByteArray(Charsets.UTF_8))
        outputStream.flush()
    }

    /**
     * Blocks the calling thread for the whole exchange, bounded by the 6 s connect timeout and the
     * 8 s per-read timeout.
     */
    fun execute() = connect()

    /**
     * isSuccess defaults to code == 1000, evaluated from the code argument, so a code of 0 from a
     * missing field counts as failure unless isSuccess is passed explicitly.
     */
    class TranslateResult(
        val sourceLanguage: String?,
        val targetLanguage: String,
        val texts: ArrayList<String>,
        val translations: List<String> = emptyList(),
        val code: Int = 0,
        val message: String? = null,
        val isCache: Boolean = false,
        val isSuccess: Boolean = code == 1000
    ) {

        // Equality covers all eight properties, including the echoed request texts and isCache.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TranslateResult) return false
            if (sourceLanguage != other.sourceLanguage) return false
            if (targetLanguage != other.targetLanguage) return false
            if (texts != other.texts) return false
            if (translations != other.translations) return false
            if (code != other.code) return false
            if (message != other.message) return false
            if (isCache != other.isCache) return false
            return isSuccess == other.isSuccess
        }

        override fun hashCode(): Int {
            var result = sourceLanguage?.hashCode() ?: 0
            result = 31 * result + targetLanguage.hashCode()
            result = 31 * result + texts.hashCode()
            result = 31 * result + translations.hashCode()
            result = 31 * result + code.hashCode()
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + (if (isCache) 1 else 0)
            result = 31 * result + (if (isSuccess) 1 else 0)
            return result
        }

        // Labels code and message as valueCode and valueMessage in the output.
        override fun toString(): String {
            return "Result(sourceLanguage=$sourceLanguage, targetLanguage=$targetLanguage, texts=$texts, translations=$translations, valueCode=$code, valueMessage=$message, isCache=$isCache, isSuccess=$isSuccess)"
        }
    }
}
