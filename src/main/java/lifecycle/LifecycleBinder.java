/*
 * Declares a factory for a transformer bound to one given lifecycle event.
 */
package lifecycle;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public interface LifecycleBinder<E> {
    @CheckReturnValue
    @Nonnull
    <T> LifecycleTransformer<T> forEvent(@Nonnull E event);
}
