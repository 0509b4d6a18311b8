/*
 * value calls the subclass's create() once, under a lock, on first read, and then returns the
 * cached result.
 */
package app.paint.edit

abstract class LazyHolder<T> {
    protected abstract fun create(): T
    private val lazyValue =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { create() }
    val value: T
        get() = lazyValue.value
}
