/*
 * Adapts the abstract Device operations to a SettingsService, and most overrides simply forward
 * their arguments and return values to it. The service is built when the object is constructed,
 * from the application singleton's DevicePolicyManager and a new PreferencesHelper. If Dagger
 * member injection runs afterwards, it replaces that service. Several capability queries answer
 * AppConsts.RESULT_NOT_SUPPORTED without calling the service. Hardware-key control is handled only
 * for the volume keys, by turning the request into the DISALLOW_ADJUST_VOLUME user restriction.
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

public class RootedDevice extends Device {

    private static final String DONT_STAY_ON = "0";
    /**
     * The AC, USB and wireless plug flags are combined with a bitwise OR and stored as decimal
     * text: 1 | 2 | 4 = 7, giving "7", which covers any power source.
     */
    private static final String BATTERY_PLUGGED_ANY =
            Integer.toString(BatteryManager.BATTERY_PLUGGED_AC
                    | BatteryManager.BATTERY_PLUGGED_USB
                    | BatteryManager.BATTERY_PLUGGED_WIRELESS);

    /**
     * Field initializers run in declaration order during construction, so dpm is assigned before
     * the settingsService initializer below reads it. DPCApplication.getInstance() must already
     * return the running application at that point, or construction fails.
     */
    private final DevicePolicyManager dpm = (DevicePolicyManager) DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
    /**
     * Resolves this app's admin receiver component once for each instance, from the same
     * application singleton.
     */
    private final ComponentName deviceAdmin = DeviceAdminReceiver.getComponentName(DPCApplication.getInstance());
    @Inject
    SettingsService settingsService=
            new SettingsService(DPCApplication.getInstance(), dpm, new PreferencesHelper(DPCApplication.getInstance()));

    @Override
    public void verifyApps(boolean enabled) {
        // Like most overrides in this class, this is pure delegation: validation, side effects and
        // exceptions all come from SettingsService.
        settingsService.verifyApps(enabled);
    }

    @Override
    public void stayOnDevicePluggedIn(boolean enabled) {
        settingsService.stayOnDevicePluggedIn(enabled);
    }

    @Override
    public void installNonMarketApps(boolean enabled) {
        settingsService.installNonMarketApps(enabled);
    }

    @Override
    public void setScreenTimeout(int minutes) {
        settingsService.setScreenTimeout(minutes);
    }

    @Override
    public int getPasswordQuality() {
        return settingsService.getPasswordQuality();
    }

    @Override
    public void setPasswordQuality(int passwordQuality) {
        // Below API 24 (N) the request is dropped silently, and the void return gives the caller
        // no sign that nothing was applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingsService.setPasswordQuality(passwordQuality);

        }
    }

    @Override
    public void setLockTaskPackage(String packageName) {
        settingsService.setLockTaskPackage(packageName);
    }

    @Override
    public boolean isLockTaskPermitted(String packageName) {
        return settingsService.isLockTaskPermitted(packageName);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String text) {
        settingsService.setLockscreenString(text);
    }

    private boolean isPackageUninstallBlocked(String packageName) {
        return settingsService.isPackageUninstallBlocked(packageName);
    }

    @Override
    public void setPermissionsForApp(String packageName, String[] permissions, boolean isEnable) {
        settingsService.setPermissionsForApp(packageName, permissions, isEnable);
    }

    @Override
    public void setAllowedAccessibilityServices(List<String> packages) {
        settingsService.setAllowedAccessibilityServices(packages);
    }

    /**
     * Private wrapper used by allowHardwareKeys. The key is a UserManager restriction name, and
     * the disallowed flag is passed to the service unchanged.
     */
    private void setUserRestriction(boolean disallowed, String key) {
        settingsService.setUserRestriction(disallowed, key);
    }


    @Override
    public void clearPackagePersistentPreferredActivities(String packageName) {
        settingsService.clearPackagePersistentPreferredActivities(packageName);

    }

    @Override
    public void setNonMarketAppsInstall(boolean isEnable) {
        settingsService.setNonMarketAppsInstall(isEnable);
    }

    @Override
    public void setAutoTime(boolean isEnable) {
        settingsService.setAutoTime(isEnable);
    }

    @Override
    public void setMasterVolume(boolean isEnable) {
        settingsService.setMasterVolume(isEnable);
    }

    @Override
    public void setSystemVolume(int value) {
        settingsService.setSystemVolume(value);
    }

    @Override
    public void blockUninstall(String packageName, boolean enable) {
        settingsService.blockUninstall(packageName, enable);
    }

    @Override
    public void addWifiNetwork(WifiConfiguration wifiConfig) {
        settingsService.addWifiNetwork(wifiConfig);
    }

    /**
     * Maps the exact constant names to DevicePolicyManager grant states. Calling equals on the
     * literal means a null input returns the fallback instead of throwing. Any other text, for
     * example "granted" in lower case, also falls through to PERMISSION_GRANT_STATE_DEFAULT.
     */
    private int getGrantState(String userInput) {
        if ("PERMISSION_GRANT_STATE_DENIED".equals(userInput)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        } else if ("PERMISSION_GRANT_STATE_DEFAULT".equals(userInput)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        } else if ("PERMISSION_GRANT_STATE_GRANTED".equals(userInput)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        }
        return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
    }

    @Override
    public void setReboot() {
        settingsService.rebootDevice();
    }

    @Override
    public void setPermittedComponentsList(List<String> packages) {
        settingsService.setPermittedComponentsList(packages);
    }

    /**
     * Same API 24 precondition as setLockscreenString: the annotation does not guard the call at
     * runtime.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setApplicationRestrictionsManagingPackage() {
        settingsService.setApplicationRestrictionsManagingPackage();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void suspendApps(String[] packages, boolean isEnabled) {
        settingsService.suspendApps(packages, isEnabled);
    }

    @Override
    public void setPermissionPolicy(int policy) {
        settingsService.setPermissionPolicy(policy);

    }

    @Override
    public int getPermissionPolicy() {
        return settingsService.getPermissionPolicy();
    }

    @Override
    public void setPermissionGrantState(String packageName, String permission, int value) {
       settingsService.setPermissionGrantState(packageName, permission, value);

    }

    @Override
    public void setAccountManagementDisabled(String account, boolean disabled) {
        settingsService.setAccountManagementDisabled(account, disabled);
    }

    @Override
    public boolean setStatusBarDisabled(boolean disabled) {
        return settingsService.setStatusBarDisabled(disabled);
    }

    /**
     * Returns an AppConsts result code instead of throwing, so callers must check the value. The
     * context argument is not consulted here.
     */
    @Override
    public int allowHardwareKeys(boolean isEnable, int keyCode, Context context) {
        // Only KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP are handled. Any other key, for example
        // KEYCODE_HOME, skips the service and reports not supported.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            try {
                // isEnable is passed as the disallowed flag, so isEnable true sets
                // DISALLOW_ADJUST_VOLUME and false clears it, whichever volume key was named.
                setUserRestriction(isEnable, UserManager.DISALLOW_ADJUST_VOLUME);
                return AppConsts.RESULT_SUCCESS;
            }catch (Exception e){
            }
        }
        // Reached both for keys other than the volume keys and when the restriction call threw,
        // because the empty catch swallows the exception. The result does not tell these two cases
        // apart.
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    /**
     * These context-based queries and actions answer RESULT_NOT_SUPPORTED without reaching the
     * service, so on this device type callers get only the capability signal.
     */
    @Override
    public int isHardwareKeyAllowed(int key, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }
    @Override
    public int wipeApplicationData(String appPackage, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }
    @Override
    public int allowFactoryReset(boolean allow, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }
    @Override
    public int isFactoryResetAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isSVoiceAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int disableSVoice(boolean disable, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public int isStatusBarHidden(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }
    /**
     * Converts the service's boolean to 1 on success and 0 otherwise. These are plain integers
     * rather than AppConsts result codes, unlike the neighbouring context-based methods.
     */
    @Override
    public int hideStatusBar(boolean disabled, Context context){
        return settingsService.setStatusBarDisabled(disabled)? 1 : 0;
    }

    @Override
    public void setDefaultActivityForIntent(String activity, String uri, IntentFilter intentFilter) {
        settingsService.setDefaultActivityForIntent(activity,uri,intentFilter);
    }

    @Override
    public void setPermissionForApp(String packageName, Map<String, String> userPrivilege) {
        settingsService.setPermissionForApp(packageName, userPrivilege);
    }

    @Override
    public void disableCamera(boolean disableCameraStatus) {
        settingsService.disableCamera(disableCameraStatus);
    }

    @Override
    public void resetPassword(String password) {
        settingsService.resetPassword(password);
    }

    @Override
    public boolean isActivePasswordSufficient() {
        return settingsService.isActivePasswordSufficient();
    }

    public void disableApp(String packageName, boolean disabled) {
        settingsService.disableApp( packageName,  disabled);
    }

    @Override
    public void enableSystemApp(String packageName) {
        settingsService.enableSystemApp( packageName);
    }

    @Override
    public void lockNow() {
        settingsService.lockNow();
    }

    @Override
    public void allowUnknownSources(boolean enabled) {
        settingsService.allowUnknownSources(enabled);
    }

    @Override
    public void blockScreenCapture(boolean enabled) {
        settingsService.blockScreenCapture(enabled);
    }

    @Override
    public void hideApplication(String packageName, boolean hidden) {
        settingsService.hideApplication(packageName, hidden);
    }

    @Override
    public void setDisableGoogleAccountManagement(boolean disabled) {
        settingsService.setDisableGoogleAccountManagement(disabled);
    }

    @Override
    public void setUsbDebuggingDisabled(boolean disabled) {
        settingsService.setUsbDebuggingDisabled(disabled);
    }

    @Override
    public void setAllowSystemUpdate(boolean isEnable) {
        settingsService.setAllowSystemUpdate(isEnable);
    }

    @Override
    public void allowBlueToothConfig(boolean disabled) {
        settingsService.allowBlueToothConfig(disabled);

    }

    @Override
    public void wipeData(boolean wipeExternalStorage) {
        settingsService.wipeData(wipeExternalStorage);
    }

    @Override
    public void disableFactoryReset(boolean disabled) {
        settingsService.disableFactoryReset(disabled);
    }

    @Override
    public void disableKeyguard(boolean disabled) {
        settingsService.disableKeyguard(disabled);
    }

}
