/*
 * Adapts the Device contract onto a SettingsService: nearly every public method forwards its
 * arguments unchanged to the SettingsService method of the same or a close name, so the
 * device-policy work itself happens there. The class owns one SettingsService, built in the
 * constructor from the application instance, a DevicePolicyManager and a new PreferencesHelper,
 * and a members injector can later replace it. The int-returning overrides either translate a
 * SettingsService boolean or report AppConsts.RESULT_NOT_SUPPORTED. allowHardwareKeys is the one
 * method that chooses a user restriction itself.
 */
package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.UserManager;
import android.view.KeyEvent;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LGDevice extends Device {

    private static final String DONT_STAY_ON = "0";
    private static final String BATTERY_PLUGGED_ANY = Integer.toString(7);

    /**
     * Assigned in the constructor so that an instance made with new is usable at once.
     * LGDevice_MembersInjector.injectSettingsService overwrites this field when injection runs,
     * which can only happen after construction.
     */
    @Inject
    SettingsService settingsService;
    /**
     * Field initializers run after super() and before the constructor body, so dpm is already set
     * when the constructor hands it to SettingsService.
     */
    private final DevicePolicyManager dpm = (DevicePolicyManager) DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final ComponentName deviceAdmin = DeviceAdminReceiver.getComponentName(DPCApplication.getInstance());

    public LGDevice() {
        super();
        settingsService = new SettingsService(DPCApplication.getInstance(),
                dpm, new PreferencesHelper(DPCApplication.getInstance()));
    }

    /**
     * Turns a grant-state name into its DevicePolicyManager constant by exact, case-sensitive
     * match. Null, lower-case names and short forms such as "GRANTED" all fall through to
     * PERMISSION_GRANT_STATE_DEFAULT. Comparing from the literal side keeps a null argument from
     * throwing.
     */
    private int getGrantState(String grantState) {
        if ("PERMISSION_GRANT_STATE_DENIED".equals(grantState))
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        else if ("PERMISSION_GRANT_STATE_DEFAULT".equals(grantState))
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        else if ("PERMISSION_GRANT_STATE_GRANTED".equals(grantState))
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String strLockScreen) {
        settingsService.setLockscreenString(strLockScreen);
    }

    // Block or unblock uninstall of the specified package
    public void blockUninstall(String packageName, boolean block) {
        settingsService.blockUninstall(packageName, block);
    }

    public void blockScreenCapture(boolean flag) {
        settingsService.blockScreenCapture(flag);

    }

    public void allowUnknownSources(boolean flag) {
        settingsService.allowUnknownSources(flag);
    }

    public void verifyApps(boolean flag) {
        settingsService.verifyApps(flag);
    }

    public void installNonMarketApps(boolean flag) {
        settingsService.installNonMarketApps(flag);
    }

    public void hideApplication(String packageName, boolean flag) {
        settingsService.hideApplication(packageName, flag);
    }

    private boolean isPackageUninstallBlocked(String packageName) {
        return settingsService.isPackageUninstallBlocked(packageName);
    }

    public void setNonMarketAppsInstall(boolean flag) {
        settingsService.setNonMarketAppsInstall(flag);
    }

    /**
     * Private helper for allowHardwareKeys. Any exception from SettingsService propagates to that
     * caller, which catches it.
     */
    private void setUserRestriction(boolean flag, String key) {
        settingsService.setUserRestriction(flag, key);
    }

    public boolean isLockTaskPermitted(String packageName) {
        return settingsService.isLockTaskPermitted(packageName);
    }

    public void disableKeyguard(boolean flag) {
        settingsService.disableKeyguard(flag);
    }

    /**
     * Below Android N the request is dropped without error, while getPasswordQuality still reports
     * whatever SettingsService returns.
     */
    public void setPasswordQuality(int qualityFlag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingsService.setPasswordQuality(qualityFlag);
        }
    }

    public void setMasterVolume(boolean enable) {
        settingsService.setMasterVolume(enable);
    }

    public int getPasswordQuality() {
        return settingsService.getPasswordQuality();
    }

    public void setAccountManagementDisabled(String accountType, boolean disabled) {
        settingsService.setAccountManagementDisabled(accountType, disabled);
    }

    public void setDisableGoogleAccountManagement(boolean disabled) {
        settingsService.setDisableGoogleAccountManagement(disabled);
    }

    public void setAutoTime(boolean enable) {
        settingsService.setAutoTime(enable);

    }

    public void setSystemVolume(int volume) {
        settingsService.setSystemVolume(volume);
    }


    public void setScreenTimeout(int timeout) {
        settingsService.setScreenTimeout(timeout);
    }


    public void stayOnDevicePluggedIn(boolean enable) {
        settingsService.stayOnDevicePluggedIn(enable);

    }


    public void disableCamera(boolean disabled) {
        settingsService.disableCamera(disabled);

    }

    public void setUsbDebuggingDisabled(boolean disabled) {
        settingsService.setUsbDebuggingDisabled(disabled);

    }

    public void setPermissionForApp(String packageName, Map<String, String> permMap) {
        settingsService.setPermissionForApp(packageName, permMap);

    }


    public void setPermissionsForApp(String packageName, String[] permissionnames, boolean isGranted) {
        settingsService.setPermissionsForApp(packageName, permissionnames, isGranted);
    }


    /**
     * grantStateVal is passed through as given. getGrantState above converts the string names into
     * values of this kind.
     */
    public void setPermissionGrantState(String packageName, String permission, int grantStateVal) {
        settingsService.setPermissionGrantState(packageName, permission, grantStateVal);
    }


    public void setAllowedAccessibilityServices(List<String> lsPackageNames) {
        settingsService.setAllowedAccessibilityServices(lsPackageNames);

    }

    public void setPermittedComponentsList(List<String> lsPackages) {
        settingsService.setPermittedComponentsList(lsPackages);

    }

    public void setLockTaskPackage(final String packageName) {
        settingsService.setLockTaskPackage(packageName);

    }


    public void setDefaultActivityForIntent(String action, String category, IntentFilter filter) {
        settingsService.setDefaultActivityForIntent(action, category, filter);

    }

    public void clearPackagePersistentPreferredActivities(String packageName) {
        settingsService.clearPackagePersistentPreferredActivities(packageName);
    }


    public void lockNow() {
        settingsService.lockNow();
    }

    public void wipeData(boolean flag) {
        settingsService.wipeData(flag);
    }

    public void resetPassword(String passwordIn) {
        settingsService.resetPassword(passwordIn);
    }
    public boolean isActivePasswordSufficient() {
        return settingsService.isActivePasswordSufficient();
    }



    public void addWifiNetwork(WifiConfiguration wifiConfiguration) {
        settingsService.addWifiNetwork(wifiConfiguration);
    }

    public void enableSystemApp(String packageName) {
        settingsService.enableSystemApp(packageName);
    }

    /**
     * The public name differs from the delegate: this forwards to SettingsService.rebootDevice.
     */
    public void setReboot() {
        settingsService.rebootDevice();

    }

    public void disableApp(String packageName, boolean flag) {
        settingsService.disableApp(packageName, flag);
    }

    @Override
    public void disableFactoryReset(boolean disable) {
        settingsService.disableFactoryReset(disable);
    }

    /**
     * Like setLockscreenString, this carries only a lint annotation for API N and does no version
     * check itself.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void setApplicationRestrictionsManagingPackage() {
        settingsService.setApplicationRestrictionsManagingPackage();
    }

    /**
     * Returns 1 when setStatusBarDisabled reports true and 0 otherwise.
     */
    @Override
    public int hideStatusBar(boolean flag, Context context) {
        return settingsService.setStatusBarDisabled(flag) ? 1 : 0;
    }

    /**
     * This query, and the factory-reset, hardware-key, SVoice and wipeApplicationData methods
     * below, return RESULT_NOT_SUPPORTED for any arguments without reading any state.
     */
    @Override
    public int isStatusBarHidden(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int allowFactoryReset(boolean flag, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isFactoryResetAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    /**
     * Only the two volume keys are handled, and both map to the single DISALLOW_ADJUST_VOLUME
     * restriction, so a call for volume up also changes volume down. For example, KEYCODE_BACK
     * returns RESULT_NOT_SUPPORTED without touching any restriction, and so does a volume key
     * whose restriction call throws.
     */
    @Override
    public int allowHardwareKeys(boolean flag, int keyCode, Context context) {
        switch (keyCode) {
            // Fall-through: both volume cases share one body.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {
                    setUserRestriction(flag, UserManager.DISALLOW_ADJUST_VOLUME);
                    return AppConsts.RESULT_SUCCESS;
                } catch (Exception e) {
                    // Leaving the switch here drops to the RESULT_NOT_SUPPORTED return below, so a
                    // failure looks the same to the caller as an unhandled key.
                    break;
                }
        }

        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isHardwareKeyAllowed(int keyCode, Context context) {



        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    public int wipeApplicationData(final String packageName, final Context activityContext) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int disableSVoice(boolean flag, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isSVoiceAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void allowBlueToothConfig(boolean allow) {
        settingsService.allowBlueToothConfig(allow);
    }

    /**
     * Only a lint annotation for API N, with no version check here.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void suspendApps(String[] appIds, boolean suspend) {
        settingsService.suspendApps(appIds, suspend);
    }

    @Override
    public void setAllowSystemUpdate(boolean allow) {
        settingsService.setAllowSystemUpdate(allow);
    }

}
