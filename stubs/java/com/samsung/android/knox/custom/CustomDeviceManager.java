/*
 * Stand-in for the Samsung Knox SDK's CustomDeviceManager (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: it hands out its
 * managers, and its enterprise permission check refuses.
 */
package com.samsung.android.knox.custom;

public class CustomDeviceManager {

    private static CustomDeviceManager instance;

    public static synchronized CustomDeviceManager getInstance() {
        if (instance == null) instance = new CustomDeviceManager();
        return instance;
    }

    public boolean checkEnterprisePermission(String permission) {
        return false;
    }

    public SystemManager getSystemManager() {
        return new SystemManager();
    }

    public SettingsManager getSettingsManager() {
        return new SettingsManager();
    }

    public ProKioskManager getProKioskManager() {
        return new ProKioskManager();
    }
}
