/*
 * Stand-in for the Samsung Knox SDK's DeviceSecurityPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.devicesecurity;

public class DeviceSecurityPolicy {

    public boolean wipeDevice(int type) {
        return false;
    }

    public boolean clearClipboardData() {
        return false;
    }
}
