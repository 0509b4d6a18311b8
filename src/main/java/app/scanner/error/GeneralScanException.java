package app.scanner.error;

/**
 * Scan error that carries a message.
 */
public class GeneralScanException extends ScanException {
    public GeneralScanException(String message) {
        super(message);
    }
}
