/*
 * Projects world points to screen pixels through a view-projection matrix and records whether each
 * point has positive clip w, meaning it is in front of the camera. projectAll sends each point in
 * turn through projectToScreen. That method writes into the shared static tempVector, so
 * projections must not run on several threads at once. killApp ends the whole process.
 */
package ar;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector4;
import geometry.Vector2;
import geometry.Vector3;

public class ScreenProjection {
  public static Vector4 tempVector = new Vector4();

  /**
   * A projected pixel position plus whether its source point lay in front of the camera.
   */
  public static class ScreenPosition {
    public Vector2 point;
    public boolean isForward;

    public ScreenPosition() {
      point = new Vector2();
      isForward = false;
    }

    public ScreenPosition(Vector2 point, boolean isForward) {
      this.point = point;
      this.isForward = isForward;
    }

    @Override
    public String toString() {
      return "ScreenPosition{" +
              "point=" + point +
              ", isForward=" + isForward +
              '}';
    }
  }

  /**
   * Multiplies (x, y, z, 1) by a column-major matrix, divides by w, then maps to pixels with y
   * flipped. Example: width 1000, height 800, NDC (0.5, 0.5) lands at (750, 200).
   */
  public static ScreenPosition projectToScreen(float[] viewProjMatrix, Vector3 p, int width, int height) {
    // Get the clip coordinates
    tempVector.set(
        viewProjMatrix[0] * p.x + viewProjMatrix[4] * p.y + viewProjMatrix[8] * p.z + viewProjMatrix[12] * 1,
        viewProjMatrix[1] * p.x + viewProjMatrix[5] * p.y + viewProjMatrix[9] * p.z + viewProjMatrix[13] * 1,
        viewProjMatrix[2] * p.x + viewProjMatrix[6] * p.y + viewProjMatrix[10] * p.z + viewProjMatrix[14] * 1,
        viewProjMatrix[3] * p.x + viewProjMatrix[7] * p.y + viewProjMatrix[11] * p.z + viewProjMatrix[15] * 1);

    // Convert clip coordinates to NDC's
    if(Math.abs(tempVector.w) > 0.00001f) {
      // Skipped when w is within 1e-5 of zero, which leaves the undivided clip coordinates in
      // place.
      tempVector.x /= tempVector.w;
      tempVector.y /= tempVector.w;
      tempVector.z /= tempVector.w;
    }

    // Convert NDC's to screen coordinates
    Vector2 res = new Vector2(
        (width * 0.5f) + (tempVector.x * 0.5f) * width,
        (height * 0.5f) - (tempVector.y * 0.5f) * height);

    // Points behind the camera still get screen coordinates, mirrored by the negative w, so
    // callers should check isForward.
    boolean front = tempVector.w > 0;

    return new ScreenPosition(res, front);
  }

  public static List<ScreenPosition> projectAll(List<Vector3> result, float[] viewProjMatrix, int width, int height) {
    List<ScreenPosition> res = new ArrayList<ScreenPosition>();
    for (Vector3 p : result) {
      res.add(projectToScreen(viewProjMatrix, p, width, height));
    }
    return res;
  }

  /**
   * Ends the app's own process at once, without running activity lifecycle callbacks.
   */
  static public void killApp() {
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }
}
