package common

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Looks up the router's provider services by path.
 */
object RouterHelper {

    /** Null when no provider of that type is registered under path. */
    fun <T> getService(path: String, clazz: Class<T>): T? {
        val service = ARouter.getInstance().build(path).navigation()
        return if (clazz.isInstance(service)) clazz.cast(service) else null
    }
}
