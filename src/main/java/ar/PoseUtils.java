/*
 * Applies only a pose's rotation to a vector and ignores its translation, using ARCore's
 * Pose.rotateVector.
 */
package ar;

import com.google.ar.core.Pose;

import geometry.Vector3;

public class PoseUtils {

  public static Vector3 transformVector(Pose pose, Vector3 vec) {
    float[] outVec = new float[3];
    pose.rotateVector(vec.toArray(), 0, outVec, 0);
    return new Vector3(outVec);
  }
}
