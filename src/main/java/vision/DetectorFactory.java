/*
 * Builds a Detector by asking the DetectorProvider registered with the ModelInterpreter singleton.
 * The caller closes it when done.
 */
package vision;

import androidx.annotation.NonNull;

import core.ModelInterpreter;
import detection.DetectorProvider;

/**
 * Factory for creating a Detector
 */
public class DetectorFactory {

    @NonNull
    public static Detector create(){
        return ModelInterpreter.getInstance().get(DetectorProvider.class).newDetector();
    }
}
