/*
 * Stand-in for the Samsung Knox SDK's DeviceAccountPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.accounts;

public class DeviceAccountPolicy {

    public boolean removeAccountsByType(String accountType) {
        return false;
    }
}
