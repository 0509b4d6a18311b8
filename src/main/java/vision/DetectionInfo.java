/*
 * Wraps a RawDetection, rejecting null at construction, and passes every size, label and type read
 * through to it.
 */
package vision;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Preconditions;

import detection.RawDetection;

/** Result of a detection. */
public class DetectionInfo {

    public final RawDetection delegate;

    public DetectionInfo(@NonNull RawDetection delegate) {
        // checkNotNull throws on null, so delegate is never null after construction.
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /** Returns the size, or -1 if it is 0 or larger than 4096. */
    public int getSize() {
        int size = delegate.size();
        // Example: 4096 is returned unchanged, while 4097 and 0 both become -1.
        if (size > 4096 || size == 0) return -1;
        return size;
    }

    @RecentlyNullable
    public String getLabel() {
        // The label may be null, as the annotation says.
        RawDetection rawResult = this.delegate;
        return rawResult.label();
    }

    public int getType() {
        RawDetection rawResult = this.delegate;
        return rawResult.type();
    }

}
