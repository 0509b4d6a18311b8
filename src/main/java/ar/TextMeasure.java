/*
 * Writes the pixel bounds of a whole string, measured with a given Paint, into a Rect. A static
 * black Paint and a static Rect are provided for reuse.
 */
package ar;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextMeasure {
  public static Rect bounds = new Rect();
  public static Paint paint = new Paint();

  static {
    paint.setColor(Color.BLACK);
  }

  public static void measureText(String text, Paint paint, Rect bounds){
    paint.getTextBounds(text, 0, text.length(), bounds);
  }
}
