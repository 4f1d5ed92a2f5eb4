/*
 * Small checks on management state and platform level. One reports whether this app holds the
 * device-owner or profile-owner role, the other whether the device runs API level 24 (N) or later.
 */
package com.pelbera.novadpc.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

public class ProvisioningStateUtil {

    /**
     * True when this package is the device owner or the profile owner.
     */
    public static boolean isManagedByThisDPC(Context context) {
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        String packageName = context.getPackageName();
        // Either role is enough; the profile-owner check runs only when the device-owner check is
        // false.
        return devicePolicyManager.isDeviceOwnerApp(packageName)
                || devicePolicyManager.isProfileOwnerApp(packageName);
    }

    public static boolean versionIsAtLeastN() {
        // SDK 24 and above return true; 23 returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
