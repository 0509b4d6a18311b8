/*
 * ScanException subtype with no message; its only constructor is the implicit no-argument one.
 */
package app.scanner.error;

public class UnspecifiedScanException extends ScanException {
}
