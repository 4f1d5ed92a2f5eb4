/*
 * Adapts the device-control interface declared by Device to stock Android device-owner policy.
 * Nearly every override forwards its arguments unchanged to one SettingsService, which the
 * constructor builds from the application's DevicePolicyManager and a PreferencesHelper, and which
 * member injection may later replace. Operations with no counterpart here, such as the factory
 * reset and hardware key queries, S Voice and per-app data wipes, return
 * AppConsts.RESULT_NOT_SUPPORTED without acting. The int-returning methods therefore report a
 * result code, while the void ones give the caller no sign of success or failure.
 */
package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserManager;
import android.view.KeyEvent;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GeneralDevice extends Device {

    /**
     * DONT_STAY_ON holds "0", meaning no plug-type bits are set. BATTERY_PLUGGED_ANY below works
     * out to 1 | 2 | 4 = 7 with the BatteryManager flag values, so it holds the string "7".
     */
    private static final String DONT_STAY_ON = "0";
    // AC, USB and wireless charging combined
    private static final String BATTERY_PLUGGED_ANY = Integer.toString(
            BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB |
            BatteryManager.BATTERY_PLUGGED_WIRELESS);
    /**
     * Fetched once from the application singleton, so DPCApplication.getInstance() must already
     * return a usable context when a GeneralDevice is constructed.
     */
    private final DevicePolicyManager dpm;
    /**
     * Component name of this app's admin receiver, resolved once at construction.
     */
    private final ComponentName deviceAdmin;
    /**
     * Package-visible and non-final so GeneralDevice_MembersInjector can assign it. Any injection
     * replaces the instance the constructor creates, so both paths must yield an equivalent
     * service.
     */
    @Inject SettingsService settingsService;

    /**
     * The order of steps matters: dpm is fetched first because it is handed to the SettingsService
     * built on the last line.
     */
    public GeneralDevice() {
        dpm = (DevicePolicyManager) DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        deviceAdmin = DeviceAdminReceiver.getComponentName(DPCApplication.getInstance());
        settingsService = new SettingsService(DPCApplication.getInstance(), dpm, new PreferencesHelper(DPCApplication.getInstance()));
    }

    /*
    * Maps a grant state name to its DevicePolicyManager value; unknown names map to the default state.
    * */
    private int getGrantState(String permission) {
        // Matching is exact and case-sensitive. "PERMISSION_GRANT_STATE_GRANTED" yields GRANTED,
        // while "granted" or null falls through to DEFAULT. Calling equals on the literal keeps a
        // null argument from throwing.
        if ("PERMISSION_GRANT_STATE_DENIED".equals(permission)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        } else if ("PERMISSION_GRANT_STATE_DEFAULT".equals(permission)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        } else if ("PERMISSION_GRANT_STATE_GRANTED".equals(permission)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        } else {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        }
    }

    private boolean isPackageUninstallBlocked(String packageName) {
        return settingsService.isPackageUninstallBlocked(packageName);
    }

    private void setUserRestriction(boolean disallow, String key) {
        settingsService.setUserRestriction(disallow, key);
    }

    @Override
    public void addWifiNetwork(WifiConfiguration net) {
        settingsService.addWifiNetwork(net);
    }

    @Override
    public void allowBlueToothConfig(boolean isAllowed) {
        settingsService.allowBlueToothConfig(isAllowed);
    }

    /**
     * Factory reset control is not offered by this implementation, and the context argument is
     * ignored.
     */
    @Override
    public int allowFactoryReset(boolean isAllowed, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int allowHardwareKeys(boolean isAllowed, int code, Context context) {
        // With KEYCODE_VOLUME_UP and isAllowed false, the call reaches the restriction and returns
        // RESULT_SUCCESS. KEYCODE_POWER reaches default and returns RESULT_NOT_SUPPORTED without
        // touching any policy.
        switch (code) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Only the volume keys can be controlled, through the volume user restriction.
                try {
                    // Any exception from the restriction call is turned into RESULT_NOT_SUPPORTED
                    // instead of propagating, so callers see the same code for a refused call as
                    // for an unknown key.
                    settingsService.setUserRestriction(isAllowed, UserManager.DISALLOW_ADJUST_VOLUME);
                    // RESULT_SUCCESS is 1, matching the 1/0 convention in hideStatusBar.
                    return AppConsts.RESULT_SUCCESS;
                } catch (Exception e) {
                    return AppConsts.RESULT_NOT_SUPPORTED;
                }
            default:
                return AppConsts.RESULT_NOT_SUPPORTED;
        }
    }

    @Override
    public void allowUnknownSources(boolean isAllowed) {
        settingsService.allowUnknownSources(isAllowed);
    }

    @Override
    public void blockScreenCapture(boolean disable) {
        settingsService.blockScreenCapture(disable);
    }

    @Override
    public void blockUninstall(String packageName, boolean uninstallBlocked) {
        settingsService.blockUninstall(packageName, uninstallBlocked);
    }

    @Override
    public void clearPackagePersistentPreferredActivities(String packageName) {
        settingsService.clearPackagePersistentPreferredActivities(packageName);
    }

    public void disableApp(String packageName, boolean disabled) {
        settingsService.disableApp(packageName, disabled);
    }

    @Override
    public void disableCamera(boolean disable) {
        settingsService.disableCamera(disable);
    }

    @Override
    public void disableFactoryReset(boolean disable) {
        settingsService.disableFactoryReset(disable);
    }

    @Override
    public void disableKeyguard(boolean disable) {
        settingsService.disableKeyguard(disable);
    }

    /**
     * S Voice control is not offered here; the flag and context are ignored.
     */
    @Override
    public int disableSVoice(boolean disable, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void enableSystemApp(String packageName) {
        settingsService.enableSystemApp(packageName);
    }

    @Override
    public int getPasswordQuality() {
        return settingsService.getPasswordQuality();
    }

    @Override
    public int getPermissionPolicy() {
        return settingsService.getPermissionPolicy();
    }

    @Override
    public void hideApplication(String packageName, boolean hide) {
        settingsService.hideApplication(packageName, hide);
    }

    @Override
    public int hideStatusBar(boolean hide, Context ctx) {
        // Converts the service's boolean to the int result convention: true gives 1 and false
        // gives 0.
        boolean result = settingsService.setStatusBarDisabled(hide);
        return result ? 1 : 0;
    }

    @Override
    public void installNonMarketApps(boolean isAllowed) {
        settingsService.installNonMarketApps(isAllowed);
    }

    @Override
    public boolean isActivePasswordSufficient() {
        return settingsService.isActivePasswordSufficient();
    }

    @Override
    public int isFactoryResetAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isHardwareKeyAllowed(int code, Context context) {
        // Reports RESULT_NOT_SUPPORTED for every key, including the volume keys that
        // allowHardwareKeys can change, so their state cannot be read back through this method.
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public boolean isLockTaskPermitted(String packageName) {
        return settingsService.isLockTaskPermitted(packageName);
    }

    @Override
    public int isSVoiceAllowed(Context ctx) {
        // Like disableSVoice, this answers RESULT_NOT_SUPPORTED without looking at the device.
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isStatusBarHidden(Context ctx) {
        // Answers RESULT_NOT_SUPPORTED even after hideStatusBar or setStatusBarDisabled has
        // succeeded, so callers must keep their own record of the status bar state.
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void lockNow() {
        settingsService.lockNow();
    }

    @Override
    public void resetPassword(String password) {
        settingsService.resetPassword(password);
    }

    @Override
    public void setAccountManagementDisabled(String accountType, boolean disabled) {
        settingsService.setAccountManagementDisabled(accountType, disabled);
    }

    @Override
    public void setAllowSystemUpdate(boolean allowSystemUpdate) {
        settingsService.setAllowSystemUpdate(allowSystemUpdate);
    }

    @Override
    public void setAllowedAccessibilityServices(List<String> packageNames) {
        settingsService.setAllowedAccessibilityServices(packageNames);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setApplicationRestrictionsManagingPackage() {
        settingsService.setApplicationRestrictionsManagingPackage();
    }

    @Override
    public void setAutoTime(boolean enabled) {
        settingsService.setAutoTime(enabled);


    }

    @Override
    public void setDefaultActivityForIntent(String action, String className, IntentFilter filter) {
        settingsService.setDefaultActivityForIntent(action, className, filter);
    }

    @Override
    public void setDisableGoogleAccountManagement(boolean disabled) {
        settingsService.setDisableGoogleAccountManagement(disabled);
    }

    @Override
    public void setLockTaskPackage(String packageName) {
        settingsService.setLockTaskPackage(packageName);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String string) {
        settingsService.setLockscreenString(string);
    }

    @Override
    public void setMasterVolume(boolean mute) {
        settingsService.setMasterVolume(mute);
    }

    @Override
    public void setNonMarketAppsInstall(boolean allow) {
        settingsService.setNonMarketAppsInstall(allow);
    }

    @Override
    public void setPasswordQuality(int quality) {
        // Below Android N (API 24) the call is dropped silently, with no result or exception to
        // tell the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingsService.setPasswordQuality(quality);
        }
    }

    @Override
    public void setPermissionForApp(String packageName, Map<String, String> permissions) {
        settingsService.setPermissionForApp(packageName, permissions);
    }

    /**
     * grantState is expected as a DevicePolicyManager PERMISSION_GRANT_STATE_* value, the same
     * form that getGrantState produces from a state name.
     */
    @Override
    public void setPermissionGrantState(String packageName, String permission,
                                        int grantState) {
        settingsService.setPermissionGrantState(packageName, permission, grantState);
    }

    @Override
    public void setPermissionPolicy(int policy) {
        settingsService.setPermissionPolicy(policy);
    }

    @Override
    public void setPermissionsForApp(String packageName, String[] permissions,
                                     boolean grantPermission) {
        settingsService.setPermissionsForApp(packageName, permissions, grantPermission);
    }

    @Override
    public void setPermittedComponentsList(List<String> packageNames) {
        settingsService.setPermittedComponentsList(packageNames);
    }

    @Override
    public void setReboot() {
        // setReboot delegates to rebootDevice; the name differs from the interface method.
        settingsService.rebootDevice();
    }

    @Override
    public void setScreenTimeout(int time) {
        settingsService.setScreenTimeout(time);
    }

    /**
     * Unlike hideStatusBar, this returns the service's boolean as it is, not mapped to 1 or 0.
     */
    @Override
    public boolean setStatusBarDisabled(boolean disable) {
        return settingsService.setStatusBarDisabled(disable);
    }

    @Override
    public void setSystemVolume(int volume) {
        settingsService.setSystemVolume(volume);
    }

    @Override
    public void setUsbDebuggingDisabled(boolean disabled) {
        settingsService.setUsbDebuggingDisabled(disabled);
    }


    @Override
    public void stayOnDevicePluggedIn(boolean stayOn) {
        settingsService.stayOnDevicePluggedIn(stayOn);
    }

    /**
     * API 24 is required at runtime; the annotation itself does not enforce it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void suspendApps(String[] packages, boolean suspend) {
        settingsService.suspendApps(packages, suspend);
    }

    @Override
    public void verifyApps(boolean enforce) {
        settingsService.verifyApps(enforce);
    }

    /**
     * Per-package data wipes are not offered here; the package name and context are ignored.
     */
    @Override
    public int wipeApplicationData(String packageName, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void wipeData(boolean alsoOnExternalStorage) {
        // The flag is forwarded unchanged. Nothing is returned, so any failure must be reported by
        // the service itself.
        settingsService.wipeData(alsoOnExternalStorage);
    }
}
