package app.log;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DateFormatUtil
 */
public class DateFormatUtil {

    /**
     * The current time as yyyyMMdd_HHmmss, which holds no character a file name refuses.
     */
    public static String formatNow() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Date and time in the user's formats.
     */
    public static String formatDate(Context context, long millis) {
        Date date = new Date(millis);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
