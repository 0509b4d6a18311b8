package com.cylerex.tengine

import android.content.Context
import androidx.annotation.Keep
import call.TranslateCall
import app.dialog.PopupBuilder

/**
 * The builder's server key and secret are copied into the translator here, so later changes to the
 * builder don't reach it; the languages travel with each Trans.
 */
internal fun PopupBuilder.buildTranslator(): SCTranslator =
    SCTranslator(context, serverAppKey = appKey, serverAppSecret = secret)

/**
 * Translates [trans] with an [SCTranslator] configured by [builder].
 */
@Keep
fun Context.translateBySCTranslator(trans: Trans, builder: PopupBuilder.() -> Unit): TranslateCall<Trans> =
    PopupBuilder(applicationContext).apply(builder).buildTranslator().translate(trans)
