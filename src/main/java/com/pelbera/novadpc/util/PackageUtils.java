/*
 * Answers yes/no questions about a package name. It checks whether the package can be launched,
 * whether it is this app itself, whether it is already in the stored non-password-policy hidden
 * list, and whether it handles the settings screen. The answers come from the package manager,
 * this app's own package name, or PreferencesHelper.
 */
package com.pelbera.novadpc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.pelbera.novadpc.data.local.PreferencesHelper;

public class PackageUtils {

    public static boolean hasLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isCurrentPackage(Context context, String packageName) {
        // equals is called on this app's own name, so a null argument returns false instead of
        // throwing.
        return context.getPackageName().equals(packageName);
    }

    /**
     * A package hidden before, by something other than the password policy.
     */
    public static boolean isAlreadyHidden(PreferencesHelper preferencesHelper, String packageName) {
        return preferencesHelper.getNonPasswordPolicyDisabledPackages().contains(packageName);
    }

    /**
     * A package that handles the system settings screen.
     */
    public static boolean isSettingsPackage(Context context, String packageName) {
        // Limiting the intent to one package makes the resolve succeed only when that package
        // itself declares an activity for ACTION_SETTINGS.
        Intent settings = new Intent(Settings.ACTION_SETTINGS).setPackage(packageName);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(settings, 0);
        return resolveInfo != null;
    }
}
