/*
 * Two lists gate which security and phase 2 names the server may send, and two builders turn
 * accepted values into a WifiConfiguration: addWifiConfig for personal or open networks,
 * addWiFiConfig for 802.1X ones. Both quote the SSID, then pass the config to
 * WifiConfigUtil.saveWifiConfiguration and return its boolean unchanged.
 */
package com.pelbera.novadpc.newarchitecture.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

import com.pelbera.novadpc.util.WifiConfigUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Builds Wi-Fi configurations from the server's profile fields and saves them.
 */
public class UtilWiFi {

    /**
     * Matched exactly and case-sensitively by isEapMethodSupported: "EAP-PEAP" passes, "eap-peap"
     * does not.
     */
    private static final List<String> EAP_METHODS =
            Arrays.asList("WPA", "PSK", "Open", "EAP-PEAP", "EAP-TTLS", "EAP-TLS", "WEP");
    /**
     * Compared against upper-cased input, so "mschapv2" matches "MSCHAPV2".
     */
    private static final List<String> PHASE2_METHODS =
            Arrays.asList("NONE", "PAP", "MSCHAP", "MSCHAPV2", "GTC");

    public static boolean isEapMethodSupported(String eapMethod) {
        return EAP_METHODS.contains(eapMethod);
    }

    /**
     * An absent phase 2 method (null, "" or "null") means none, which is supported.
     */
    public static boolean isPhase2AuthSupported(String phase2) {
        return phase2 == null || phase2.isEmpty() || phase2.equals("null")
                || PHASE2_METHODS.contains(phase2.toUpperCase());
    }

    private static String quoted(String text) {
        // WifiConfiguration takes SSID and passphrase text inside double quotes: MyNet is stored
        // as "MyNet", quote marks included.
        return "\"" + text + "\"";
    }

    /**
     * A WEP, WPA/WPA2 PSK or open network; security is "WEP", "WPA", "WPA/WPA2 PSK" or "NONE".
     */
    public static boolean addWifiConfig(String ssid, String password, String security, String cipher, Context context) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        // A null security throws NullPointerException from the string switch; matching is
        // case-sensitive.
        switch (security) {
            case "WEP":
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // WEP uses no key management and shared-key authentication, with the password in
                // key slot 0, which is also the transmit key.
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                break;
            case "WPA":
            case "WPA/WPA2 PSK":
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = quoted(password);
                break;
            // Any other value, "NONE" included, gives an open network and ignores the password.
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return WifiConfigUtil.saveWifiConfiguration(context, config);
    }

    /**
     * An enterprise network: eapMethod is "EAP-PEAP", "EAP-TTLS" or "EAP-TLS".
     */
    public static boolean addWiFiConfig(String ssid, String user, String password, String eapMethod, String phase2, Context context) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        // Enterprise key management is set before the EAP method is chosen, so it applies to all
        // three methods.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();
        switch (eapMethod) {
            case "EAP-TTLS":
                enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
                break;
            case "EAP-TLS":
                enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
                break;
            // Any other eapMethod, "EAP-PEAP" and unlisted values alike, falls back to PEAP; a
            // null eapMethod throws NullPointerException.
            default:
                enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                break;
        }
        enterprise.setIdentity(user);
        // Identity and password are set for every method, TLS included.
        enterprise.setPassword(password);
        // An absent or "NONE" phase 2 matches no case and leaves none set.
        if (phase2 != null) {
            // Upper-casing makes "mschapv2" select MSCHAPV2.
            switch (phase2.toUpperCase()) {
                case "PAP":
                    enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
                    break;
                case "MSCHAP":
                    enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
                    break;
                case "MSCHAPV2":
                    enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                    break;
                case "GTC":
                    enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
                    break;
            }
        }
        config.enterpriseConfig = enterprise;
        return WifiConfigUtil.saveWifiConfiguration(context, config);
    }
}
