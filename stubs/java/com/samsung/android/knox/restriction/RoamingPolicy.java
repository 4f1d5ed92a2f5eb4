/*
 * Stand-in for the Samsung Knox SDK's RoamingPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: roaming settings
 * are not applied.
 */
package com.samsung.android.knox.restriction;

public class RoamingPolicy {

    public void setRoamingData(boolean enable) {
    }

    public void setRoamingPush(boolean enable) {
    }

    public void setRoamingSync(boolean enable) {
    }

    public void setRoamingVoiceCalls(boolean enable) {
    }
}
