/*
 * Rotates a 2D point about a pivot by an angle in radians, in either direction. It rotates the
 * offset from the pivot, then adds the pivot back.
 */
package ar;

import geometry.Vector2;

public class PointRotator {
  // Rotates point around pivot by the given angle in radians.
  public static Vector2 rotateClockwise(Vector2 pivot, Vector2 point, float angle) {
    float angleCos = (float)Math.cos(angle);
    float angleSin = (float)Math.sin(angle);
    Vector2 diff = point.sub(pivot);
    // Example: pivot (0,0), point (1,0), angle π/2 gives (0,-1) here and (0,1) in the
    // counterclockwise version, with y pointing up.
    Vector2 pos = new Vector2(
        angleCos*(diff.x) + angleSin*(diff.y) + pivot.x,
        -angleSin*(diff.x) + angleCos*(diff.y) + pivot.y);
    return pos;
  }
  public static Vector2 rotateCounterClockwise(Vector2 pivot, Vector2 point, float angle) {
    float angleCos = (float)Math.cos(angle);
    float angleSin = (float)Math.sin(angle);
    Vector2 diff = point.sub(pivot);
    Vector2 pos = new Vector2(
        angleCos*(diff.x) - angleSin*(diff.y) + pivot.x,
        angleSin*(diff.x) + angleCos*(diff.y) + pivot.y);
    return pos;
  }
}
