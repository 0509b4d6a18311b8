// Stand-in for ML Kit's text recognition entry point (ML Kit is not served).
package vision.text;

public class TextDetectorFactory {
    public static TextDetector create() {
        return new TextDetector();
    }
}
