/*
 * Trans describes one translation request (optional source language, target language, text) and
 * carries the state a translation run builds up for it: the chosen Result, a timestamped text log,
 * and a map that postText uses to rejoin translated pieces. The companion holds shared status
 * codes, intent keys and event names. Equality and hashing look only at the three request fields,
 * so the mutable state never affects them. TransResult is a separate value holder whose equality
 * covers all of its fields.
 */
package com.cylerex.tengine

import android.content.Intent
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

@Keep
data class Trans(
    val from: String? = null,
    val to: String,
    val text: String
) {

    companion object {

        /**
         * Status codes for Result.code; Result starts at ERROR unless a step passes another code.
         */
        const val ERROR = -1
        const val SUCCESS = 0

        /**
         * Failure categories are numbered from 1, so they never collide with SUCCESS or ERROR.
         */
        const val ERROR_NETWORK_TIMEOUT = 1
        const val ERROR_NETWORK = 2
        const val ERROR_SERVER = 3
        const val ERROR_OTHER = 4

        /**
         * Intent action and extra keys under which appendEvent packs an event id and its parameter
         * map.
         */
        const val ACTION_DATA_TRANS = "ACTION_DATA_TRANS"
        const val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
        const val EXTRA_EVENT_PARAMS = "EXTRA_EVENT_PARAMS"

        /**
         * Event ids passed to appendEvent; each translation source has a success and a fail pair.
         */
        const val EVENT_ENTER = "Trans_enter"
        const val EVENT_EXIT_THROWABLE = "Trans_exit_throwable"
        const val EVENT_CACHE = "Trans_cache"
        const val EVENT_ONLINE_TRANSLATE_START = "Trans_online_translate_start"
        const val EVENT_OFFLINE_TRANSLATE_SUCCESS = "Trans_offline_translate_success"
        const val EVENT_OFFLINE_TRANSLATE_FAILURE = "Trans_offline_translate_failure"
        const val EVENT_TRANS_SUCCESS_FROM_SERVER = "Trans_server_success"
        const val EVENT_TRANS_FAIL_FROM_SERVER = "Trans_server_fail"
        const val EVENT_TRANS_SUCCESS_FROM_YANDEX = "Trans_yandex_success"
        const val EVENT_TRANS_FAIL_FROM_YANDEX = "Trans_yandex_fail"
        const val EVENT_TRANS_SUCCESS_FROM_GOOGLE_CHARGE = "Trans_google_charge_success"
        const val EVENT_TRANS_FAIL_FROM_GOOGLE_CHARGE = "Trans_google_charge_fail"
        const val EVENT_TRANS_SUCCESS_FROM_GOOGLE_FREE = "Trans_google_free_success"
        const val EVENT_TRANS_FAIL_FROM_GOOGLE_FREE = "Trans_google_free_fail"
        const val EVENT_TRANS_SUCCESS_FROM_MICROSOFT_CHARGE = "Trans_microsoft_charge_success"
        const val EVENT_TRANS_FAIL_FROM_MICROSOFT_CHARGE = "Trans_microsoft_charge_fail"
        const val EVENT_TRANS_SUCCESS_FROM_MICROSOFT_FREE = "Trans_microsoft_free_success"
        const val EVENT_TRANS_FAIL_FROM_MICROSOFT_FREE = "Trans_microsoft_free_fail"
        const val EVENT_EXIT_SUCCESS = "Trans_exit_success"
        const val EVENT_EXIT_FAILURE = "Trans_exit_failure"
        const val EVENT_TRANS_ULTIMATE_FAIL = "Trans_ultimate_fail"
        const val EVENT_TRANS_ULTIMATE_SUCCESS = "Trans_ultimate_success"
    }

    var id = 0
        private set

    /**
     * Null until some step assigns an outcome. Being outside the constructor, it is left out of
     * equals, hashCode, and the generated copy and toString.
     */
    var result: Result? = null

    /**
     * Grows for the object's lifetime, since nothing in this class clears it; logs() returns a
     * snapshot string.
     */
    private val logs = StringBuilder()

    /**
     * Maps a start index in the translation list to a piece count; postText joins each such run
     * into one string.
     */
    private val catMap = HashMap<Int, Int>()

    /**
     * Built on the first appendLog call. Locale.ENGLISH keeps the output independent of the device
     * locale.
     */
    private val simpleFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH) }

    private fun String.filter() = Pattern.compile("[\\f\\n\\r\\t\\v]").matcher(this).replaceAll("")

    private fun List<String>.join() = joinToString(separator = "\n")

    fun appendEvent(eventId: String, map: HashMap<String, String>? = null) {
        try {
            val intent = Intent(ACTION_DATA_TRANS)
            intent.putExtra(EXTRA_EVENT_ID, eventId)
            intent.putExtra(EXTRA_EVENT_PARAMS, map)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun appendLog(message: String) {
        // Each entry is two lines: the current time between *** markers, then the message.
        logs.append("***").append(simpleFormat.format(Date())).append("***").append('\n')
            .append(message).append('\n')
    }

    /**
     * Compares only from, to and text, so id, result, logs and catMap never make two equal
     * requests unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trans) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        // A null from contributes 0. With from = null, to = "en" and text = "hi", the hash is 31 *
        // "en".hashCode() + "hi".hashCode().
        var result = from?.hashCode() ?: 0
        result = 31 * result + to.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    fun logs() = logs.toString()

    /**
     * Produces one string per catMap entry, in the map's iteration order. The key is a start index
     * and the value a count, and that slice of translationList is concatenated with no separator.
     * With translations [a, b, c] and entries 0→2 and 2→1, the output is ab and c. An entry 2→2
     * passes 4 > 3, so it yields an empty string. The output therefore always has exactly one
     * element per entry.
     */
    internal fun postText(translationList: List<String>) = catMap.flatMap { pair ->
        if (pair.key < translationList.size && pair.key + pair.value <= translationList.size) {
            // subList still throws for a negative key or count; that lands here and also yields an
            // empty string.
            try {
                listOf(translationList.subList(pair.key, pair.key + pair.value).joinToString(""))
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                listOf("")
            }
        } else {
            listOf("")
        }
    }

    /**
     * Outcome of one translation step; source names the step that produced it.
     */
    class Result(
        val code: Int = ERROR, val translation: String? = null, val sourceLanguage: String? = null,
        val source: String? = null, val reason: String? = null, val isCached: Boolean = false
    )

    /**
     * The success flag stays mutable after construction; code defaults to -1, the same value as
     * ERROR.
     */
    class TransResult(
        val code: Int = -1, val from: String? = null, val to: String? = null,
        val text: String? = null, var success: Boolean = false, val message: String? = null
    ) {

        /**
         * Unlike Trans, equality here covers every field, including the mutable success flag, so
         * changing success changes equals and hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TransResult) return false
            if (code != other.code) return false
            if (from != other.from) return false
            if (to != other.to) return false
            if (text != other.text) return false
            if (success != other.success) return false
            if (message != other.message) return false
            return true
        }

        override fun hashCode(): Int {
            var result = code
            result = 31 * result + (from?.hashCode() ?: 0)
            result = 31 * result + (to?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (if (success) 1 else 0)
            result = 31 * result + (message?.hashCode() ?: 0)
            return result
        }

        /**
         * Delegates to Any, giving the class name and hash code rather than the field values.
         */
        override fun toString(): String {
            return super.toString()
        }
    }
}
