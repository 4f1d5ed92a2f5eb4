/*
 * Stand-in for the Samsung Knox SDK's SettingsManager (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.custom;

public class SettingsManager {

    public int setBluetoothState(boolean enable) {
        return -1;
    }

    public int setBrightness(int level) {
        return -1;
    }

    public int setDeveloperOptionsHidden() {
        return -1;
    }

    public int setGpsState(boolean enable) {
        return -1;
    }

    public int setLTESettingState(boolean enable) {
        return -1;
    }

    public int setMobileDataRoamingState(boolean enable) {
        return -1;
    }

    public int setMobileDataState(boolean enable) {
        return -1;
    }

    public int setPowerSavingMode(int mode) {
        return -1;
    }

    public int setSettingsHiddenState(boolean hidden, int flags) {
        return -1;
    }

    public int setWifiState(boolean enable, String ssid, String password) {
        return -1;
    }
}
