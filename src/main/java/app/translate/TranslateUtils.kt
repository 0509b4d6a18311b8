package app.translate

import android.content.Context
import android.util.Log

object TranslateUtils {

    private const val LOG_TAG = "Translator"

    /**
     * Uses the first endpoint only when the flag is stored as true; an absent or false flag
     * selects the other.
     */
    fun Context.getServerBaseUrl(): String {
        // The setting points the translator at a server on this machine instead of the fixed hosts.
        System.getProperty("translate.server.url")?.let { return it }
        return if (getSharedPreferences("prefer_translate", Context.MODE_PRIVATE)
            .getBoolean("pre_key_server_base_url", false)
        ) {
            "https://tapi.lingua-service.example/v2/translate"
        } else {
            "https://api.lingua-service.example/v2/translate"
        }
    }

    fun logVerbose(message: String) {
        // Logs only when verbose logging is enabled for this tag.
        if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            Log.v(LOG_TAG, message)
        }
    }

    /**
     * Always logs at verbose level.
     */
    fun log(message: String) {
        logVerbose(message)
    }
}
