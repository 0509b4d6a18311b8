/*
 * Resolves a country code from system properties, with a global settings fallback, and reads the
 * product name property.
 */
package app.log;

import android.content.Context;
import android.provider.Settings;

import com.transsion.hubsdk.api.os.TranSystemProperties;

import java.util.Locale;

public class CountryUtil {
    public static String getCountryCode(Context context) {
        // Two system properties are tried in order, each defaulting to an empty string, before the
        // global setting is consulted.
        String CountryCode = TranSystemProperties.get("persist.sys.oobe_country", "");
        if (CountryCode.isEmpty()) {
            CountryCode = TranSystemProperties.get("ro.transsion.country_code", "");
        }
        if (CountryCode.isEmpty()) {
            String CarrierCountry = Settings.Global.getString(context.getContentResolver(), "current_set");
            CountryCode = CarrierCountry;
            if ((CarrierCountry != null) && (!CarrierCountry.isEmpty())) {
                // The setting's value is matched case-insensitively against each available
                // locale's English country name. On a match the locale's country code replaces it;
                // otherwise the raw value, possibly null, is returned.
                Locale[] locale = Locale.getAvailableLocales();
                for (Locale lct : locale) {
                    if (CarrierCountry.equalsIgnoreCase(lct.getDisplayCountry(Locale.ENGLISH))) {
                        CountryCode = lct.getCountry();
                        break;
                    }
                }
            }
        }
        return CountryCode;
    }
    public static String getProductName(){
        return TranSystemProperties.get("ro.product.name");
    }
}
