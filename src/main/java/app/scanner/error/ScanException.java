/*
 * Base checked exception for scan errors, with or without a message.
 */
package app.scanner.error;

public class ScanException extends Exception {
    public ScanException() {
    }

    public ScanException(String message) {
        super(message);
    }
}
