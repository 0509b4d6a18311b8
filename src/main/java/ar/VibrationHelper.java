/*
 * Plays a one-shot vibration of the given length through the activity's Vibrator and records when
 * the last one started.
 */
package ar;

import android.app.Activity;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {

  /**
   * Not updated when no Vibrator is available or an exception is caught.
   */
  public static long lastVibrationTime = System.currentTimeMillis();

  public static void vibrate(Activity activity, int milisec){
    try {
      Vibrator mVibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
      if (mVibrator == null) return;
      // Amplitude 100 on VibrationEffect's 1 to 255 scale.
      VibrationEffect vibe = VibrationEffect.createOneShot(milisec, 100);
      mVibrator.vibrate(vibe);
      lastVibrationTime = System.currentTimeMillis();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
}
