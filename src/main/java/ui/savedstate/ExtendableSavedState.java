/*
 * Adds a map from string keys to bundles to a view's saved state. The parcel holds the superclass
 * state, then the entry count, then the keys as a string array, then the bundles as a typed array
 * in the same order. The Parcel constructor reads these back in exactly that order and rebuilds
 * the map pair by pair.
 */
package ui.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that also carries a map of named bundles.
 */

public class ExtendableSavedState extends AbsSavedState {


    /**
     * Starts empty when built from a superState, and is filled from the parcel otherwise.
     */
    @NonNull
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(@NonNull Parcel source, ClassLoader loader) {
        super(source, loader);
        // Both arrays are sized from the written count, so they fill exactly the entries
        // writeToParcel wrote; a count of zero gives an empty map.
        int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);

        // This local shadows the field, which is why the map is reached through this.states.
        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    @NonNull
    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int size = states.size();
        dest.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];

        // Splits the map into parallel arrays by index, so key i and bundle i pair up again when
        // read.
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }

    /**
     * The ClassLoaderCreator passes a loader through to the superclass state; the one-argument
     * form passes null.
     */
    public static final Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {

                @Nullable
                @Override
                public ExtendableSavedState createFromParcel(@NonNull Parcel source) {
                    return new ExtendableSavedState(source, null);
                }

                @NonNull
                @Override
                public ExtendableSavedState createFromParcel(@NonNull Parcel source,
                        ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @NonNull
                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
