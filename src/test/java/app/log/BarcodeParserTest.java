/*
 * Checks BarcodeParser's static text helpers on fixed inputs. These cover reply classing by short
 * code, picking codes and PINs out of text, the recharge PIN length rule, Wi-Fi code parsing and
 * the mapping of link schemes to packages.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.WifiHelper;

@RunWith(RobolectricTestRunner.class)
public class BarcodeParserTest {

    @Test
    public void medicineReplyIsClassifiedByItsShortCode() {
        // The same word counts only under its own short code: GENUINE under 12345 gives 1, just as
        // an unrecognised reply does.
        assertEquals(3, BarcodeParser.classifyResult("Product is GENUINE", "38351"));
        assertEquals(2, BarcodeParser.classifyResult("STOP: code used before", "38353"));
        assertEquals(1, BarcodeParser.classifyResult("PIN NOT RECOGNIZED", "38351"));
        assertEquals(2, BarcodeParser.classifyResult("This code has already been used", "20966"));
        assertEquals(3, BarcodeParser.classifyResult("This is an Original Product Marketed by X", "1393"));
        assertEquals(1, BarcodeParser.classifyResult("GENUINE", "12345"));
    }

    @Test
    public void pinAndShortCodeAreReadFromText() {
        // A code is found even inside letters, but 12345 is not returned, so not every five-digit
        // run counts.
        assertEquals("20966", BarcodeParser.extractCode("send to ab20966c"));
        assertNull(BarcodeParser.extractCode("send to 12345"));
        // The PIN form depends on the short code. Under 38353 only the digits of 12AB are kept,
        // and under 1393 this wording gives null.
        assertEquals("AB12", BarcodeParser.extractPin("Your PIN: AB12 is genuine", "38351"));
        assertEquals("12", BarcodeParser.extractPin("Your PIN: 12AB", "38353"));
        assertEquals("4455", BarcodeParser.extractPin("This code 4455 is valid", "20966"));
        assertNull(BarcodeParser.extractPin("Your PIN: 12", "1393"));
        assertEquals("1234-5678", BarcodeParser.findFirstMatch("PIN 1234-5678 end", "\\d{4}-\\d{4}"));
    }

    @Test
    public void rechargePinNeedsTwelveToEighteenDigits() {
        // Dashes are not counted, so 123-456-789-012 holds 12 digits and passes. Lengths of 11 and
        // 19 digits fail, so both ends of 12 to 18 are inclusive.
        assertTrue(BarcodeParser.isValidBarcodeNumber("123-456-789-012"));
        assertTrue(BarcodeParser.isValidBarcodeNumber("123456789012345678"));
        assertFalse(BarcodeParser.isValidBarcodeNumber("12345678901"));
        assertFalse(BarcodeParser.isValidBarcodeNumber("1234567890123456789"));
    }

    @Test
    public void wifiCodesGiveTheNetworkOrNothing() {
        // wpa2 comes back as WPA, and an open network has a null password. A WPA code without P,
        // or the unknown type LEAP, gives null.
        WifiHelper.WifiConfig home = BarcodeParser.parseWifi("WIFI:T:wpa2;S:home;P:secret;;");
        assertEquals("home", home.getSsid());
        assertEquals("secret", home.getPassword());
        assertEquals("WPA", home.getSecurity());
        WifiHelper.WifiConfig open = BarcodeParser.parseWifi("WIFI:T:nopass;S:cafe;;");
        assertEquals("cafe", open.getSsid());
        assertNull(open.getPassword());
        assertNull(BarcodeParser.parseWifi("WIFI:T:WPA;S:home;;"));
        assertNull(BarcodeParser.parseWifi("WIFI:T:LEAP;S:home;P:x;;"));
    }

    @Test
    public void schemesNameTheAppThatHandlesThem() {
        // A leading byte-order mark and an upper-case scheme are both tolerated. A upi link maps
        // to a package only for the payee name it knows, and an https link maps to none.
        assertEquals("com.mail", BarcodeParser.schemeToPackage("\uFEFFmailto:a@b.example"));
        assertEquals("com.tel", BarcodeParser.schemeToPackage("tel:12345"));
        assertEquals("com.sms", BarcodeParser.schemeToPackage("SMSTO:123:hi"));
        assertEquals("com.phonepe.app", BarcodeParser.schemeToPackage("upi://pay?pa=x&pn=PhonePeMerchant"));
        assertNull(BarcodeParser.schemeToPackage("upi://pay?pa=x&pn=Shop"));
        assertNull(BarcodeParser.schemeToPackage("https://example.com"));
        assertTrue(BarcodeParser.isUrl("https://www.example.com/page?x=1"));
        assertFalse(BarcodeParser.isUrl("just some words"));
        assertEquals("BEGIN:VCARD\nFN:Ann\nEND:VCARD", BarcodeParser.extractVcard("x BEGIN:VCARD\nFN:Ann\nEND:VCARD y"));
    }
}
