// Stand-in for CameraX (UseCase; not served here): the base of the bound use cases.
package androidx.camera.core;

public abstract class UseCase {
}
