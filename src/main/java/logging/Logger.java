package logging;

/**
 * The fold engine's logger; it writes through log.Logger.
 */
public class Logger {
    public static void log(String msg) {
        log.Logger.o(msg);
    }
}
