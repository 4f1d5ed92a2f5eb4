/*
 * Stand-in for the Samsung Knox SDK's PasswordPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: a reboot request
 * does nothing.
 */
package com.samsung.android.knox.devicesecurity;

public class PasswordPolicy {

    public void reboot(String reason) {
    }
}
