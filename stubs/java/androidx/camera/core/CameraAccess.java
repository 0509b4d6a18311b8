// Part of the CameraX stand-in (not an API of CameraX): lets the provider open and close its camera.
package androidx.camera.core;

public final class CameraAccess {
    private CameraAccess() {
    }

    public static void open(Camera camera) {
        camera.open();
    }

    public static void close(Camera camera) {
        camera.close();
    }
}
