/*
 * Null-tolerant helpers that filter a collection into a list or find its first matching element.
 */
package app.log;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CollectionUtil {
    public static <T> List<T> emptyList() {
        // The returned list is immutable, so a result that came from a null input cannot be added
        // to.
        return Collections.emptyList();
    }

    @NonNull
    public static <T> List<T> filterToList(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) {
            return emptyList();
        }
        return collection.stream()
                .filter(predicate)
                .collect(Collectors.toList());
    }

    /**
     * Returns null both when nothing matches and when the collection is null, and a matching null
     * element looks the same as no match.
     */
    public static <T> T findFirst(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) {
            return null;
        }
        for(T t : collection) {
            if (predicate.test(t)) {
                return t;
            }
        }
        return null;
    }

}
