/*
 * Stand-in for the Samsung Knox SDK's WifiPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.net.wifi;

public class WifiPolicy {

    public boolean setWifiProfile(WifiAdminProfile profile) {
        return false;
    }

    public boolean removeNetworkConfiguration(String ssid) {
        return false;
    }
}
