package ar;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastHelper class that stores the reference to a Toast and cancels it when calling showToast()
 * so that toasts do not pile up.
 */
public class ToastHelper extends Toast {
  /**
   * Holds only the latest toast. Toast.makeText needs a thread with a looper.
   */
  public static Toast lastToast;

  public static void showToast(Context context, String msg){
    if (lastToast != null) lastToast.cancel();
    lastToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    lastToast.show();
  }

  protected ToastHelper() {
    super(null);
  }
}
