package util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import java.util.Collections;

/**
 * Joins the Wi-Fi network of a scanned code by suggesting it to the system.
 */
public class WifiHelper {
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * security is "WPA", "SAE", "WEP" or "NOPASS"; WEP networks can't be suggested and are
     * refused. Returns whether the system took the suggestion.
     */
    public boolean connect(String ssid, String password, String security) {
        if (wifiManager == null || ssid == null || "WEP".equals(security)) {
            return false;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(ssid);
        if ("SAE".equals(security)) {
            builder.setWpa3Passphrase(password);
        } else if ("WPA".equals(security)) {
            builder.setWpa2Passphrase(password);
        }
        return wifiManager.addNetworkSuggestions(Collections.singletonList(builder.build()))
                == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
    }

    /**
     * Wi-Fi fields read from a code.
     */
    public static class WifiConfig {
        private final String ssid;
        private final String password;
        private final String security;

        public WifiConfig(String ssid, String password, String security) {
            this.ssid = ssid;
            this.password = password;
            this.security = security;
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }

        public String getSecurity() {
            return security;
        }
    }
}
