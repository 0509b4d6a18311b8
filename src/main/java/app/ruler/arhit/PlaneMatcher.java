package app.ruler.arhit;

import com.google.ar.core.Plane;

public class PlaneMatcher {
    /** False when either is missing. */
    public static boolean isSamePlane(Plane a, Plane b) {
        return a != null && a.equals(b);
    }
}
