/*
 * Sends one text to the Microsoft Translator v3 translate endpoint and reads back the language and
 * translation. setup fills the fields that execute sends, so it must come first. The key goes in
 * the Ocp-Apim-Subscription-Key header, and api-version, to and an optional from go as query
 * parameters. The companion's languages checker is a local tag test, separate from the request
 * path.
 */
package translator

import app.net.RetrofitServiceCache
import io.reactivex.Flowable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import java.util.Locale

/** Microsoft Translator (v3 REST) through [RetrofitServiceCache]. */
class MicrosoftTranslate(private val apiKey: String) {
    private var from: String? = null
    private var to = ""
    private var text = ""

    fun setup(from: String?, to: String, text: String) {
        this.from = from
        this.to = to
        this.text = text
    }

    fun execute(): Flowable<Response<ResponseBody>> {
        // The target and api-version are always sent; from is added only when set, otherwise the
        // service detects the source.
        val params = hashMapOf("api-version" to "3.0", "to" to to)
        from?.let { params["from"] = it }
        // The body is an array of objects with Text, here holding one element.
        val body = JSONArray().put(JSONObject().put("Text", text))
        return RetrofitServiceCache.post(
            BASE_URL, "translate", mapOf("Ocp-Apim-Subscription-Key" to apiKey),
            body.toString().toRequestBody("application/json".toMediaType()), params
        )
    }

    /** The source language (detected, else the one asked for) mapped to the translated text. */
    fun parse(response: Response<ResponseBody>): Map<String, String> {
        // Only the first result is read; an empty body becomes [] and getJSONObject(0) throws.
        val item = JSONArray(response.body()?.string() ?: "[]").getJSONObject(0)
        // With no detectedLanguage the requested source is used, and with neither the key is
        // empty. If detectedLanguage lacks language, optString also gives an empty key.
        val language = item.optJSONObject("detectedLanguage")?.optString("language") ?: from ?: ""
        return mapOf(language to item.getJSONArray("translations").getJSONObject(0).getString("text"))
    }

    class Languages {
        /**
         * Accepts a tag whose locale has a three-letter ISO code: "en" gives "eng" and passes. An
         * unknown code makes isO3Language throw MissingResourceException, which runCatching turns
         * into false. An empty language gives "" and false. This says nothing about what the
         * service accepts.
         */
        fun isSupported(language: String): Boolean =
            runCatching { Locale.forLanguageTag(language).isO3Language.isNotEmpty() }.getOrDefault(false)
    }

    companion object {
        const val BASE_URL = "https://api.cognitive.microsofttranslator.com/"

        @JvmField
        val languages = Languages()
    }
}
