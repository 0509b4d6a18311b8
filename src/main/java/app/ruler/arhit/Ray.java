/*
 * Pairs a start point with a direction; RayCaster fills it and HitTester reads it.
 */
package app.ruler.arhit;

import geometry.Vector3;

public class Ray {
    public Vector3 origin;
    public Vector3 direction;

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin = origin;
        this.direction = direction;
    }
}
