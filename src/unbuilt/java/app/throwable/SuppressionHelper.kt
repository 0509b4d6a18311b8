package app.throwable

import gc.b_2
import gc.c_2
import java.lang.reflect.Method
import tb.i_2

open class SuppressionHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // This is a no-op when the lookup found no method.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createReporter(): c_2 {
        return b_2()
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
            // Public methods, including inherited ones, are looked up once on first use.
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.find {
                // Only accepts the overload whose parameter types i_2.t maps to Throwable.
                it.name == "addSuppressed" && i_2.t(it.parameterTypes) == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.find { it.name == "getSuppressed" }
        }
    }
}
