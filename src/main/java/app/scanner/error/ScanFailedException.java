/*
 * Scan error that always carries a message, passed up to ScanException.
 */
package app.scanner.error;

public class ScanFailedException extends ScanException {
    public ScanFailedException(String message) {
        super(message);
    }
}
