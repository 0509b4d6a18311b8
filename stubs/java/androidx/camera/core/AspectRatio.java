// Stand-in for CameraX (AspectRatio; not served here): the aspect-ratio constants the app passes.
package androidx.camera.core;

public class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;
}
