// Stand-in for ML Kit's component context (ML Kit is not served): hands out the registered components, here the
// barcode detector provider.
package core;

import java.util.HashMap;
import java.util.Map;

import detection.DetectorProvider;

public class ModelInterpreter {
    private static final ModelInterpreter INSTANCE = new ModelInterpreter();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private ModelInterpreter() {
        components.put(DetectorProvider.class, new DetectorProvider());
    }

    public static ModelInterpreter getInstance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }
}
