/*
 * Scan error whose message is passed up to its GeneralScanException superclass.
 */
package app.scanner.error;

public class ScanParseException extends GeneralScanException {
    public ScanParseException(String message) {
        super(message);
    }
}
