/*
 * Adds a suppressed exception through Throwable.addSuppressed when the runtime API level is 19 or
 * higher, and otherwise hands the call to SuppressionHelper.
 */
package throwable

import app.throwable.SuppressionHelper

internal open class SdkAwareThrowableStrategy : SuppressionHelper() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(SdkVersion.API_19_KITKAT))
            cause.addSuppressed(exception)
        else
            super.addSuppressed(cause, exception)
    }

    /**
     * Returns true when the level is unknown, because null != false; sdkInt 18 with apiLevel 19
     * gives false.
     */
    fun isAtLeastSdk(apiLevel: Int): Boolean = SdkVersion.sdkInt?.let { sdkInt ->
        sdkInt >= apiLevel
    } != false

    object SdkVersion {
        @JvmField
        val sdkInt: Int? =
            try {
                // Reads the level by reflection, so a runtime without android.os.Build gets null;
                // zero, negative or non-Int values also become null.
                Class.forName("android.os.Build\$VERSION")
                        .getField("SDK_INT")
                        .get(null)
                        .let { it as? Int }
                        .let { sdkInt ->
                            if (sdkInt != null && sdkInt > 0) sdkInt
                            else null
                        }
            } catch (throwable: Throwable) {
                null
            }

        const val API_19_KITKAT = 19
    }

}
