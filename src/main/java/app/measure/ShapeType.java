/*
 * Seven shape kinds; the polyline and rectangle measures report LINES and RECTANGLE.
 */
package app.measure;

public enum ShapeType {
    LINES,
    HEIGHT,
    CURVE,
    RECTANGLE,
    CUBE,
    DOT,
    ANGLE
}
