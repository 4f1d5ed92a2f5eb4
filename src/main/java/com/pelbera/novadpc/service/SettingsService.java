package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.util.ProvisioningStateUtil;
import com.pelbera.novadpc.util.WifiConfigUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Thin wrapper around DevicePolicyManager and system settings. Every admin call passes
 * adminComponentName, so these calls take effect only while this app's receiver is the active
 * admin or owner; the preferencesHelper field is stored but never read here.
 */
public class SettingsService {
    private static final String TAG = "SettingsService";

    /**
     * "0" clears every plug flag, so the screen times out normally even while charging.
     */
    private static final String DONT_STAY_ON = "0";
    /**
     * The OR of the AC, USB and wireless plug flags, written as a decimal string because
     * STAY_ON_WHILE_PLUGGED_IN is a global setting that stores text; with the platform values 1, 2
     * and 4 this is "7", meaning stay awake on any power source.
     */
    private static final String BATTERY_PLUGGED_ANY = Integer
            .toString(BatteryManager.BATTERY_PLUGGED_AC
                    | BatteryManager.BATTERY_PLUGGED_USB
                    | BatteryManager.BATTERY_PLUGGED_WIRELESS);

    private final Context context;

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponentName;
    private final PreferencesHelper preferencesHelper;

    @Inject
    public SettingsService(@ApplicationContext Context context,
                           DevicePolicyManager devicePolicyManager,
                           PreferencesHelper preferencesHelper) {
        // Resolved once at construction; all policy calls below target this same admin component.
        this.adminComponentName = DeviceAdminReceiver.getComponentName(context);
        this.devicePolicyManager = devicePolicyManager;
        this.preferencesHelper = preferencesHelper;
        this.context = context;
    }

    public void addWifiNetwork(WifiConfiguration wifiConfiguration) {
        WifiConfigUtil.saveWifiConfiguration(context, wifiConfiguration);
    }

    public void allowBlueToothConfig(boolean stat) {
        setUserRestriction(stat, UserManager.DISALLOW_CONFIG_BLUETOOTH);
    }

    /**
     * Sets the allow unknown sources.
     *
     * @param status the new allow unknown sources
     */
    public void allowUnknownSources(boolean status) {
        // The flag is inverted: allowing unknown sources clears the restriction, and false adds
        // it.
        setUserRestriction(!status, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    /**
     * Blocks or allows screen capture.
     *
     * @param stat true to block screen capture
     */
    public void blockScreenCapture(boolean stat) {
        devicePolicyManager.setScreenCaptureDisabled(
                adminComponentName, stat);
    }

    /**
     * Blocks or allows the uninstall of certain package.
     *
     * @param packageName the package name to block the uninstall
     * @param stat        block the uninstall if true
     */
    public void blockUninstall(String packageName, boolean stat) {
        devicePolicyManager.setUninstallBlocked(
                adminComponentName, packageName, stat);
    }

    /**
     * Removes the persistent preferred activities set for the given package.
     */
    public void clearPackagePersistentPreferredActivities(String application) {
        devicePolicyManager.clearPackagePersistentPreferredActivities(
                adminComponentName, application);
    }

    /**
     * Hides or unhides the given application.
     *
     * @param myApp
     *            package name of the target application
     * @param stat
     *            true to hide the application
     */
    public void disableApp(String myApp, boolean stat) {
        devicePolicyManager.setApplicationHidden(
                adminComponentName, myApp, stat);
    }

    /**
     * Disables or enables the camera.
     *
     * @param disabled
     *            true to disable the camera
     */
    public void disableCamera(boolean disabled) {
        devicePolicyManager.setCameraDisabled(
                adminComponentName, disabled);
    }

    /**
     * Disables or enables the factory reset option.
     *
     * @param status
     *            true to disable factory reset
     */
    public void disableFactoryReset(boolean status) {
        setUserRestriction(status, UserManager.DISALLOW_FACTORY_RESET);
    }

    /**
     * Disables keyguard if running on Android M or above, otherwise calling
     * this method will have no effect.
     *
     * @param disabled
     *            true to disable keyguard
     */
    public void disableKeyguard(boolean disabled) {
        // setKeyguardDisabled exists only from API 23; on older devices the call is skipped
        // silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.setKeyguardDisabled(adminComponentName,
                    disabled);
        }
    }

    /**
     * Tries to enable a system application. Call
     * "adb shell pm list packages --user [TARGET_USER_ID]" in your command line
     * to view a list of available system applications that can be enabled for
     * the specified target user
     *
     * @param packageName
     *            identifies the target system application to enable.
     */
    public void enableSystemApp(String packageName) {
        // IllegalArgumentException for a package that is not an installable system app is
        // swallowed, so callers get no signal on failure.
        try {
            devicePolicyManager.enableSystemApp(adminComponentName,
                    packageName);
        } catch (IllegalArgumentException e) {
            // ignored
        }
    }

    /**
     * A helper method to get the constant for grant state
     *
     * @param state
     *            the String value of the permission grant state
     * @return the corresponding grant state constant, the default state if unknown.
     */
    public int getGrantState(String state) {
        // Matching is exact and case-sensitive; null, "Deny" or any unknown text falls through to
        // the default state.
        if ("deny".equals(state)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        }
        if ("PERMISSION_GRANT_STATE_DEFAULT".equals(state)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        }
        if ("grant".equals(state)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        }
        return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
    }

    /**
     * Returns the current password quality
     *
     * @return password quality
     * @see DevicePolicyManager#getPasswordQuality(ComponentName)
     */
    public int getPasswordQuality() {
        return devicePolicyManager.getPasswordQuality(adminComponentName);
    }

    public int getPermissionPolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return devicePolicyManager.getPermissionPolicy(adminComponentName);
        }
        // -1 stands in for "unsupported" below API 23, where no permission policy exists; it is
        // not a DevicePolicyManager constant.
        return -1;
    }

    /**
     * Selects whether an application should be marked as hidden or not.
     *
     * @param packageName
     *            name of package to be hidden
     * @param hidden
     *            true if hidden
     */
    public void hideApplication(String packageName, boolean hidden) {
        devicePolicyManager.setApplicationHidden(
                adminComponentName, packageName, hidden);
    }

    public void installNonMarketApps(boolean allowInstalls) {
        devicePolicyManager.setSecureSetting(adminComponentName,
                Settings.Secure.INSTALL_NON_MARKET_APPS, allowInstalls ? "1" : "0");
    }

    /**
     * Return whether the current password is sufficient for the active password
     * quality and length
     *
     * @return true if the current password is sufficient
     * @see DevicePolicyManager#isActivePasswordSufficient()
     */
    public boolean isActivePasswordSufficient() {
        return devicePolicyManager.isActivePasswordSufficient();
    }

    /**
     * Returns whether this package is allowed to enter lock task mode.
     *
     * @param pkg the package name
     */
    public boolean isLockTaskPermitted(String pkg) {
        return devicePolicyManager.isLockTaskPermitted(pkg);
    }

    /**
     * Returns whether or not an application is blocked from uninstalling.
     *
     * @return Whether uninstalling the package is blocked.
     */
    public boolean isPackageUninstallBlocked(String packageName) {
        return devicePolicyManager.isUninstallBlocked(adminComponentName,
                packageName);
    }

    public void lockNow() {
        devicePolicyManager.lockNow();
    }

    public void rebootDevice() {
        // reboot is available from Android N only; on older versions the request is dropped
        // without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            devicePolicyManager.reboot(adminComponentName);
        }
    }

    /*
     * Resets the screen lock password to the given value.
     */
    public void resetPassword(String passwordToSet) {
        // Flags 0 means no extra reset options; the call targets the whole device and does not
        // pass the admin component.
        devicePolicyManager.resetPassword(passwordToSet, 0);
    }

    public void setAccountManagementDisabled(String accountType, boolean disabled) {
        devicePolicyManager.setAccountManagementDisabled(adminComponentName,
                accountType, disabled);
    }

    public void setAllowSystemUpdate(boolean allowSystemUpdate) {
        // A null policy clears any update policy so updates follow the default behaviour;
        // otherwise installs are postponed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.setSystemUpdatePolicy(
                    adminComponentName,
                    allowSystemUpdate ? null : SystemUpdatePolicy.createPostponeInstallPolicy());
        }
    }

    /**
     * Sets the accessibility services the user is permitted to enable.
     *
     * @param accessibleServices
     *            the list of accessibility services' package names which will
     *            be permitted.
     */
    public void setAllowedAccessibilityServices(List<String> accessibleServices) {
        devicePolicyManager.setPermittedAccessibilityServices(
                adminComponentName, accessibleServices);
    }

    /**
     * Makes this app the application restrictions manager on Android N and above
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void setApplicationRestrictionsManagingPackage() {
        try {
            // The version check runs before the call, so NameNotFoundException is the only
            // expected failure and is ignored.
            if (ProvisioningStateUtil.versionIsAtLeastN()) {
                devicePolicyManager.setApplicationRestrictionsManagingPackage(
                        adminComponentName, context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
    }

    /**
     * Allows for setting the correct time whether auto time is enabled
     *
     * @param stat
     *            true if time should be autoupdated(in order to synchronize to
     *            ntp)
     */
    public void setAutoTime(boolean stat) {
        devicePolicyManager.setAutoTimeRequired(adminComponentName,
                stat);
    }

    /**
     * Sets a package as the default activity for a given intent action
     *
     * @param packageName
     *            name of package which contains activity
     * @param className
     *            name of activity
     * @param filter
     *            intent filter
     */
    public void setDefaultActivityForIntent(String packageName, String className,
                                            IntentFilter filter) {
        devicePolicyManager.addPersistentPreferredActivity(adminComponentName,
                filter,
                new ComponentName(packageName, className));
    }

    public void setDisableGoogleAccountManagement(boolean userRestricted) {
        // "com.google" is the account type for Google accounts; true stops the user adding or
        // removing them.
        devicePolicyManager.setAccountManagementDisabled(adminComponentName,
                "com.google", userRestricted);
    }

    public void setLockTaskPackage(String packageName) {
        // Replaces the whole lock task allowlist with this single package; any packages permitted
        // earlier lose lock task access.
        devicePolicyManager.setLockTaskPackages(adminComponentName,
                new String[] {packageName});
    }

    /**
     * Sets additional information to display on lock screen if running on
     * devices Android N and above
     *
     * @param lockScreenText
     *            String to be displayed by the device admin on the lock screen.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String lockScreenText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            devicePolicyManager.setDeviceOwnerLockScreenInfo(
                    adminComponentName, lockScreenText);
        }
    }

    /**
     * Mutes or unmutes the master volume.
     *
     */
    public void setMasterVolume(boolean muteMasterVolume) {
        devicePolicyManager.setMasterVolumeMuted(adminComponentName,
                muteMasterVolume);
    }

    /**
     * Enables non market apps
     *
     * @param stat
     *            allow to install apps
     */
    public void setNonMarketAppsInstall(boolean stat) {
        devicePolicyManager.setSecureSetting(adminComponentName,
                Settings.Secure.INSTALL_NON_MARKET_APPS, stat ? "1" : "0");
    }

    /**
     * Set the password quality
     *
     * @param quality the password quality
     * @see DevicePolicyManager#setPasswordQuality(ComponentName, int)
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setPasswordQuality(int quality) {
        devicePolicyManager.setPasswordQuality(adminComponentName, quality);
        // The result is discarded, so this second call does not change the outcome of setting the
        // quality.
        devicePolicyManager.isActivePasswordSufficient();
    }

    /**
     * Set runtime permissions for payload app
     *
     *
     * @param packageName
     *            the package name of app
     * @param permissionToChange
     *            a map containing permission name and permission value(deny,
     *            grant, PERMISSION_GRANT_STATE_DEFAULT or others)
     */
    public void setPermissionForApp(String packageName,
                                    Map<String, String> permissionToChange) {

        // Each entry is applied on its own; the boolean result per permission is ignored, so a
        // failed grant does not stop the rest.
        for (Map.Entry<String, String> perm : permissionToChange.entrySet()) {
            setPermissionGrantState(packageName, perm.getKey(),
                    getGrantState(perm.getValue()));
        }
    }

    /**
     * Sets the grant state of a runtime permission for the given application
     *
     * @param packageName
     *            represents application to whom we want to grant permissions
     * @param permission
     *            Name of the permission to be granted
     * @param grantState
     *            the permission grant state constant
     * @return True if the grant state has been set
     */
    public boolean setPermissionGrantState(String packageName, String permission,
                                           int grantState) {
        // Runtime permission grant states exist only from API 23; earlier versions return false
        // without calling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return devicePolicyManager.setPermissionGrantState(
                    adminComponentName, packageName, permission, grantState);
        }
        return false;
    }

    public void setPermissionPolicy(int policy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.setPermissionPolicy(adminComponentName, policy);
        }
    }

    /**
     * Sets a runtime permission to a payload app
     *
     * @param appPackageName
     *            represents application to whom we want to grant permissions
     * @param permissionName
     *            Name of the permission to be granted
     * @param mode
     *            granted if true, denied otherwise
     */
    public void setPermissionsForApp(String appPackageName, String[] permissionName, boolean mode) {
        // A SecurityException ends the loop at the first failing permission, and the rest of the
        // array is not applied.
        try {
            final int permissionMode =
                    (mode) ? DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                            : DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
            // A null array throws NullPointerException here, which the catch does not cover.
            for (String perm : permissionName) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    devicePolicyManager.setPermissionGrantState(adminComponentName, appPackageName,
                            perm, permissionMode);
                }

            }
        } catch (SecurityException e) {
            // ignored
        }
    }

    /**
     * Sets the input methods the user is permitted to use.
     *
     * @param inputMethods
     *            the list of permitted input methods' package names.
     */
    public void setPermittedComponentsList(List<String> inputMethods) {
        devicePolicyManager.setPermittedInputMethods(adminComponentName,
                inputMethods);
    }

    /**
     * Sets screen off timeout in minutes
     */
    public void setScreenTimeout(int timeout) {
        try {
            // The setting is stored in milliseconds: 2 minutes gives 120000. Values above about
            // 35791 minutes overflow the int cast. Writing system settings needs WRITE_SETTINGS,
            // otherwise the SecurityException is swallowed.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    (int) TimeUnit.MINUTES.toMillis(timeout));
        } catch (SecurityException |IllegalArgumentException e) {
            // ignored
        }

    }

    /**
     * Disabling status bar is available only on Android6.0+.
     *
     * @param disabled true to disable the status bar
     * @return true if disabling was requested but could not be applied
     */
    public boolean setStatusBarDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns true only when disabling was asked for and the platform refused; a failed
            // re-enable still reports false.
            return !devicePolicyManager.setStatusBarDisabled(adminComponentName, disabled)
                    && disabled;
        } else {
            return false;
        }
    }

    /**
     * Sets device's system stream volume level
     *
     */
    public void setSystemVolume(int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            // The write is skipped when the level already matches, so no feedback sound plays for
            // a no-op.
            if (audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != volume) {
                // FLAG_PLAY_SOUND plays the system feedback tone at the new level.
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }

    /**
     * Disables or enables USB debugging
     *
     * @param stat
     *            true to disable debugging
     */
    public void setUsbDebuggingDisabled(boolean stat) {
        setUserRestriction(stat, UserManager.DISALLOW_DEBUGGING_FEATURES);
    }

    /**
     * Makes a given user control restriction.
     *
     * @param state
     *            enable restriction
     * @param key
     *            UserManager's constants that needs to be restricted
     */
    public void setUserRestriction(boolean state, String key) {
        // True adds the restriction and false clears it; callers that pass "allow" flags must
        // invert them first.
        if (state) {
            devicePolicyManager.addUserRestriction(adminComponentName, key);
        } else {
            devicePolicyManager.clearUserRestriction(adminComponentName, key);
        }
    }

    public void stayOnDevicePluggedIn(boolean stat) {
        devicePolicyManager.setGlobalSetting(adminComponentName,
                Settings.Global.STAY_ON_WHILE_PLUGGED_IN, stat ? BATTERY_PLUGGED_ANY : DONT_STAY_ON);
    }

    /**
     * Prevents the user from using the applications.
     *
     * @param apps the names of the target applications to suspend
     * @param suspended true to suspend the targeted applications, false to remove suspension
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void suspendApps(String[] apps, boolean suspended) {
        if (ProvisioningStateUtil.versionIsAtLeastN()) {
            // Suspension exists only from Android N; on older devices the request is ignored.
            devicePolicyManager.setPackagesSuspended(adminComponentName, apps,
                    suspended);
        }
    }

    public void verifyApps(boolean stat) {
        setUserRestriction(stat, UserManager.ENSURE_VERIFY_APPS);
    }

    /**
     * Wipes device's data
     *
     * @param externalStorage
     *            true to also wipe external storage, false to also wipe
     *            factory reset protection data
     */
    public void wipeData(boolean externalStorage) {
        // Clears the factory-reset restriction first so that it cannot block the wipe.
        disableFactoryReset(false);
        // The flags are exclusive here: wiping external storage keeps reset-protection data, and
        // the reverse also holds.
        devicePolicyManager.wipeData(externalStorage ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE
                : DevicePolicyManager.WIPE_RESET_PROTECTION_DATA);
    }
}
