/*
 * Stand-in for the Samsung Knox SDK's SystemManager (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.custom;

public class SystemManager {

    public int powerOff() {
        return -1;
    }

    public int removeLockScreen() {
        return -1;
    }

    public int setForceAutoStartUpState(int state) {
        return -1;
    }

    public int setLcdBacklightState(boolean enable) {
        return -1;
    }

    public int setStatusBarText(String text, int textColor, int backgroundColor) {
        return -1;
    }

    public int setUserInactivityTimeout(int seconds) {
        return -1;
    }

    public int setAudioVolume(int audioType, int volume) {
        return -1;
    }

    public int setAutoRotationState(boolean enable, int sensitivity) {
        return -1;
    }

    public int setUnlockSimOnBootState(boolean enable) {
        return -1;
    }

    public int setUnlockSimPin(String pin) {
        return -1;
    }
}
