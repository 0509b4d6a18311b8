/*
 * Suppressions let this file reach Kotlin-internal declarations such as FallbackThreadLocalRandom.
 * SuppressionHelper attaches suppressed exceptions through Throwable methods looked up once by
 * reflection, and its open methods let subclasses replace that behaviour and the Random returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.throwable

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class SuppressionHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the runtime had no matching method.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createReporter(): Random {
        return FallbackThreadLocalRandom()
    }

    /**
     * Throwable's suppression methods looked up by reflection; null when the runtime does not provide them.
     */
    object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.find {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.find { it.name == "getSuppressed" }
        }
    }
}
