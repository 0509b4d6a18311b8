/*
 * Sends one text to the Cloud Translation v2 endpoint and reads the translations back. setup
 * stores the source, target and text that execute reads, so setup must come first. The API key
 * travels as the key query parameter, and parse reads data.translations.
 */
package translator

import app.net.RetrofitServiceCache
import io.reactivex.Flowable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/** Google Cloud Translation (v2 REST) through [RetrofitServiceCache]. */
class GoogleTranslate(private val apiKey: String) {
    private var from: String? = null
    private var to = ""
    private var text = ""

    fun setup(from: String?, to: String, text: String) {
        this.from = from
        this.to = to
        this.text = text
    }

    fun execute(): Flowable<Response<ResponseBody>> {
        // format=text makes the service treat the input as plain text rather than HTML.
        val body = JSONObject().put("q", text).put("target", to).put("format", "text")
        // With a null source no source field is sent, so the service detects the language.
        from?.let { body.put("source", it) }
        return RetrofitServiceCache.post(
            BASE_URL, "language/translate/v2", HashMap(),
            body.toString().toRequestBody("application/json".toMediaType()), mapOf("key" to apiKey)
        )
    }

    /** The translated texts, in the order of the request. */
    fun parse(response: Response<ResponseBody>): List<String> {
        // An empty body becomes {} and getJSONObject("data") then throws JSONException, so a
        // failed or empty response surfaces as an exception.
        val translations = JSONObject(response.body()?.string() ?: "{}")
            .getJSONObject("data").getJSONArray("translations")
        // Gives one string per element of translations; a single q yields a one-item list.
        return (0 until translations.length()).map { translations.getJSONObject(it).getString("translatedText") }
    }

    companion object {
        const val BASE_URL = "https://translation.googleapis.com/"
    }
}
