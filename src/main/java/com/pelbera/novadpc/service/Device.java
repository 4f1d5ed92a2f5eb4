/*
 * Serves as the base of a family of device-specific policy classes. getInstance asks getDeviceName
 * for a label, built from device-owner status, a stored rooted flag and the manufacturer string.
 * It then builds and caches the matching subclass, and replaces it when the label changes. Most
 * methods here are empty defaults or return a fixed value (0 for not supported, -1, false or
 * true). Only a few have real bodies: saving a Wi-Fi configuration, setting the system stream
 * volume and setting the screen-off timeout. Five public methods pass a UserManager restriction
 * key to setUserRestriction, which has an empty body here.
 */
package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.util.WifiConfigUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Device  {
    /**
     * The same value as AppConsts.RESULT_NOT_SUPPORTED, so callers comparing against AppConsts get
     * the same meaning from these base methods.
     */
    private static final int RESULT_NOT_SUPPORTED = 0;

    //region factory method
    private  static Device uniqueInstance = null;
    /**
     * Holds the label used when uniqueInstance was last chosen. It starts null, so the first
     * getInstance call always clears the cache and builds an instance.
     */
    private static String uniqueInstanceName = null;

    /**
     * Builds lazily and reuses the instance while the label stays the same, e.g. two calls both
     * seeing "device_samsung" return the same SamsungDevice.
     */
    public static Device getInstance() {
        // The subclass is chosen again whenever the device name has changed since the cached
        // instance was made, e.g. after ownership or the rooted flag changes.
        String deviceName = getDeviceName();
        // getDeviceName never returns null, so equals against a null cached name is false on the
        // first call.
        if (!deviceName.equals(uniqueInstanceName)) {
            uniqueInstance = null;
            uniqueInstanceName = deviceName;
        }
        if (deviceName.contentEquals("device_owner_app")) {
            if (uniqueInstance == null)
                uniqueInstance = new OwnerAppDevice();
        } else if (deviceName.contentEquals("device_rootedg")) {
            if (uniqueInstance == null)
                uniqueInstance = new RootedDevice();

        } else if (deviceName.contentEquals("device_samsung")) {
            // SamsungDevice alone gets a SettingsService injected by hand, built from the
            // application and its component's DevicePolicyManager and preferences helper. The
            // other subclasses are created without injection.
            if (uniqueInstance == null) {
                uniqueInstance = new SamsungDevice();
                DPCApplication app = DPCApplication.getInstance();
                SamsungDevice_MembersInjector.injectSettingsService((SamsungDevice) uniqueInstance, new SettingsService(
                        app, app.getComponent().devicePolicyManager(), app.getComponent().preferencesHelper()));
            }

        }else if (deviceName.contentEquals("device_LG")) {
            if (uniqueInstance == null)
                uniqueInstance = new LGDevice();

        } else {
            // Any label not matched above, including "device_general_android", falls back to
            // GeneralDevice.
            if (uniqueInstance == null)
                uniqueInstance = new GeneralDevice();
        }

        return uniqueInstance;
    }
    //endregion factory method


    public static String getDeviceName() {

        // Checks run in priority order: owner status beats the rooted flag, which beats the
        // manufacturer. So a Samsung phone where this app is device owner is labelled
        // "device_owner_app".
        String deviceName = android.os.Build.MANUFACTURER;

        if(isOwnerApp())
            return "device_owner_app";
        // Rooted status is read from a stored boolean under "is_device_rooted" through
        // DPCApplication.getBoolean. The device itself is not probed.
        if(DPCApplication.getBoolean(DPCApplication.getInstance(), "is_device_rooted"))
            return "device_rootedg";
        // The manufacturer match is a lowercase substring test, so "SAMSUNG" and "samsung" both
        // count, and any manufacturer containing "lge" gets the LG label.
        if(deviceName.toLowerCase().contains("samsung"))
            return "device_samsung";
        if(deviceName.toLowerCase().contains("lge"))
            return "device_LG";
        return "device_general_android";
    }

    private static boolean isOwnerApp() {
        // Any exception, such as a missing policy service, counts as not device owner, so
        // getDeviceName moves on to its other checks.
        try {
            DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
            return mDevicePolicyManager.isDeviceOwnerApp("com.pelbera.novadpc");
        }
        catch (Exception ex){
            return false;
        }
    }




    /**
     * Saving is delegated to WifiConfigUtil with the application context, and no success flag is
     * returned to the caller.
     */
    public void addWifiNetwork(WifiConfiguration wifiConfiguration) {
        WifiConfigUtil.saveWifiConfiguration(DPCApplication.getInstance(), wifiConfiguration);
    }

    public void setAllowSystemUpdate(boolean allowSystemUpdate) {
        return;
    }

    /**
     * Here this only calls disableFactoryReset(false), whose restriction call has an empty body,
     * and wipeSDCard is never read.
     */
    public void wipeData(boolean wipeSDCard) {
        disableFactoryReset(false);
    }

    public void enableSystemApp(String packageName) {

        return;
    }

    public void setReboot() {
        return;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void suspendApps(String[] packages, boolean suspended) {
    }

    public void powerOnBoot(boolean powerOnBoot, Context context) {
        return;
    }

    public void setKeyguardDisabledFeatures(int feature) {
        return;
    }

    public boolean setStatusBarDisabled(boolean disabled) {
        return false;
    }

    /**
     * Returns -1, unlike the methods that return RESULT_NOT_SUPPORTED (0), so callers must handle
     * both values.
     */
    public int setDisableApplication(String packageName, Context context) {
        return -1;
    }


     public void setPermittedComponentsList(List<String> list) {
        return;
    }

    public void setAllowedAccessibilityServices(List<String> list){
        return;
    }

    /**
     * The restriction flag is the inverse of the argument: allowUnknownSources true passes
     * disallow false.
     */
    public void allowUnknownSources(boolean allowUnknownSources) {
        setUserRestriction(!allowUnknownSources, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    public int uninstallApplication(String packageName, boolean keepData, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public int isFactoryResetAllowed(Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void updateApplication(String downloadUrl, Context context) {
        return;
    }

    public void reboot(String adminName, Context context) {
        return;
    }

    public void lockScreen() {
    }

    public void uninstallSelf(Context context) {
        return;
    }

    public void resetPassword(String password) {
    }

    public void setAudioVolume(int streamType, int volume, Context context) {
            return;
    }

    /**
     * Reads the current system stream volume first and writes only when it differs, so repeating
     * the same value plays no sound. If no AudioManager is available, nothing happens.
     */
    public void setSystemVolume(int volume) {
        AudioManager audioManager = (AudioManager) DPCApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != volume) {
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public int allowFactoryReset(boolean allowed, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void setSingleAppKiosk(String packageName, String logoUrl, Context context) {
        return;
    }

    public int hideStatusBar(boolean hide, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void disableKeyguard(boolean lockStatusbar) {
    }

    public void setPasswordQuality(int passwordQuality) {
    }

    public int getPasswordQuality() {
            return 0;
    }

    public boolean isActivePasswordSufficient() {
            return false;
    }

    public void setSingleAppKioskWrapper(String packageName, String logoUrl, Context context) {
        return;
    }

    /**
     * By default every package is reported as enabled.
     */
    public boolean isPackageEnabled(String packageName, Context context) {
        return true;
    }

    public int setEnableApplication(String packageName, Context context) {
        return -1;
    }

    public int isStatusBarHidden(Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void hideApplication(String packageName, boolean hidden) {
        return;
    }

    public void stayOnDevicePluggedIn(boolean stayOn) {
    }

    public void allowOTAUpgrade(boolean allow, Context context) {
        return;
    }

    /**
     * Because this method is private, subclasses cannot replace it, only the public methods that
     * call it.
     */
    private void setUserRestriction(boolean disallow, String key) {
    }

    private boolean isPackageUninstallBlocked(String packageName) {
        return false;
    }

    public void blockUninstall(String packageName, boolean block) {
    }

    public void setDefaultActivityForIntent(String defaultActivity, String action, IntentFilter filter) {
        return;
    }

    public void installApplication(String downloadUrl, Context context) {
        return;
    }

    public void installNonMarketApps(boolean allow) {
    }

    public void setAutoTime(boolean autoTime) {
    }

    public int disableSVoice(boolean disabled, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void setBrowserKiosk(String downloadUrl, Context context) {
        return;
    }

    public int wipeApplicationData(String packageName, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public int isSVoiceAllowed(Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void disableFactoryReset(boolean disable) {
        setUserRestriction(disable, UserManager.DISALLOW_FACTORY_RESET);
    }

    /**
     * Unlike the allow* methods, the argument passes through unchanged: verifyApps true asks for
     * ENSURE_VERIFY_APPS.
     */
    public void verifyApps(boolean verifyApps) {
        setUserRestriction(verifyApps, UserManager.ENSURE_VERIFY_APPS);
    }
     //region restrict usb settings. security/USB

    public void setUsbDebuggingDisabled(boolean disable) {
        // disable true maps to disallowing debugging features.
        setUserRestriction(disable, UserManager.DISALLOW_DEBUGGING_FEATURES);
    }
    //endregion restrict usb settings. security/USB

    public void wipeDevice(int flags, Context context) {
    }

    public void disableCamera(boolean disableCamera) {
    }

    public void lockNow() {
    }

    public void emergencyExitKiosk(Context context) {
        return;
    }

    public void blockScreenCapture(boolean block) {
    }

    public void setScreenCapture(boolean enabled, Context context) {
    }

    public void setLockTaskPackage(String kiosk) {
    }

    public boolean isLockTaskPermitted(String packageName) {
        return false;
    }

    public void setWifiState(boolean enable, Context context) {
    }

    public void setLTESettingState(boolean enable, Context context) {
    }

    public void setNonMarketAppsInstall(boolean allow) {
    }

    public void autoGrantRequestedPermissionsToSelf(Context context) {

    }

    public int getPermissionPolicy() {
        return 0;
    }

    public void setPermissionPolicy(int policy) {
    }

    public void setPermissionGrantState(String packageName, String permission, int grantState) {

    }

    public void setDeveloperOptionsHidden(Context context) {
    }

    public void changeSimPinCode(Context context, String oldPin, String newPin) {
    }

    public void disableSimPinCode(Context context, String pin) {
    }

    public void enableSimPinCode(Context context, String pin) {
    }


    public void clearPackagePersistentPreferredActivities(String packageName) {
    }

    public void setDisableGoogleAccountManagement(boolean disableAccountManagement) {
    }

    public void allowBlueToothConfig(boolean allow) {
        // The argument is inverted as in allowUnknownSources: allow false passes disallow true.
        setUserRestriction(!allow, UserManager.DISALLOW_CONFIG_BLUETOOTH);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String lockScreenString) {
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setApplicationRestrictionsManagingPackage() {
    }

    public void setPermissionsForApp(String packageName, String[] permissions, boolean value) {
    }

    public void setUserInactivityTimeout(int timeout, Context context) {

    }

    public void setPermissionForApp(String applicationPackage, Map<String, String> permissionList) {
    }

    /**
     * Maps the three grant-state names to DevicePolicyManager constants. Null or any other text
     * returns 0, the same value as PERMISSION_GRANT_STATE_DEFAULT. Calling equals on the literal
     * keeps a null value from throwing.
     */
    private int getGrantState(String value) {
        if ("PERMISSION_GRANT_STATE_DENIED".equals(value)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        } else if ("PERMISSION_GRANT_STATE_DEFAULT".equals(value)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        } else if ("PERMISSION_GRANT_STATE_GRANTED".equals(value)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        }
        return 0;
    }

    public int allowHardwareKeys(boolean disableKeys, int keyCode, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public int isHardwareKeyAllowed(int keyCode, Context context) {
        return RESULT_NOT_SUPPORTED;
    }

    public void setStatusBarText(String uiSettings, int textSize, int textColor, Context context) {
    }

    public void setGlobalProxy(String serverIp, int serverPort, Context context) {

    }

    public void clearGlobalProxyEnable(Context context) {
    }

    public void removeLockScreen(Context context) {
    }

    public void exitKiosk(String defaultLauncher, Context context) {
    }

    public void setUsbDebuggingEnabled(boolean enabled, Context context) {
    }

    public void setAccountManagementDisabled(String accountType, boolean disabled) {
    }

    public void setSystemSetting(String key, String value) {
    }

    public void setSecureSetting(String key, String value) {
    }

    public void setSealedPassCode(String passCode, String sealedPassCode, Context context) {
    }

    public void setGpsState(boolean enable, Context context) {
    }

    public void setBluetoothState(boolean enabled, Context context) {
    }

    public void setUnknownSourcesState(boolean enable, Context context) {

    }

    public void setMobileDataRoamingState(Context context, boolean enable) {
    }
    public void setDashboardKiosk(String url, Context context) {
        return;
    }

    public void setAutoRotationState(boolean enable, int angle, Context context) {

    }

    /**
     * timeout is in minutes and is stored in milliseconds, e.g. 2 becomes 120000. Values above
     * 35791 minutes exceed int range once cast.
     */
    public void setScreenTimeout(int timeout) {
        try {
            // Writing this system setting needs the write-settings grant. A SecurityException or
            // IllegalArgumentException is swallowed, so the call returns without a change or an
            // error.
            Settings.System.putInt(DPCApplication.getInstance().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    (int) TimeUnit.MINUTES.toMillis(timeout));
        } catch (SecurityException e) {

        } catch (IllegalArgumentException e) {
            // do nothing

        }
    }

    public void setGrantState(int grantState) {
    }

    public void setSettingsHiddenState(boolean hidden, int settingValue, Context context) {
    }

    public void setMasterVolume(boolean enable) {
    }


}
