/*
 * Lazily builds one value from the given supplier on the first get() and then returns that same
 * value, using double-checked locking on a volatile field.
 */
package com.transsion.widgetslib.util;

import java.util.function.Supplier;

public class Singleton<T> {
    private volatile T INSTANCE;
    private final Supplier<T> CREATOR;

    public Singleton(Supplier<T> creator) {
        CREATOR = creator;
    }

    public final T get() {
        if (INSTANCE == null) {
            synchronized (this) {
                if (INSTANCE == null) {
                    INSTANCE = CREATOR.get();
                }
            }
        }
        return INSTANCE;
    }
}
