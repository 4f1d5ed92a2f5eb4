/*
 * Stand-in for the Samsung Knox SDK's RestrictionPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 * The status-bar expansion call, which the app uses to probe the licence, is refused with a
 * SecurityException, as Knox refuses an admin without an activated licence.
 */
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {

    public boolean allowStatusBarExpansion(boolean allow) {
        throw new SecurityException("Knox licence not activated");
    }

    public boolean allowFactoryReset(boolean allow) {
        return false;
    }

    public boolean allowFirmwareRecovery(boolean allow) {
        return false;
    }

    public boolean allowPowerOff(boolean allow) {
        return false;
    }

    public boolean allowSVoice(boolean allow) {
        return false;
    }

    public boolean allowWifiDirect(boolean allow) {
        return false;
    }

    public boolean isFactoryResetAllowed() {
        return false;
    }

    public boolean isFirmwareRecoveryAllowed(boolean showMessage) {
        return false;
    }

    public boolean isPowerOffAllowed() {
        return false;
    }

    public boolean setAllowNonMarketApps(boolean allow) {
        return false;
    }

    public boolean setCellularData(boolean enable) {
        return false;
    }

    public boolean setScreenCapture(boolean enable) {
        return false;
    }

    public boolean setUsbDebuggingEnabled(boolean enable) {
        return false;
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        return false;
    }

    public boolean setWifiTethering(boolean enable) {
        return false;
    }

    public boolean allowOTAUpgrade(boolean allow) {
        return false;
    }
}
