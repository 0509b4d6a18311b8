package event;

/**
 * The codes of the AR bus events. ActionCode comes from the fragment, ActionEvent from the
 * renderer and measure data, PlaneDetectingState from the plane-state check.
 */
public final class ArEventCodes {
    /** Asks for a short vibration; no data. */
    public static final String Vibrate = "Vibrate";
    /** Data: Boolean, whether the first-launch guide covers the view. */
    public static final String GuideViewShowing = "GuideViewShowing";

    /** Data: ShapeType for ChangeMessageType, Boolean for Capturing, LengthUnit for ChangeUnits. */
    public enum ActionCode { StartMeasuring, ChangeMessageType, UndoMeasureData, ClearMeasureData, Capturing, ChangeUnits }

    /** Data: the measure title (String) for DoneOnceMeasure. */
    public enum ActionEvent { CanAddNode, CannotAddNode, ExistingMeasureData, NoMeasureData, DoneOnceMeasure, UndoneOnceMeasure, MaxLines }

    public enum PlaneDetectingState {
        DetectingPlanes, DetectingPlanesOverTime, DetectedPlanes, LostPlanes, PlaneDistanceClose, PlaneDistanceFar, MeasurableHint
    }

    private ArEventCodes() {
    }
}
