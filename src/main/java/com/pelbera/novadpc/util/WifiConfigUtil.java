package com.pelbera.novadpc.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiConfigUtil {

    /**
     * Adds the network, or updates it when it has a network id, and saves it enabled. Returns
     * false when the system refused it.
     */
    public static boolean saveWifiConfiguration(Context context, WifiConfiguration wifiConfiguration) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // -1 marks a network the system does not know yet; both add and update answer -1 when
        // refused.
        int networkId = wifiConfiguration.networkId == -1
                ? wifiManager.addNetwork(wifiConfiguration)
                : wifiManager.updateNetwork(wifiConfiguration);
        if (networkId == -1) {
            return false;
        }
        // Passing false leaves other networks enabled; if enabling fails, the configuration is not
        // saved.
        return wifiManager.enableNetwork(networkId, false) && wifiManager.saveConfiguration();
    }
}
