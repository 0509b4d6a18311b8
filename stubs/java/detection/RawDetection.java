// Stand-in for ML Kit's internal barcode source (ML Kit is not served): format, raw value and value type of one code.
package detection;

public interface RawDetection {
    /** The ML Kit format constant (QR code 256, EAN-13 32, ...). */
    int size();

    /** The decoded text. */
    String label();

    /** The ML Kit value type (contact 1, text 7, URL 8, Wi-Fi 9, ...). */
    int type();
}
