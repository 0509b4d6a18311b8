/*
 * Sends GET and POST requests to any base URL through Retrofit and returns each result as an
 * RxJava Flowable. get and post look up a per-URL ApiService through getApiService, which builds
 * an OkHttp client and Retrofit instance on first use and stores it in apiServices. toFlowable
 * then runs the call synchronously when the Flowable is subscribed. cacheDir has to be set before
 * the first request to a base URL for that client to get a disk cache.
 */
package app.net

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.io.File
import java.util.concurrent.TimeUnit

object RetrofitServiceCache {

  @JvmField
  val apiServices = HashMap<String, ApiService>()
  @JvmField
  var cacheDir: File? = null

  @JvmField
  val cacheInterceptor: (Interceptor.Chain) -> okhttp3.Response = { chain ->
    val cacheControl = CacheControl.Builder()
      .maxAge(365, TimeUnit.DAYS)
      .build()
    val request = chain.request().newBuilder()
      .cacheControl(cacheControl)
      .build()
    val response = chain.proceed(request)
    val cacheControlValue = request.cacheControl.toString()
    response.newBuilder()
      .header("Cache-Control", cacheControlValue)
      .removeHeader("Pragma")
      .build()
  }

  operator fun get(
    baseUrl: String,
    paths: String = "",
    headerMap: Map<String, String> = HashMap(),
    params: Map<String, String> = HashMap()
  ): Flowable<Response<ResponseBody>> {
    return getApiService(baseUrl).get(headerMap, paths, params).toFlowable()
  }

  fun post(
    baseUrl: String,
    paths: String,
    headerMap: Map<String, String>,
    requestBody: RequestBody,
    params: Map<String, String>
  ): Flowable<Response<ResponseBody>> {
    return getApiService(baseUrl).post(headerMap, paths, requestBody, params).toFlowable()
  }

  fun Call<ResponseBody>.toFlowable(): Flowable<Response<ResponseBody>> {
    // Blocks the subscribing thread in execute and emits at most one response, then completes.
    return Flowable.create({ emitter ->
      try {
        // Cancel the underlying call when the subscriber cancels
        emitter.setCancellable {
          if (!isCanceled) {
            cancel()
          }
        }
        val response = execute()
        // Retrofit returns non-2xx statuses as a Response, so they arrive here; only thrown
        // failures reach the catch.
        if (!emitter.isCancelled) emitter.onNext(response)
      } catch (e: Exception) {
        e.printStackTrace()
        if (!emitter.isCancelled) emitter.tryOnError(e)
      } finally {
        // After tryOnError the emitter has already terminated, so this onComplete does nothing on
        // that path.
        if (!emitter.isCancelled) emitter.onComplete()
      }
    }, BackpressureStrategy.LATEST)
  }

  fun getApiService(baseUrl: String): ApiService {
    return apiServices[baseUrl] ?: run {
      val cache = when {
        cacheDir == null -> null
        // Caps the cache at 10 MiB (10,485,760 bytes); a missing directory means no cache.
        cacheDir!!.exists() -> Cache(cacheDir!!, 10 * 1024 * 1024)
        else -> null
      }
      val okClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(false)
        .cache(cache)
        .connectTimeout(6000, TimeUnit.MILLISECONDS)
        .build()
      val retrofit = Retrofit.Builder()
        .client(okClient)
        .baseUrl(baseUrl)
        .build()
      retrofit.create(ApiService::class.java).also {
        apiServices[baseUrl] = it
      }
    }
  }

  interface ApiService {

    @GET
    fun get(
      @HeaderMap headersMap: Map<String, String>,
      @Url paths: String,
      @QueryMap params: Map<String, String>?
    ): Call<ResponseBody>

    @POST
    fun post(
      @HeaderMap headersMap: Map<String, String>,
      @Url paths: String,
      @Body requestBody: RequestBody,
      @QueryMap params: Map<String, String>?
    ): Call<ResponseBody>

  }
}
