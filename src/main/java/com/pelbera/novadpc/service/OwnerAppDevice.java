/*
 * Carries out the Device operations for an app that is the Android device owner. Most calls go to
 * a SettingsService built in the constructor, and the rest call DevicePolicyManager directly with
 * the admin component. Extra Knox calls are made when UsefulUtility reports an activated Samsung
 * device. All kiosk setters follow one order: read the stored "homeApp", lift that app's
 * lock-task, home-screen and restriction policies, store the new package, resolve its launcher
 * activity, reapply the policies for it and start it. exitKiosk undoes this. Most methods swallow
 * exceptions and report results, if at all, as 1/-1 or AppConsts codes.
 */
package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.utils.CosuHelper;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.InterfaceConsts;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.PackageUtils;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Device implementation for an app holding the device owner role. Every DevicePolicyManager call
 * passes the admin component, so it works only while that role is held.
 */
@SuppressWarnings("unused")
public class OwnerAppDevice extends Device {
    /**
     * Value written to STAY_ON_WHILE_PLUGGED_IN to turn the setting off, since no power-source bit
     * is set.
     */
    private static final String DONT_STAY_ON = "0";
    /**
     * AC (1) | USB (2) | WIRELESS (4) gives "7", meaning stay awake on any power source.
     */
    @SuppressWarnings("deprecation")
    private static final String BATTERY_PLUGGED_ANY = Integer.toString(
            BatteryManager.BATTERY_PLUGGED_AC
                    | BatteryManager.BATTERY_PLUGGED_USB
                    | BatteryManager.BATTERY_PLUGGED_WIRELESS);
    /**
     * Obtained once from the application context and used for every direct policy call below.
     */
    private final DevicePolicyManager dpm;
    /**
     * Admin component passed as the first argument to each DevicePolicyManager call.
     */
    private final ComponentName deviceAdmin;
    @Inject
    SettingsService settingsService;

    /**
     * Builds its own dependencies, so the injected field is filled even when no injection runs.
     * The SettingsService receives the same DevicePolicyManager that this class uses.
     */
    public OwnerAppDevice() {
        dpm = (DevicePolicyManager) DPCApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        deviceAdmin = DeviceAdminReceiver.getComponentName(DPCApplication.getInstance());
        settingsService = new SettingsService(DPCApplication.getInstance(), dpm, new PreferencesHelper(DPCApplication.getInstance()));
    }

    /**
     * Returns the string "OK" only when Knox reports that the factory-reset policy was applied. A
     * null manager or any exception yields "Failed".
     */
    private String allowFactoryReset_samsung(boolean bAllow, Context context) {
        String sResult = "Failed";
        try {
            EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
            if (edm == null) return sResult;
            if (edm.getRestrictionPolicy().allowFactoryReset(bAllow))
                sResult = "OK";
        } catch (Exception ignored) {
        }

        return sResult;
    }

    /**
     * A negative key code fails at once. Otherwise the key is blocked or allowed through the Knox
     * kiosk policy.
     */
    private String allowHardwareKeys_samsung(boolean bEnabled, int keyCode, Context context) {
        if (keyCode < 0) {
            return "Failed";
        }
        String sResult = "Failed";
        try {
            KioskMode kioskMode = EnterpriseDeviceManager.getInstance(context).getKioskMode();
            List<Integer> keysToBlock = new ArrayList<>();
            keysToBlock.add(keyCode);
            List<Integer> keysBlocked = kioskMode.allowHardwareKeys(keysToBlock, bEnabled);
            // Success means Knox returned a list, whatever it contains.
            if (keysBlocked != null) sResult = "OK";
        } catch (Exception ignored) {

        }
        return sResult;
    }

    /**
     * Knox-only call with no result. Any failure, including a null manager, is swallowed.
     */
    private void allowOTAUpgrade_samsung(boolean bAllow, Context context) {
        try {
            EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
            edm.getRestrictionPolicy().allowOTAUpgrade(bAllow);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the Wi-Fi sleep policy to never, so Wi-Fi stays up while the screen is off. Failures
     * are ignored.
     */
    private void commonDefaultSettings() {
        try {
            dpm.setGlobalSetting(deviceAdmin, Settings.Global.WIFI_SLEEP_POLICY,
                    Integer.toString(Settings.Global.WIFI_SLEEP_POLICY_NEVER));
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the global stay-awake setting: every power-source bit when enabled, zero when
     * disabled. Exceptions stop here, so callers never see them.
     */
    private void enableStayOnWhilePluggedIn(boolean bEnabled) {
        try {
            if (bEnabled) {
                dpm.setGlobalSetting(deviceAdmin,
                        Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                        BATTERY_PLUGGED_ANY);
            } else {
                // Set to default
                dpm.setGlobalSetting(deviceAdmin,
                        Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                        DONT_STAY_ON);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a grant-state name to the DevicePolicyManager constant. Unknown names and null fall
     * back to DEFAULT, because the literal is the receiver of equals.
     */
    private int getGrantState(String mode) {
        if ("PERMISSION_GRANT_STATE_DENIED".equals(mode)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        } else if ("PERMISSION_GRANT_STATE_DEFAULT".equals(mode)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        } else if ("PERMISSION_GRANT_STATE_GRANTED".equals(mode)) {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
        } else {
            return DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT;
        }
    }

    private boolean isPackageUninstallBlocked(String packageName) {
        return settingsService.isPackageUninstallBlocked(packageName);
    }

    /**
     * Starts the HOME intent as a new task, so the user is offered a choice of launcher.
     */
    private void launchAppChooser(Context context) {
        Intent changeHomeIntent = new Intent(Intent.ACTION_MAIN);
        changeHomeIntent.addCategory(Intent.CATEGORY_HOME);
        changeHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(changeHomeIntent);
    }

    /**
     * Applies kiosk policies when active is true and lifts them when it is false, all keyed on
     * homeApp. className is read only in the active case, so deactivating callers pass an empty
     * string. The restrictions go through the String-first setUserRestriction overload, which
     * calls DevicePolicyManager directly.
     */
    private void setDefaultCosuPolicies(boolean active, String homeApp, String className) {
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_APPS_CONTROL, active);
        // Always cleared, whichever mode is chosen, so overlay windows stay allowed in and out of
        // kiosk mode.
        setUserRestriction(UserManager.DISALLOW_CREATE_WINDOWS, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dpm.setKeyguardDisabled(deviceAdmin, active);
        }
        try {
            enableStayOnWhilePluggedIn(active);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (active) {
                // The window bounds are minutes after midnight, so 60 and 120 permit automatic
                // system updates only between 01:00 and 02:00.
                dpm.setSystemUpdatePolicy(deviceAdmin, SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
            } else {
                dpm.setSystemUpdatePolicy(deviceAdmin, null);
            }
        }

        // An empty array removes every lock-task package, and a one-element array whitelists only
        // the kiosk app.
        dpm.setLockTaskPackages(deviceAdmin, active ? new String[]{homeApp} : new String[]{});
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        if (active) {
            // Makes the kiosk app's activity the persistent handler of HOME, so pressing Home
            // returns to it. Deactivation clears only homeApp's preferences, which is why the
            // caller must pass the app that was active.
            dpm.addPersistentPreferredActivity(deviceAdmin, intentFilter, new ComponentName(homeApp, className));
        } else {
            dpm.clearPackagePersistentPreferredActivities(deviceAdmin, homeApp);
        }
    }

    /**
     * Knox roaming-data switch. Every failure is swallowed.
     */
    private void setRoamingData_samsung(boolean isAllowed, Context context) {
        try {
            EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
            edm.getRoamingPolicy().setRoamingData(isAllowed);
        } catch (Exception ignored) {
        }
    }

    /**
     * Boolean-first overload that delegates to SettingsService. The String-first overload at the
     * bottom calls DevicePolicyManager itself, so argument order decides which path runs.
     */
    private void setUserRestriction(boolean enable, String feature) {
        settingsService.setUserRestriction(enable, feature);
    }

    @Override
    public void addWifiNetwork(WifiConfiguration wifiConfig) {
        settingsService.addWifiNetwork(wifiConfig);
    }

    @Override
    public void allowBlueToothConfig(boolean bAllowed) {
        settingsService.allowBlueToothConfig(bAllowed);
    }

    @Override
    public int allowFactoryReset(boolean bEnabled, Context context) {
        int result = setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, !bEnabled);
        if (UsefulUtility.isSamsungAndActivated(context)) {
            if (allowFactoryReset_samsung(bEnabled, context).contentEquals("OK"))
                result = AppConsts.RESULT_SUCCESS;
            else
                result = AppConsts.RESULT_NOT_SUPPORTED;
        }
        return result;
    }

    @Override
    public int allowHardwareKeys(boolean bEnabled, int keyCode, Context context) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                // If this throws, control falls through to the Knox path for the volume key.
                settingsService.setUserRestriction(bEnabled, UserManager.DISALLOW_ADJUST_VOLUME);
                return AppConsts.RESULT_SUCCESS;
            } catch (Exception e) {
            }
        }
        if (UsefulUtility.isSamsungAndActivated(context)) {
            if (allowHardwareKeys_samsung(bEnabled, keyCode, context).contentEquals("OK"))
                return AppConsts.RESULT_SUCCESS;
        }
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void allowOTAUpgrade(boolean bAllowed, Context context) {
        if (UsefulUtility.isSamsungAndActivated(context))
            allowOTAUpgrade_samsung(bAllowed, context);
    }

    @Override
    public void allowUnknownSources(boolean state) {
        settingsService.allowUnknownSources(state);
    }

    @Override
    public void autoGrantRequestedPermissionsToSelf(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String packageName = context.getPackageName();
                List<String> permissions = CosuHelper.getRuntimePermissions(context.getPackageManager(), packageName, context);
                for (String permission : permissions) {
                    dpm.setPermissionGrantState(deviceAdmin, packageName, permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void blockScreenCapture(boolean value) {
        settingsService.blockScreenCapture(value);
    }

    @Override
    public void blockUninstall(String packageName, boolean value) {
        settingsService.blockUninstall(packageName, value);
    }

    @Override
    public void clearGlobalProxyEnable(Context context) {
        // Passing null removes any recommended global proxy.
        dpm.setRecommendedGlobalProxy(deviceAdmin, null);
    }

    @Override
    public void clearPackagePersistentPreferredActivities(String packageName) {
        settingsService.clearPackagePersistentPreferredActivities(packageName);
    }

    public void disableApp(String packageName, boolean disable) {
        settingsService.disableApp(packageName, disable);
    }

    @Override
    public void disableCamera(boolean flag) {
        settingsService.disableCamera(flag);
    }

    @Override
    public void disableFactoryReset(boolean value) {
        settingsService.disableFactoryReset(value);
    }

    @Override
    public void disableKeyguard(boolean value) {
        settingsService.disableKeyguard(value);
    }

    @Override
    public int disableSVoice(boolean disable, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void emergencyExitKiosk(Context context) {
        String homeApp = InterfaceConsts.getString(context, "homeApp");
        dpm.setApplicationHidden(deviceAdmin, "com.lorritor.sec.novabrowser", true);
        dpm.setApplicationHidden(deviceAdmin, "com.lorritor.sec.novalauncher", true);
        if (!homeApp.contentEquals("com.lorritor.sec.novalauncher")
                && !homeApp.contentEquals("com.lorritor.sec.novabrowser")) {
            dpm.setApplicationHidden(deviceAdmin, homeApp, true);
            dpm.setApplicationHidden(deviceAdmin, homeApp, false);
        }
        // Hidden packages no longer resolve as HOME handlers, so only the unhide of homeApp keeps
        // the previous app reachable.
        exitKiosk("", context);
    }

    /**
     * Walks every installed package, hidden ones included, unsuspending it (N and later) and
     * unhiding it. A failure on one package's suspension does not stop the loop.
     */
    public void enableAllPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    if (dpm.isPackageSuspended(deviceAdmin, packageInfo.packageName))
                        dpm.setPackagesSuspended(deviceAdmin, new String[]{packageInfo.packageName}, false);
                } catch (Exception ignored) {
                }
            }
            // Unhiding runs on every API level, outside the suspension check. An exception here is
            // not caught and ends the loop.
            if (dpm.isApplicationHidden(deviceAdmin, packageInfo.packageName))
                dpm.setApplicationHidden(deviceAdmin, packageInfo.packageName, false);
        }
    }

    @Override
    public void enableSystemApp(String packageName) {
        settingsService.enableSystemApp(packageName);
    }

    @Override
    public void exitKiosk(String packageName, Context context) {
        String homeApp = InterfaceConsts.getString(context, "homeApp");
        setDefaultCosuPolicies(false, homeApp, "");
        dpm.setApplicationHidden(deviceAdmin, "com.lorritor.sec.novabrowser", true);
        dpm.setApplicationHidden(deviceAdmin, "com.lorritor.sec.novalauncher", true);
        dpm.setApplicationHidden(deviceAdmin, "com.lorritor.sec.singlekiosk", true);
        String homeAppWrapper = SPreferences.getString(context, "HomeAppWrapper");
        // An empty stored wrapper name means no wrapper kiosk was set, so there is nothing to
        // restore.
        if (!homeAppWrapper.isEmpty()) {
            dpm.setApplicationHidden(deviceAdmin, homeAppWrapper, true);
            dpm.setApplicationHidden(deviceAdmin, homeAppWrapper, false);
        }
        if (!homeApp.contentEquals("com.lorritor.sec.novalauncher")
                && !homeApp.contentEquals("com.lorritor.sec.novabrowser")
                && !homeApp.contentEquals("com.lorritor.sec.singlekiosk")) {
            dpm.setApplicationHidden(deviceAdmin, homeApp, true);
            dpm.setApplicationHidden(deviceAdmin, homeApp, false);
        }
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
    public int hideStatusBar(boolean hide, Context context) {
        int result = 0;
        if (settingsService.setStatusBarDisabled(hide)) {
            result = 1;
        }
        return result;
    }

    @Override
    public void installApplication(String apkPath, Context context) {
        try {
            InputStream apkStream = new FileInputStream(apkPath);
            PackageInfo info = PackageHelper
                    .getPackageInfoByAPK(apkPath, context);
            PackageHelper.installPackage(context, apkStream,
                    Objects.requireNonNull(info).packageName);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void installNonMarketApps(boolean flag) {
        settingsService.installNonMarketApps(flag);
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
    public int isHardwareKeyAllowed(int keyCode, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public boolean isLockTaskPermitted(String packageName) {
        return settingsService.isLockTaskPermitted(packageName);
    }

    @Override
    public int isSVoiceAllowed(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    /**
     * Checks SIM slots 0 and 1 only, on Lollipop MR1 and later. For example, a SIM in slot 1 alone
     * still returns true. Older releases treat a non-null SIM serial number as present. Any
     * exception, including a missing permission, gives false.
     */
    public boolean isSimAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionInfo simInfo1 = null;
                SubscriptionInfo simInfo2 = null;
                SubscriptionManager mSubscriptionManager = (SubscriptionManager) context
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                simInfo1 = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
                simInfo2 = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
                if (simInfo1 != null || simInfo2 != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                TelephonyManager simManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (simManager.getSimSerialNumber() != null) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int isStatusBarHidden(Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void lockNow() {
        settingsService.lockNow();
    }

    @Override
    public void resetPassword(String value) {
        settingsService.resetPassword(value);
    }

    @Override
    public void setAccountManagementDisabled(String accountType, boolean disabled) {
        settingsService.setAccountManagementDisabled(accountType, disabled);
    }

    @Override
    public void setAllowSystemUpdate(boolean allow) {
        settingsService.setAllowSystemUpdate(allow);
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
    public void setAudioVolume(int streamCode, int value, Context context) {
        int streamType;
        // Stream codes 0, 1, 2 and 5 pick a stream. Every other code, including 3 and 4, adjusts
        // the music stream.
        switch (streamCode) {
            case Const.VOICE_CALL:
                streamType = AudioManager.STREAM_VOICE_CALL;
                break;
            case Const.SYSTEM_SOUNDS:
                streamType = AudioManager.STREAM_SYSTEM;
                break;
            case Const.RINGER:
                streamType = AudioManager.STREAM_RING;
                break;
            case Const.NOTIFICATIONS:
                streamType = AudioManager.STREAM_NOTIFICATION;
                break;
            default:
                streamType = AudioManager.STREAM_MUSIC;
                break;
        }
        try {
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                int maxVol = am.getStreamMaxVolume(streamType);
                int newVol = (maxVol * value) / 10;
                am.setStreamVolume(streamType, newVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setAutoTime(boolean value) {
        settingsService.setAutoTime(value);
    }

    @Override
    public void setBluetoothState(boolean enable, Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (enable) mBluetoothAdapter.enable();
        else mBluetoothAdapter.disable();
    }

    @Override
    public void setBrowserKiosk(String packageName, Context context) {
        try {
            String homeAppCurrent = InterfaceConsts.getString(context, "homeApp");
            setDefaultCosuPolicies(false, homeAppCurrent, "");
            // Enabling before resolving matters, because a hidden or suspended package would not
            // resolve a launcher activity.
            setEnableApplication("com.lorritor.sec.novabrowser", context);
            SPreferences.setString(context, "homeApp", "com.lorritor.sec.novabrowser");
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.setPackage("com.lorritor.sec.novabrowser");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, 0);
            setDefaultCosuPolicies(true, "com.lorritor.sec.novabrowser", resolveInfo.activityInfo.name);
            PackageHelper.startApp("com.lorritor.sec.novabrowser", context);
        } catch (Exception e) {
        }
    }

    @Override
    public void setDashboardKiosk(String packageName, Context context) {
        try {
            String homeAppCurrent = InterfaceConsts.getString(context, "homeApp");
            setDefaultCosuPolicies(false, homeAppCurrent, "");
            setEnableApplication("com.lorritor.sec.novalauncher", context);
            SPreferences.setString(context, "homeApp", "com.lorritor.sec.novalauncher");
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.setPackage("com.lorritor.sec.novalauncher");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, 0);
            setDefaultCosuPolicies(true, "com.lorritor.sec.novalauncher", resolveInfo.activityInfo.name);
            PackageHelper.startApp("com.lorritor.sec.novalauncher", context);
        } catch (Exception e) {
        }
    }

    @Override
    public void setDefaultActivityForIntent(String action, String category, IntentFilter filter) {
        settingsService.setDefaultActivityForIntent(action, category, filter);
    }

    @Override
    public int setDisableApplication(String packageName, Context context) {
        try {
            dpm.setApplicationHidden(deviceAdmin, packageName, true);
        } catch (Exception e) {
        }
        return 1;
    }

    @Override
    public void setDisableGoogleAccountManagement(boolean value) {
        settingsService.setDisableGoogleAccountManagement(value);
    }

    @Override
    public int setEnableApplication(String packageName, Context context) {
        try {
            // enableSystemApp throws for an app that is not a system app; unsuspending still runs.
            try { dpm.enableSystemApp(deviceAdmin, packageName); } catch (Exception ignored) { }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dpm.setPackagesSuspended(deviceAdmin, new String[]{packageName}, false);
                // This second call sits in the same outer try, so if it throws here the unhide
                // below still runs.
                dpm.enableSystemApp(deviceAdmin, packageName);
            }
        } catch (Exception ignored) {
        }
        try {
            dpm.setApplicationHidden(deviceAdmin, packageName, false);
        } catch (Exception e) {
            return -1;
        }
        return 1;
    }

    @Override
    public void setGlobalProxy(String host, int port, Context context) {
        ProxyInfo proxyProperties = ProxyInfo.buildDirectProxy(host, port);
        dpm.setRecommendedGlobalProxy(deviceAdmin, proxyProperties);
    }

    @Override
    public void setKeyguardDisabledFeatures(int flags) {
        dpm.setKeyguardDisabledFeatures(deviceAdmin, flags);
    }

    @Override
    public void setLockTaskPackage(String packageName) {
        settingsService.setLockTaskPackage(packageName);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setLockscreenString(String lockscreenText) {
        settingsService.setLockscreenString(lockscreenText);
    }

    @Override
    public void setMasterVolume(boolean mute) {
        settingsService.setMasterVolume(mute);
    }

    @Override
    public void setMobileDataRoamingState(Context context, boolean enabled) {
        setUserRestriction(!enabled, UserManager.DISALLOW_DATA_ROAMING);
        if (UsefulUtility.isSamsungAndActivated(context)) {
            setRoamingData_samsung(enabled, context);
        }
    }

    @Override
    public void setNonMarketAppsInstall(boolean allow) {
        settingsService.setNonMarketAppsInstall(allow);
    }

    @Override
    public void setPasswordQuality(int passwordQuality) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingsService.setPasswordQuality(passwordQuality);
        }
    }

    @Override
    public void setPermissionForApp(String packageName, Map<String, String> status) {
        settingsService.setPermissionForApp(packageName, status);
    }

    @Override
    public void setPermissionGrantState(String packageName, String permission, int state) {
        settingsService.setPermissionGrantState(packageName, permission, state);
    }

    @Override
    public void setPermissionPolicy(int policy) {
        settingsService.setPermissionPolicy(policy);
    }

    @Override
    public void setPermissionsForApp(String packageName, String[] permissions, boolean flag) {
        settingsService.setPermissionsForApp(packageName, permissions, flag);
    }

    @Override
    public void setPermittedComponentsList(List<String> components) {
        settingsService.setPermittedComponentsList(components);
    }

    @Override
    public void setReboot() {
        settingsService.rebootDevice();
    }

    @Override
    public void setScreenCapture(boolean mode, Context context) {
        try {
            dpm.setScreenCaptureDisabled(deviceAdmin, !mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScreenTimeout(int time) {
        settingsService.setScreenTimeout(time);
    }

    @Override
    public void setSecureSetting(String setting, String value) {
        dpm.setSecureSetting(deviceAdmin, setting, value);
    }

    @Override
    public void setSettingsHiddenState(boolean bHidden, int categoryType, final Context context) {
        // Only the Wi-Fi, Bluetooth, language and users flags are handled. Any other code does
        // nothing. SETTINGS_USERS blocks both adding and switching users together.
        switch (categoryType) {
            case InterfaceConsts.SETTINGS_WIFI:
                setUserRestriction(bHidden, UserManager.DISALLOW_CONFIG_WIFI);
                break;
            case InterfaceConsts.SETTINGS_BLUETOOTH:
                setUserRestriction(bHidden, UserManager.DISALLOW_CONFIG_BLUETOOTH);
                break;
            case InterfaceConsts.SETTINGS_LANGUAGE:
                setUserRestriction(bHidden, UserManager.DISALLOW_CONFIG_LOCALE);
                break;
            case InterfaceConsts.SETTINGS_USERS:
                setUserRestriction(bHidden, UserManager.DISALLOW_ADD_USER);
                setUserRestriction(bHidden, UserManager.DISALLOW_USER_SWITCH);
                break;
        }
    }

    @Override
    public void setSingleAppKiosk(String packageName, String className, Context context) {
        try {
            String homeAppCurrent = InterfaceConsts.getString(context, "homeApp");
            setDefaultCosuPolicies(false, homeAppCurrent, "");
            SPreferences.setString(context, "homeApp", packageName);
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.setPackage(packageName);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, 0);
            setDefaultCosuPolicies(true, packageName, resolveInfo.activityInfo.name);
            PackageHelper.startApp(packageName, context);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSingleAppKioskWrapper(String packageName, String className, Context context) {
        try {
            String homeAppCurrent = InterfaceConsts.getString(context, "homeApp");
            setDefaultCosuPolicies(false, homeAppCurrent, "");
            setEnableApplication("com.lorritor.sec.singlekiosk", context);
            SPreferences.setString(context, "homeApp", "com.lorritor.sec.singlekiosk");
            SPreferences.setString(context, "HomeAppWrapper", packageName);
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.setPackage("com.lorritor.sec.singlekiosk");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, 0);
            setDefaultCosuPolicies(true, "com.lorritor.sec.singlekiosk", resolveInfo.activityInfo.name);
            PackageHelper.startAppWrapper(packageName, context);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean setStatusBarDisabled(boolean disable) {
        return settingsService.setStatusBarDisabled(disable);
    }

    @Override
    public void setSystemSetting(String setting, String value) {
        // Global system settings can be written through DevicePolicyManager only from Android P,
        // so earlier releases skip this silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dpm.setSystemSetting(deviceAdmin, setting, value);
        }
    }

    @Override
    public void setSystemVolume(int value) {
        settingsService.setSystemVolume(value);
    }

    @Override
    public void setUnknownSourcesState(boolean isAllowed, Context context) {
        setUserRestriction(!isAllowed, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    @Override
    public void setUsbDebuggingDisabled(boolean disabled) {
        settingsService.setUsbDebuggingDisabled(disabled);
    }

    @Override
    public void setUsbDebuggingEnabled(boolean isAllowed, Context context) {
        setUserRestriction(!isAllowed, UserManager.DISALLOW_DEBUGGING_FEATURES);
    }

    @Override
    public void setUserInactivityTimeout(int time, Context context) {
        if (UsefulUtility.isSamsungAndActivated(context)
                && SPreferences.getBoolean(context, "device_samsung_license_csdk_status")) {
            try {
                Logger.i("setUserInactivityTimeout = " + CustomDeviceManager.getInstance()
                        .getSystemManager().setUserInactivityTimeout(time));
            } catch (Exception e) {
                Logger.i("setUserInactivityTimeout = Exception " + e);
            }
        }
    }

    @Override
    public void setWifiState(boolean enable, Context context) {
        // Wi-Fi is only turned off when a SIM is present, so a device without one keeps its link
        if (!enable && !isSimAvailable(context)) { return; }
        try {
            // The application context is used to obtain the Wi-Fi service.
            WifiManager wifiDev = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiDev != null) {
                wifiDev.setWifiEnabled(enable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stayOnDevicePluggedIn(boolean bEnabled) {
        settingsService.stayOnDevicePluggedIn(bEnabled);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void suspendApps(String[] packages, boolean isSuspended) {
        settingsService.suspendApps(packages, isSuspended);
    }

    @Override
    public int uninstallApplication(String packageName, boolean keepApps, Context context) {
        try {
            PackageHelper.uninstallApplication(packageName, context);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void uninstallSelf(Context context) {
        try {
            dpm.clearDeviceOwnerApp(context.getPackageName());
            PackageHelper.uninstallApplication(context.getPackageName(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateApplication(String apkPath, Context context) {
        try {
            PackageHelper.uninstallApplication(PackageUtils.getApkPackageName(context, apkPath), context);
            installApplication(apkPath, context);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void verifyApps(boolean bEnabled) {
        settingsService.verifyApps(bEnabled);
    }

    @Override
    public int wipeApplicationData(String packageName, Context context) {
        return AppConsts.RESULT_NOT_SUPPORTED;
    }

    @Override
    public void wipeData(boolean wipeExternalStorage) {
        settingsService.wipeData(wipeExternalStorage);
    }

    @Override
    public void wipeDevice(int resetFlag, Context context) {
        try {
            dpm.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the restriction when enabled is true and clears it otherwise. Returns 1 on success and
     * -1 if DevicePolicyManager throws, for example when the app is not the device owner.
     */
    private int setUserRestriction(String key, boolean enabled) {
        try {
            if (enabled) {
                dpm.addUserRestriction(deviceAdmin, key);
            } else {
                dpm.clearUserRestriction(deviceAdmin, key);
            }
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }
}
