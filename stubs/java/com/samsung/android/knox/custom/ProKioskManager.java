/*
 * Stand-in for the Samsung Knox SDK's ProKioskManager (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.custom;

public class ProKioskManager {

    public String getHomeActivity() {
        return "";
    }

    public boolean getProKioskState() {
        return false;
    }

    public int setHomeActivity(String packageName) {
        return -1;
    }

    public int setPassCode(String oldPassCode, String newPassCode) {
        return -1;
    }

    public int setPowerDialogItems(int items) {
        return -1;
    }

    public int setProKioskState(boolean enable, String passCode) {
        return -1;
    }

    public int setProKioskString(int type, String text) {
        return -1;
    }

    public int setStatusBarMode(int mode) {
        return -1;
    }
}
