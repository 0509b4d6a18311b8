package armeasure;

/** The scanner screen, told when the user swipes across the AR view to change the scan mode. */
public interface ARMeasureScrollListener {
    /** true moves to the next mode, false to the previous one. */
    void scrollMenuPage(boolean direction);
}
