/*
 * Finds which of a package's requested permissions are runtime (dangerous) ones:
 * getRuntimePermissions reads the requested list from PackageManager and keeps each entry that
 * isRuntimePermission accepts. An unknown package gives an empty list rather than null.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class CosuHelper {

    public static List<String> getRuntimePermissions(PackageManager packageManager,
                                                     String packageName, Context context) {
        List<String> dangerousPermissions = new ArrayList<>();

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return dangerousPermissions;
        }

        // requestedPermissions is null when the package asks for none, which also yields an empty
        // list.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String permission : packageInfo.requestedPermissions) {
                if (isRuntimePermission(packageManager, permission)) {
                    dangerousPermissions.add(permission);
                }
            }
        }

        return dangerousPermissions;
    }

    private static boolean isRuntimePermission(PackageManager packageManager, String permission) {
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);

            if (permissionInfo != null) {
                // protectionLevel packs the base level together with flag bits; masking with
                // PROTECTION_MASK_BASE keeps only the base, so a dangerous permission that also
                // carries flags still counts.
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A permission the device does not define throws NameNotFoundException and ends up here,
        // counted as not runtime.
        return false;
    }
}
