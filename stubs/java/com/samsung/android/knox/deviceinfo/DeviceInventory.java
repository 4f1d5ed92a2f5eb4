/*
 * Stand-in for the Samsung Knox SDK's DeviceInventory (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.deviceinfo;

public class DeviceInventory {

    public String getSerialNumber() {
        return "";
    }

    public boolean resetCallsCount() {
        return false;
    }
}
