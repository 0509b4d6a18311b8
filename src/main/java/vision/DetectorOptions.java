/*
 * Holds a detection mode and an optional Executor, both final, and is created only through the
 * mutable Builder. Two options are equal when their modes match and their executors are equal or
 * both null.
 */
package vision;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Options for configuring a detector.
 */

public class DetectorOptions {

    public final int mode;

    @Nullable public final Executor executor;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private DetectorOptions(int mode, Executor executor) {
        super();
        this.mode = mode;
        this.executor = executor;
    }

    public final int getMode() {
        return mode;
    }

    @RecentlyNullable
    public final Executor getExecutor() {
        return executor;
    }
    @Override
    public boolean equals(@Nullable Object obj) {
        if ( obj == this) return true;
        if ( !(obj instanceof  DetectorOptions)) return false;
        DetectorOptions other = (DetectorOptions) obj;
        // Objects.equal treats two nulls as equal, so options without an executor are compared by
        // mode alone.
        return this.mode == other.mode && Objects.equal(this.executor, other.executor);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal options always share a hash
        // code.
        return Objects.hashCode(mode, executor);
    }

    /** Builder for {@link DetectorOptions}. */
    public static class Builder {

        /** The detection mode. */
        public int mode = 0;

        /** The executor to use, or null. */
        @Nullable public Executor executor = null;

        /**
         * Builds the options.
         */
        @NonNull
        public DetectorOptions build() {
            // Reads the Builder's current fields, so changing the builder later does not affect
            // options already built.
            return new DetectorOptions(mode, executor);
        }
    }
}
