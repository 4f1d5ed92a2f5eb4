/*
 * Stand-in for the Samsung Knox SDK's WifiAdminProfile (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: a Wi-Fi profile.
 */
package com.samsung.android.knox.net.wifi;

public class WifiAdminProfile {
}
