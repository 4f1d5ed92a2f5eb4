/*
 * Stand-in for the Samsung Knox SDK's PhoneRestrictionPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.restriction;

public class PhoneRestrictionPolicy {

    public int changeSimPinCode(String oldPin, String newPin) {
        return -1;
    }

    public boolean clearStoredBlockedSms() {
        return false;
    }

    public int disableSimPinLock(String pin) {
        return -1;
    }

    public int enableSimPinLock(String pin) {
        return -1;
    }
}
