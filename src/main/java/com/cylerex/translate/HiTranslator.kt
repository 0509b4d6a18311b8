/*
 * The Builder gathers the languages, the text, the key and the secret, and build checks every one
 * but the source language before the private constructor runs. execute wraps the text in a
 * one-element list, runs MultiTextTranslator with the same settings and copies its outcome into a
 * single-text Result. The companion checks a language code locally, with no request.
 */
package com.cylerex.translate

import android.content.Context
import androidx.annotation.Keep
import java.io.IOException
import java.util.Locale

/**
 * Translates one text with the signed server request of [MultiTextTranslator]. execute() blocks.
 */
@Keep
class HiTranslator private constructor(
    private val context: Context,
    private val sourceLanguage: String?,
    private val targetLanguage: String,
    private val text: String,
    private val appKey: String,
    private val appSecret: String
) {

    /**
     * An IOException from MultiTextTranslator.execute reaches the caller unchanged, with no
     * Result.
     */
    @Throws(IOException::class)
    fun execute(): Result {
        val result = MultiTextTranslator(context, sourceLanguage, targetLanguage, arrayListOf(text), appKey, appSecret).execute()
        // Only the first translation is kept, so an empty list gives a null translation(); isCache
        // carries over as isCached.
        return Result(result.code, result.translations.firstOrNull(), result.message, result.isCache, result.isSuccess)
    }

    @Keep
    class Builder(private val context: Context) {
        /**
         * Every field starts null; build turns a missing required one into a NullPointerException
         * that names it.
         */
        private var sourceLanguage: String? = null
        private var targetLanguage: String? = null
        private var text: String? = null
        private var appKey: String? = null
        private var appSecret: String? = null

        fun from(sourceLanguage: String?) = apply { this.sourceLanguage = sourceLanguage }
        fun to(targetLanguage: String) = apply { this.targetLanguage = targetLanguage }
        fun text(text: String) = apply { this.text = text }
        fun appKey(appKey: String) = apply { this.appKey = appKey }
        fun appSecret(appSecret: String) = apply { this.appSecret = appSecret }

        /** The source language may stay null; every other value is required. */
        fun build() = HiTranslator(
            context, sourceLanguage,
            targetLanguage ?: throw NullPointerException("targetLanguage can`t null."),
            text ?: throw NullPointerException("text can`t null."),
            appKey ?: throw NullPointerException("appKey can`t null."),
            appSecret ?: throw NullPointerException("appSecret can`t null.")
        )
    }

    @Keep
    class Result(
        val code: Int,
        private val translation: String?,
        private val message: String?,
        val isCached: Boolean,
        val isSuccess: Boolean
    ) {
        fun translation() = translation
        fun errorMessage() = message
    }

    /**
     * isSupported is true only when Locale has a three-letter code for the tag's language; a tag
     * without one makes isO3Language throw, and runCatching turns that into false.
     */
    companion object {
        /** The server takes any ISO 639 language code. */
        @JvmStatic
        fun isSupported(language: String): Boolean =
            runCatching { Locale.forLanguageTag(language).isO3Language.isNotEmpty() }.getOrDefault(false)
    }
}
