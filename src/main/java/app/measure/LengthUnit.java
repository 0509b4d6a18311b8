/*
 * Six length units, three metric and three imperial, with no conversion factors.
 */
package app.measure;

public enum LengthUnit {
    CENTIMETERS,
    METERS,
    MILLIMETERS,
    INCHES,
    FOOT,
    YARD;
}
