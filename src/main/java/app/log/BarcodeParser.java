/*
 * Static regex helpers that pull structured pieces out of scanned text: a fixed numeric code and
 * the verdict or PIN in a reply tied to it, vCard blocks and versions, Wi-Fi fields, a package
 * name chosen by URI prefix, and URL and barcode-number checks. extractCode yields the code that
 * classifyResult and extractPin then use as their switch key, so they are meant to be called in
 * that order on related text. parseWifi combines getWifiSecurity, getWifiSsid and getWifiPassword,
 * each reading from its marker up to the next semicolon. No method keeps state between calls.
 */
package app.log;

import android.text.TextUtils;

import util.WifiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BarcodeParser
 */
public class BarcodeParser {

    /**
     * Returns the leftmost occurrence of any of the four codes anywhere in the text, or null for
     * null, empty or unmatched input; e.g. "ab20966x" yields "20966".
     */
    public static String extractCode(String specialCodesStr) {
        if (TextUtils.isEmpty(specialCodesStr)) return null;
        Pattern codePattern = Pattern.compile("1393|20966|38351|38353");
        Matcher codeMatcher = codePattern.matcher(specialCodesStr);
        if (!codeMatcher.find()) return null;
        int startIndex = codeMatcher.start();
        if (startIndex == -1) return null;
        int endIndex = codeMatcher.end();
        return specialCodesStr.substring(startIndex, endIndex);
    }

    public static String sanitize(String code) {
        return removeNonWordChars(code);
    }

    /**
     * Maps reply text for the given code to 0x03 (accepted), 0x02 (already used) or 0x01 (anything
     * else, including empty text and codes outside the four cases). Phrases are matched
     * case-insensitively anywhere in the text.
     */
    public static int classifyResult(String pin, String extract) {
        if (TextUtils.isEmpty(pin)) return 0x01;
        String pinInvaild = "PIN NOT RECOGNIZED";
        Pattern errorPattern = Pattern.compile(pinInvaild, Pattern.CASE_INSENSITIVE);
        Pattern legalPattern;
        Pattern alreadyUsedPattern;
        // Each code selects its own phrase pair; a null extract throws NullPointerException here,
        // because a switch on a null String does.
        switch (extract) {
            case "38351":
            case "38353":
                legalPattern = Pattern.compile("GENUINE", Pattern.CASE_INSENSITIVE);
                alreadyUsedPattern = Pattern.compile("STOP", Pattern.CASE_INSENSITIVE);
                break;
            case "20966":
                legalPattern = Pattern.compile("valid", Pattern.CASE_INSENSITIVE);
                alreadyUsedPattern = Pattern.compile("has already been used", Pattern.CASE_INSENSITIVE);
                break;
            case "1393":
                legalPattern = Pattern.compile("This is an Original Product Marketed", Pattern.CASE_INSENSITIVE);
                alreadyUsedPattern = Pattern.compile("This is an Original Product Marketed", Pattern.CASE_INSENSITIVE);
                break;
            default:
                return 0x01;
        }
        // The order sets precedence: the acceptance phrase beats the not-recognized phrase, which
        // beats the already-used phrase, so text holding both an acceptance phrase and the error
        // phrase still gives 0x03.
        if (legalPattern.matcher(pin).find()) return 0x03;
        if (errorPattern.matcher(pin).find()) return 0x01;
        return alreadyUsedPattern.matcher(pin).find() ? 0x02 : 0x01;
    }

    /**
     * Returns the first match of regex anywhere in input, or null for empty input or no match; the
     * regex is compiled on each call, and an invalid one throws PatternSyntaxException.
     */
    public static String findFirstMatch(String input, String regex) {
        if (TextUtils.isEmpty(input)) return null;
        Matcher matcher = Pattern.compile(regex).matcher(input);
        if (!matcher.find()) return null;
        int startIndex = matcher.start();
        if (startIndex == -1) return null;
        return input.substring(startIndex, matcher.end());
    }

    /**
     * Finds the labelled value for the given code and returns it without its label, or null for
     * empty text, codes with no case here, or no label. The value part may match nothing, so a
     * bare label gives an empty string rather than null.
     */
    public static String extractPin(String pin, String extract) {
        if (TextUtils.isEmpty(pin)) return null;
        Matcher pinMatcher;
        // Label pattern removed from the match afterwards; the third case swaps in its own label.
        String regexContent = "Your PIN\\s?:\\s?";
        switch (extract) {
            case "38351":
                pinMatcher = Pattern.compile("Your PIN\\s?:\\s?[A-Z0-9]*", Pattern.CASE_INSENSITIVE).matcher(pin);
                break;
            case "38353":
                pinMatcher = Pattern.compile("Your PIN\\s?:\\s?[0-9]*", Pattern.CASE_INSENSITIVE).matcher(pin);
                break;
            case "20966":
                pinMatcher = Pattern.compile("This code\\s?[0-9]*", Pattern.CASE_INSENSITIVE).matcher(pin);
                regexContent = "This code\\s?";
                break;
            default:
                return null;
        }

        if (pinMatcher.find()) {
            int startIndex = pinMatcher.start();
            int endIndex = pinMatcher.end();
            String s = pin.substring(startIndex, endIndex);
            // Strips the label so only the value is left; e.g. "Your PIN: 4821" becomes "4821".
            return s.replaceAll(regexContent, "");
        }
        return null;
    }

    /**
     * Unlike findFirstMatch, matches() needs the whole input to fit patternStr; empty input gives
     * false.
     */
    public static boolean matchesPattern(String input, String patternStr) {
        if (TextUtils.isEmpty(input)) return false;
        Pattern pattern = Pattern.compile(patternStr);
        return pattern.matcher(input).matches();
    }

    /**
     * Input must be non-null; either prefix is enough.
     */
    public static boolean startsWithAny(String input, String startsWith, String startsWith2) {
        return input.startsWith(startsWith) || input.startsWith(startsWith2);
    }

    /**
     * Returns the text from the first BEGIN:VCARD marker through the end of the first END:VCARD
     * marker, with spaces allowed around the colon and case significant. Both markers are searched
     * from the start independently, so BEGIN must come before END or substring receives start
     * greater than end and throws.
     */
    public static String extractVcard(String input) {
        if (TextUtils.isEmpty(input)) return null;
        Pattern startPattern = Pattern.compile("BEGIN\\s*:\\s*VCARD");
        Pattern endPattern = Pattern.compile("END\\s*:\\s*VCARD");
        Matcher startMatcher = startPattern.matcher(input);
        Matcher endMatcher = endPattern.matcher(input);

        if (startMatcher.find() && endMatcher.find()) {
            int startIndex = startMatcher.start(); // Starting index of the match
            int endIndex = endMatcher.end();       // Ending index of the match

            if (startIndex != -1 && endIndex != -1) {
                return input.substring(startIndex, endIndex);
            }
        }
        return null;
    }

    /**
     * Returns the first version value of 2.1, 3.0 or 4.0, or null; e.g. "VERSION : 3.0" becomes
     * "VERSION:3.0" after whitespace removal and then "3.0". Input must be non-null, and the label
     * is case-sensitive.
     */
    public static String extractVcardVersion(String input) {
        Pattern pattern = Pattern.compile("VERSION\\s*:\\s*((2.1)|(3.0)|(4.0))");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            if (startIndex != -1 && endIndex != -1) {
                String s = input.substring(startIndex, endIndex);
                // Whitespace must go first, since the replacement only looks for "VERSION:" with
                // no spaces.
                return StringUtil.stripWhitespace(s).replaceAll("VERSION:", "");
            }
        }
        return null;
    }

    /**
     * Maps scanned text to a package name or handler key by checking prefixes, then one content
     * marker, in a fixed order and returning the first hit, or null. Input must be non-null,
     * because startsWith runs before the emptiness check.
     */
    public static String schemeToPackage(String specialCodesStr) {
        // Drops a leading byte-order mark so the prefix checks see the real first character.
        if (specialCodesStr.startsWith("\uFEFF")) {
            specialCodesStr = specialCodesStr.substring(1);
        }

        // Checked after the mark is removed, so text holding only the mark returns null.
        if (TextUtils.isEmpty(specialCodesStr)) return null;
        // start PhonePe
        if (specialCodesStr.startsWith("upi://pay?pa=")) {
            // A pay URI maps to a package only when it names this merchant; any other pay URI
            // returns null without trying later checks.
            if (specialCodesStr.contains("pn=PhonePeMerchant")) {
                return "com.phonepe.app";
            }
            return null;
        }
        // start Palmpay
        if (startsWithAny(specialCodesStr, "palmpay://", "partner://")) {
            return "com.transsnet.palmpay";
        }
        // start Twitter
        if (specialCodesStr.startsWith("https://twitter.com/")) {
            return "com.twitter.android";
        }
        // start Themes
        if (specialCodesStr.startsWith("themescheme")) {
            return " com.transsion.hilauncher";
        }
        // start Sms
        if (startsWithAny(specialCodesStr, "SMSTO", "smsto")) {
            return "com.sms";
        }
        // start Email
        if (startsWithAny(specialCodesStr, "MATMSG", "mailto")) {
            return "com.mail";
        }
        // start Phone
        if (startsWithAny(specialCodesStr, "TEL", "tel")) {
            return "com.tel";
        }
        // start Transsion support
        if (specialCodesStr.startsWith("tqr://")) {
            return "transsion.support";
        }
        // start Transsion
        if (specialCodesStr.contains("\"scanSupport\":\"transsionScan\"")) {
            return "transsion_support_json";
        }
        return null;
    }

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The first alternative has an optional scheme and a host of 1–256 chars. The second needs
        // a scheme and a host of 2–256 chars not starting with "ww". Both need a 2–7 lowercase
        // letter suffix, and matches() requires the whole string to fit.
        Pattern pattern = Pattern.compile("(https?:\\/\\/)?(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-z]{2,7}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)|(https?:\\/\\/)(www\\.)?(?!ww)[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,7}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)");
        Matcher macher = pattern.matcher(url);
        return macher.matches();
    }

    /**
     * Builds a WifiConfig from text containing "WIFI:" anywhere, or returns null. A recognised
     * security type is required. When an SSID is found and the type is not NOPASS, a password is
     * required too, and a missing one returns null. With NOPASS, or with no SSID, the config gets
     * a null password and possibly a null SSID. E.g. "WIFI:S:home;T:WPA;P:secret;;" gives SSID
     * "home", password "secret", type "WPA".
     */
    public static WifiHelper.WifiConfig parseWifi(String input) {
        if (TextUtils.isEmpty(input)) return null;
        Matcher startWithMatcher = Pattern.compile("WIFI:").matcher(input);
        if (!startWithMatcher.find()) return null;
        String security = getWifiSecurity(input);
        if (security != null) {
            String targetSsid = getWifiSsid(input);
            if (targetSsid != null && !security.equals("NOPASS")) {
                String password = getWifiPassword(input);
                return password == null ? null : new WifiHelper.WifiConfig(targetSsid, password, security);
            } else {
                return new WifiHelper.WifiConfig(targetSsid, null, security);
            }
        }
        return null;
    }

    public static String getWifiPassword(String input) {
        Matcher pMatcher = Pattern.compile("P:").matcher(input);
        if (!pMatcher.find()) return null;
        int startIndex = pMatcher.end();
        // The search starts after the marker, so the semicolon that closes this field is found;
        // e.g. "P:abc;" yields "abc".
        int endIndex = input.indexOf(";", startIndex);
        if (endIndex == -1) return null;
        String password = input.substring(startIndex, endIndex);
        if (TextUtils.isEmpty(password)) return null;
        return password;
    }

    /**
     * Upper-cases and strips whitespace from the T: value, then maps it by prefix to one of four
     * names, so "wpa2" becomes "WPA" and " nopass" becomes "NOPASS". Any other value, an empty one
     * or a missing semicolon yields null.
     */
    public static String getWifiSecurity(String input) {
        Matcher tMatcher = Pattern.compile("T:").matcher(input);
        if (!tMatcher.find()) return null;
        int startIndex = tMatcher.end();
        int endIndex = input.indexOf(";", startIndex);
        if (endIndex == -1) return null;
        String security = input.substring(startIndex, endIndex);
        if (TextUtils.isEmpty(security)) return null;
        security = StringUtil.stripWhitespace(security.toUpperCase());
        if (security.startsWith("WEP")) {
            return "WEP";
        }
        if (security.startsWith("WPA")) {
            return "WPA";
        }
        if (security.startsWith("NOPASS")) {
            return "NOPASS";
        }
        if (security.startsWith("SAE")) {
            return "SAE";
        }
        return null;
    }

    public static String getWifiSsid(String input) {
        // 1. 筛选出S
        Matcher sMatcher = Pattern.compile("S:").matcher(input);
        if (!sMatcher.find()) return null;
        // 获取匹配到的字符串开始和结束的位置
        int start = sMatcher.end();
        int end = input.indexOf(";", start);
        if (end == -1) return null;
        String ssid = input.substring(start, end);
        if (TextUtils.isEmpty(ssid)) return null;
        return ssid;
    }

    /**
     * Drops every non-digit first, then requires 12 to 18 digits; e.g. "1234-5678-9012" keeps 12
     * digits and passes, while text with no digits becomes empty and fails.
     */
    public static boolean isValidBarcodeNumber(String barcode) {
        if (TextUtils.isEmpty(barcode)) return false;
        String s = keepDigitsOnly(barcode);
        Pattern pattern = Pattern.compile("^\\d{12,18}$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    // keepDigitsOnly 保留数字
    public static String keepDigitsOnly(String input) {
        // Null or empty input is returned as is, so callers may receive null.
        if (TextUtils.isEmpty(input)) return input;
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("");
    }

    /**
     * 去除所有非单词字符
     * <note>
     * 仅保留字母,数字和下划线
     * </note>
     *
     * @param source content
     * @return String content
     */
    public static String removeNonWordChars(String source) {
        if (TextUtils.isEmpty(source)) return source;
        Pattern pattern = Pattern.compile("[\\W]");
        Matcher matcher = pattern.matcher(source);
        return matcher.replaceAll("");
    }
}
