/*
 * Writes info-level messages to the Android log under the given tag, but only while the shared
 * static enabled switch is true.
 */
package ar;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class DebugLog {

    public static boolean enabled = true;
    public static List<String> messages = new LinkedList<String>();

    public static Object lock = new Object();

    public static void log(String id, String message){
        if (enabled) Log.i(id, message);
    }
}
