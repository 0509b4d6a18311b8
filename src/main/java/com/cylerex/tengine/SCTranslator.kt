/*
 * Translates one Trans request through a fallback chain: a local store lookup, then a server API,
 * then Google, then Microsoft, and each backend is built only when its keys were given to the
 * constructor. Every backend writes trans.result in place and emits that same Trans object, so
 * later stages and the caller read the outcome from one shared object. Network stages subscribe on
 * the IO scheduler and deliver on the Android main thread through transformer(). Backend outcomes
 * are reported as local broadcasts, and a successful translation that is not empty is written back
 * to the store.
 */
package com.cylerex.tengine

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.keyvalue.lookupTranslation
import app.keyvalue.storeTranslation
import com.cylerex.translate.HiTranslator
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.reactivestreams.Publisher
import translator.GoogleTranslate
import translator.MicrosoftTranslate
import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * 翻译类
 * @param googleKey  谷歌翻译的 appKey
 * @param microsoftKey  微软翻译的 appKey
 * @param serverAppKey  接口请求的 appKey
 * @param serverAppSecret  接口请求的 appSecret
 */
@Keep
class SCTranslator(private val context: Context,
                   private val googleKey: String? = null,
                   private val microsoftKey: String? = null,
                   private val serverAppKey: String? = null,
                   private val serverAppSecret: String? = null) {

    /**
     * 发送事件
     */
    private fun appendEvent(eventId: String, params: HashMap<String, String>? = null) {
        // runCatching keeps a failed broadcast from breaking translation; the error is only
        // printed.
        runCatching {
            val intent = Intent("ACTION_DATA_TRANS")
            intent.putExtra("EXTRA_EVENT_ID", eventId)
            intent.putExtra("EXTRA_EVENT_PARAMS", params)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }.onFailure(Throwable::printStackTrace)
    }

    /**
     * 保存翻译结果
     */
    private fun saveTrans(sourceLanguage: String?, targetLanguage: String, sourceText: String, targetText: String) {
        context.storeTranslation(sourceLanguage, targetLanguage, sourceText, targetText)
    }

    /**
     * 发送翻译事件
     */
    private fun sendTranslateEvent(eventId: String, trans: Trans, duration: Float = 0f) {
        // Example: from "en" to "fr" gives "en-fr". The duration parameter is added only when it
        // is positive, and only the server success path passes one.
        val language = "${trans.from}-${trans.to}"
        appendEvent(eventId, if (duration > 0) hashMapOf("language" to language, "duration" to duration.toString()) else hashMapOf("language" to language))
    }

    /**
     * 谷歌翻译
     */
    private fun transByGoogle(trans: Trans, apiAppKey: String): Flowable<Trans> {
        val translator = GoogleTranslate(apiAppKey)
        translator.setup(trans.from, trans.to, trans.text)
        return translator.execute()
            .map {
                trans.result = if (it.isSuccessful) {
                    // Uses the first parsed translation, so an empty list throws inside map and
                    // the stream ends with an error.
                    val translation = translator.parse(it).let { list -> list[0] }
                    sendTranslateEvent("Trans_google_charge_success", trans)
                    Trans.Result(code = Trans.SUCCESS,
                        translation = translation,
                        sourceLanguage = trans.from,
                        source = "google")
                } else {
                    sendTranslateEvent("Trans_google_charge_fail", trans)
                    Trans.Result(code = Trans.ERROR_OTHER,
                        reason = it.errorBody()?.string(),
                        source = "google")
                }
                // Emits the same object it changed, so the caller keeps a single Trans through the
                // chain.
                trans
            }
            .compose(transformer())
    }

    /**
     * 微软翻译
     */
    private fun transByMicrosoft(trans: Trans, apiAppKey: String): Flowable<Trans> {
        val translator = MicrosoftTranslate(apiAppKey)
        // An unsupported target language skips the request. That Flowable.just result does not go
        // through transformer, so it emits on the subscriber's thread.
        return if (MicrosoftTranslate.languages.isSupported(trans.to)) {
            translator.setup(trans.from, trans.to, trans.text)
            return translator.execute()
                .map {
                    trans.result = if (it.isSuccessful) {
                        // Uses the first map entry: its key is the source language reported back,
                        // and its value is the translation.
                        val entry = translator.parse(it).entries.first()
                        val sourceLanguage = entry.key
                        val translation = entry.value
                        sendTranslateEvent("Trans_microsoft_charge_success", trans)
                        Trans.Result(code = Trans.SUCCESS,
                            translation = translation,
                            sourceLanguage = sourceLanguage,
                            source = "microsoft")
                    } else {
                        sendTranslateEvent("Trans_microsoft_charge_fail", trans)
                        Trans.Result(code = Trans.ERROR_OTHER,
                            reason = it.errorBody()?.string(),
                            source = "microsoft")
                    }
                    trans
                }
                .compose(transformer())
        } else {
            trans.result = Trans.Result(code = Trans.ERROR_OTHER,
                translation = "not support language.targetLanguage=${trans.to}")
            Flowable.just(trans)
        }
    }

    /**
     * 使用服务器翻译
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class, JSONException::class)
    private fun transByServer(sourceLanguage: String?, targetLanguage: String, text: String, appKey: String, appSecret: String): HiTranslator.Result {
        return HiTranslator.Builder(context)
            .from(sourceLanguage)
            .to(targetLanguage)
            .text(text)
            .appKey(appKey)
            .appSecret(appSecret)
            .build()
            .execute()
    }

    /**
     * 使用服务器翻译
     */
    private fun transByServerFlow(trans: Trans, appKey: String, appSecret: String): Flowable<Trans> {
        return Flowable
            .create(FlowableOnSubscribe<Trans> {
                try {
                    val sourceLanguage = trans.from
                    val targetLanguage = trans.to
                    trans.result = if (HiTranslator.isSupported(targetLanguage)) {
                        val start = System.currentTimeMillis()
                        val result = transByServer(sourceLanguage, targetLanguage, trans.text, appKey, appSecret)
                        // Elapsed time in seconds. Example: 1500 ms becomes 1.5.
                        val duration = (System.currentTimeMillis() - start) / 1000f
                        if (result.isSuccess) {
                            sendTranslateEvent("Trans_server_success", trans, duration)
                            Trans.Result(code = Trans.SUCCESS,
                                translation = result.translation(),
                                isCached = result.isCached,
                                source = "server")
                        } else {
                            sendTranslateEvent("Trans_server_fail", trans)
                            Trans.Result(code = Trans.ERROR_OTHER,
                                reason = result.errorMessage(),
                                source = "server")
                        }
                    } else {
                        Trans.Result(code = Trans.ERROR_OTHER,
                            reason = "server not support language. sourceLanguage=$sourceLanguage  targetLanguage=$targetLanguage",
                            source = "server")
                    }
                    // Emission is checked against cancellation so nothing is pushed to a
                    // subscriber that has already been disposed.
                    if (!it.isCancelled) {
                        it.onNext(trans)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (!it.isCancelled) {
                        it.onError(e)
                    }
                } finally {
                    if (!it.isCancelled) {
                        it.onComplete()
                    }
                }
            }, BackpressureStrategy.LATEST)
            .compose(transformer())
            .onErrorResumeNext(Function<Throwable, Publisher<Trans>> {
                trans.result = Trans.Result(code = Trans.ERROR_OTHER, reason = it.message)
                Flowable.just(trans)
            })
    }

    /**
     * 从本地存储中查询翻译结果
     */
    private fun transByStore(trans: Trans): Flowable<Trans> {
        val sourceLanguage = trans.from
        val targetLanguage = trans.to
        val sourceText = trans.text
        return Flowable
            .fromCallable {
                // A null lookup is a miss. The miss result has a non-success code, so translate
                // goes on to the network backends.
                val translatedText = context.lookupTranslation(sourceLanguage, targetLanguage, sourceText)
                trans.result = if (translatedText != null) {
                    Trans.Result(code = Trans.SUCCESS,
                        translation = translatedText,
                        isCached = true,
                        source = "store")
                } else {
                    Trans.Result(code = Trans.ERROR_OTHER, isCached = false, source = "store")
                }
                trans
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Generic, so the same scheduler pair fits any element type.
     */
    private fun <T> transformer(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 开始翻译（从本地存储 -> 服务器翻译 -> 谷歌翻译 -> 微软翻译）
     */
    @Keep
    fun translate(trans: Trans): Flowable<Trans> {
        // Emits one ERROR_OTHER result. It is used only when the Microsoft stream completes
        // without an item.
        val error = Flowable
            .create(FlowableOnSubscribe<Trans> {
                trans.result = Trans.Result(code = Trans.ERROR_OTHER)
                if (!it.isCancelled) {
                    it.onNext(trans)
                    it.onComplete()
                }
            }, BackpressureStrategy.LATEST)


        // Flowables are cold, so none of these backends send a request until the fallback chain
        // below subscribes to them.
        val microsoft = microsoftKey?.let {
            transByMicrosoft(trans, it)
                .switchIfEmpty(error)
        }

        // switchIfEmpty covers only a Google stream that completes empty; failed results are
        // rerouted by the flatMaps further down.
        val google = googleKey?.let {
            transByGoogle(trans, it)
                .run { microsoft?.let { switchIfEmpty(microsoft) } ?: this }
        }

        // The server stage exists only when both the app key and the app secret are present.
        val server = serverAppKey?.let { appKey ->
            serverAppSecret?.let { appSecret ->
                transByServerFlow(trans, appKey, appSecret)
                    .run {
                        google?.let {
                            switchIfEmpty(google)
                        } ?: microsoft?.let {
                            switchIfEmpty(microsoft)
                        } ?: this
                    }
                    .run {
                        // A non-success server result tries Google, and then Microsoft if Google
                        // also fails. With no Google key it goes straight to Microsoft. With
                        // neither key, the failed result is passed on.
                        flatMap {
                            if (it.result?.code != Trans.SUCCESS) {
                                google?.flatMap {
                                    if (it.result?.code != Trans.SUCCESS) {
                                        microsoft ?: Flowable.just(it)
                                    } else {
                                        Flowable.just(it)
                                    }
                                } ?: microsoft ?: Flowable.just(it)
                            } else {
                                Flowable.just(it)
                            }
                        }
                    }
            }
        }

        // Example: with server and Microsoft keys only and a store miss, the server runs; if it
        // fails, Google is null, so Microsoft runs. With no keys at all, the store miss result is
        // emitted.
        return transByStore(trans).flatMap {
            //从本地取出翻译结果
            if (it.result?.code != Trans.SUCCESS) {
                (server ?: google?.flatMap { g -> if (g.result?.code != Trans.SUCCESS) microsoft ?: Flowable.just(g) else Flowable.just(g) } ?: microsoft ?: Flowable.just(it))
            } else {
                // A store hit skips every network backend.
                Flowable.just(it)
            }
        }.doOnNext {
            //保存翻译结果
            if (!TextUtils.isEmpty(it.result?.translation) && it.result?.code == Trans.SUCCESS) {
                // Saves only SUCCESS results with a non-empty translation. Store hits meet that
                // test too, so they are written back again.
                saveTrans(it.from, it.to, it.text, it.result?.translation!!)
            }
        }
    }

}
