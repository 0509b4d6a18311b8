package app.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * StringUtil
 */
public class StringUtil {

    /**
     * 格式化时间
     *
     * @param time 时间戳(毫秒)
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 去除所有非数字字符
     *
     * @param source content
     * @return String content
     */
    public static String digitsOnly(String source) {
        // Null or empty input gives "", never null.
        if (!TextUtils.isEmpty(source)) {
            source = source.trim();
            return source.replaceAll("\\D*", "");
        }
        return "";
    }

    /**
     * 去除所有空白符
     * <note>
     * 空白符包括: 空格,制表符,回车
     * </note>
     *
     * @param source content
     * @return String content
     */
    public static String stripWhitespace(String source) {
        // Null or empty input is returned unchanged, unlike digitsOnly, which returns "".
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        return source.replaceAll("\\s*", "");
    }
}
