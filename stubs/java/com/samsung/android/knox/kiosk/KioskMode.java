/*
 * Stand-in for the Samsung Knox SDK's KioskMode (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.kiosk;

import java.util.List;

public class KioskMode {

    public List<Integer> allowHardwareKeys(List<Integer> keyCodes, boolean allow) {
        return null;
    }

    public boolean allowMultiWindowMode(boolean allow) {
        return false;
    }

    public void clearAllNotifications() {
    }

    public void disableKioskMode() {
    }

    public void enableKioskMode() {
    }

    public void enableKioskMode(String kioskPackage) {
    }

    public boolean hideStatusBar(boolean hide) {
        return false;
    }

    public boolean isHardwareKeyAllowed(int keyCode) {
        return false;
    }

    public boolean isKioskModeEnabled() {
        return false;
    }

    public boolean isMultiWindowModeAllowed() {
        return false;
    }

    public boolean isStatusBarHidden() {
        return false;
    }

    public boolean wipeRecentTasks() {
        return false;
    }
}
