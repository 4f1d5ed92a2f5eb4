/*
 * Wraps Samsung Knox device-management calls behind one shared object so the rest of the app can
 * switch policies on or off, control kiosk modes and manage apps, accounts, SIM PIN and radios.
 * The standard Knox policy handles are fetched once when the instance is built and kept in fields,
 * while the custom-SDK managers are looked up again on every call. Nearly every method makes one
 * Knox call, absorbs any exception and reports the outcome as the string "OK" or "Failed", or
 * passes a raw boolean or code through. A few methods chain others. Enabling an app first takes it
 * off the notification blacklist, the single-app pro kiosk flow enables and then starts its app,
 * and a failed SIM PIN lock falls back to storing the PIN for unlock on boot.
 */
package com.pelbera.novadpc.service.samsung;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.Account;
import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.accounts.EmailAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.ProKioskManager;
import com.samsung.android.knox.custom.SettingsManager;
import com.samsung.android.knox.custom.SystemManager;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.net.wifi.WifiAdminProfile;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.remotecontrol.RemoteInjection;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.pelbera.novadpc.newarchitecture.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods fall into two groups. One group uses the handles cached at construction and fetches
 * further policies from edm per call. The other group asks CustomDeviceManager.getInstance() for a
 * fresh manager each time. Methods that touch a handle outside a try block pass any exception
 * straight to the caller; all the others turn it into a failure result.
 */
public class SuperLockState {
    /**
     * Created on the first getInstance call and then reused, so the Context given on any later
     * call is never looked at.
     */
    private static SuperLockState mInstance = null;

    /**
     * Source of every policy not cached below, such as kiosk, phone restriction, email account,
     * Wi-Fi, roaming, password and security; each is fetched from it when a method needs it.
     */
    private EnterpriseDeviceManager edm = null;
    /**
     * Application policy used by most app, shortcut and list methods; it stays null if the
     * constructor's Knox lookup failed.
     */
    private ApplicationPolicy appPolicy = null;
    private RestrictionPolicy restrictionPolicy = null;
    private DeviceInventory deviceInventoryPolicy = null;

    /**
     * Values returned by getLicenseStatus; NOT_ACTIVATED is the default when neither license probe
     * passes.
     */
    public static int LICESSE_STATUS_ESDK = 1;
    public static int LICESSE_STATUS_CSDK = 2;
    public static int LICESSE_STATUS_NOT_ACTIVATED = 0;

    public static ComponentName compName = null;

    private SuperLockState(Context context) {

        Handler handler = new Handler();
        try {

            // All four lookups share one try, so a failure part way leaves the later fields null.
            // Catching Throwable absorbs linkage errors as well as exceptions, and construction
            // still succeeds.
            edm = EnterpriseDeviceManager.getInstance(context);
            appPolicy = edm.getApplicationPolicy();
            restrictionPolicy = edm.getRestrictionPolicy();
            deviceInventoryPolicy = edm.getDeviceInventory();

        } catch (Throwable thr) {
        }
    }

    /**
     * Returns the single shared instance, building it with this context only when none exists yet.
     */
    public static SuperLockState getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SuperLockState(context);
        }
        return mInstance;
    }

    /**
     * A return code of 0 from the system manager means success. Any other code, or an exception,
     * leaves "Failed", and that outcome is logged together with the requested state.
     */
    private String setUnlockSimOnBootState(boolean state) {
        String ret = "Failed";
        try {
            if (CustomDeviceManager.getInstance().getSystemManager().setUnlockSimOnBootState(state) == 0) {
                ret = "OK";
                Logger.i(
                        "setUnlockSimOnBootState OK  " + state);
            }
        } catch (Exception e) {
        }

        // Logs the failure separately, so a success shows up only as the "OK" line above.
        if (ret.contentEquals("Failed")) {
            Logger.i(
                    "setUnlockSimOnBootState " + ret + "  " + state);
        }
        return ret;
    }

    /**
     * Stores the PIN used to unlock the SIM at boot. On success it also switches unlock-on-boot
     * on, but it ignores the result of that second call, so "OK" reflects only the PIN step.
     */
    private String setUnlockSimPin(String pin) {
        String ret = "Failed";
        try {
            if (CustomDeviceManager.getInstance().getSystemManager().setUnlockSimPin(pin) == 0) {
                ret = "OK";
                Logger.i(
                        "setUnlockSimPin OK  ");
                setUnlockSimOnBootState(true);

            }
        } catch (Exception e) {
            ret = "Failed";
        }
        if (ret.contentEquals("Failed")) {
            Logger.i("setUnlockSimPin Failed  ");
        }
        return ret;
    }

    /**
     * Passes the Knox boolean straight through; an exception gives false.
     */
    public boolean addAppPackageNameToWhiteList(String pkgName, boolean b) {
        boolean res = false;
        try {
            res = appPolicy.addAppPackageNameToWhiteList(pkgName, b);
        } catch (Exception e) {
        }
        return res;
    }

    public void addCustomPowerbuttonItem(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.radx.mdm.customexit", "com.radx.mdm.customexit.SealedModeExit");
        List<Intent> customIntentList = new ArrayList();


    }

    /**
     * Follows the file's usual shape: start from "Failed", call Knox inside a try, and switch to
     * "OK" only when the call returns true. An exception therefore looks the same as a refusal.
     */
    public String addHomeShortcut(String intent, String icon) {
        String result = "Failed";

        boolean res = false;
        try {
            res = appPolicy.addHomeShortcut(intent, icon);
        } catch (Exception e) {
        }
        if (res) result = "OK";

        return result;
    }

    /**
     * The add-to-list methods that follow pass the caller's list to Knox unchanged. Each reports
     * "OK" only when Knox returns true.
     */
    public String addPackagesToClearCacheBlackList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToClearCacheBlackList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToClearCacheWhiteList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToClearCacheWhiteList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";

        return result;
    }

    public String addPackagesToClearDataBlackList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToClearDataBlackList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToClearDataWhiteList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToClearDataWhiteList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToDisableClipboardBlackList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToDisableClipboardBlackList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToDisableClipboardWhiteList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToDisableClipboardWhiteList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToDisableUpdateBlackList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToDisableUpdateBlackList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToDisableUpdateWhiteList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToDisableUpdateWhiteList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToForceStopBlackList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToForceStopBlackList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String addPackagesToForceStopWhiteList(List<String> packages) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.addPackagesToForceStopWhiteList(packages);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }


    /**
     * Blacklists notifications for one package. It sets notification mode 2, cycles the package
     * through disable and enable, and then submits the package together with any existing
     * blacklist entries. Null or empty input returns "Failed" without touching Knox.
     */
    public String addPackagesToNotificationBlackList(String packages) {
        String res = "Failed";
        if (packages != null && !packages.isEmpty()) {
            try {
                // The notification mode is set before the list changes. Its boolean result is not
                // checked, so this step alone cannot make the method fail.
                appPolicy.setApplicationNotificationMode(2);
                if (appPolicy.getApplicationStateEnabled(packages)) {
                    appPolicy.setDisableApplication(packages);
                }

                appPolicy.setEnableApplication(packages);
                // Existing entries are read back so the new package is submitted with them. For
                // example, with [a, b] already listed, adding c submits [a, b, c].
                List<String> packagesnotif = appPolicy.getPackagesFromNotificationBlackList();
                // When the current list is null or empty, a one-element list holding just this
                // package is submitted instead.
                if (packagesnotif != null && !packagesnotif.isEmpty()) {
                    packagesnotif.add(packages);

                    if (appPolicy.addPackagesToNotificationBlackList(packagesnotif)) {
                        res = "OK";
                    }
                } else {
                    List<String> packagesh = new ArrayList();
                    packagesh.add(packages);
                    if (appPolicy.addPackagesToNotificationBlackList(packagesh)) {
                        res = "OK";
                    }
                }
            } catch (Exception e) {
                Logger.i("addPackagesToNotificationBlackList   Exception");
                res = "Failed";
                Logger.i("addPackagesToNotificationBlackList res  " + res);
                return res;
            }
        }

        return res;
    }

    public String allowFactoryReset(boolean allow) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.allowFactoryReset(allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Unlike most setters it returns the raw boolean rather than an "OK"/"Failed" string.
     */
    public boolean allowFirmwareRecovery(boolean allow) {
        boolean res = false;
        try {
            res = restrictionPolicy.allowFirmwareRecovery(allow);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Blocks or allows one hardware key in kiosk mode. A negative key code returns "Failed" before
     * Knox is called. The context argument is not used.
     */
    public String allowHardwareKeys(boolean allow, int keyCode, Context context) {
        String result = "Failed";
        if (keyCode < 0) {
            return result;
        }

        boolean mRes = false;
        // The kiosk handle is fetched outside the try, so an exception here reaches the caller
        // rather than becoming "Failed".
        KioskMode kioskMode = edm.getKioskMode();
        try {
            List<Integer> keycodes = new ArrayList<Integer>();
            keycodes.add(new Integer(keyCode));
            // Knox takes a list and returns one. Success here means the returned list is non-null,
            // not that it contains the key; for key code 3, the list [3] is sent.
            mRes = kioskMode.allowHardwareKeys(keycodes, allow) != null;
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String allowMultiWindowMode(boolean allow, Context context) {
        String result = "Failed";

        boolean mRes = false;
        KioskMode kioskMode = edm.getKioskMode();
        try {
            mRes = kioskMode.allowMultiWindowMode(allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String allowPowerOff(boolean allow) {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = restrictionPolicy.allowPowerOff(allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String allowWifiDirect(boolean allow) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.allowWifiDirect(allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Changes the SIM PIN through the phone restriction policy.
     */
    public String changeSimPinCode(String oldpin, String newpin) {
        String result = "Failed";
        Logger.i("enableSimPinLock called ");
        // Starts at -100 so that an exception, which skips the assignment, still falls into the
        // failure branch below.
        int error = -100;
        try {
            error = edm.getPhoneRestrictionPolicy().changeSimPinCode(oldpin, newpin);
        } catch (Exception e) {
        }
        // Return codes 0 and 4 both count as success; any other code is logged and gives "Failed".
        if (!(error == 0 || error == 4)) {
            Logger.i("Failed  " + error);
            return result;
        }
        result = "OK";
        Logger.i("changeSimPinCode success ");
        return result;
    }

    /**
     * clearAllNotifications returns nothing, so "OK" means only that no exception was thrown.
     */
    public String clearAllNotifications(Context context) {
        String result = "Failed";
        try {
            KioskMode kioskMode = edm.getKioskMode();
            kioskMode.clearAllNotifications();
            result = "OK";
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses an ApplicationPolicy fetched fresh from the given context rather than the cached field,
     * and returns nothing, so the caller never sees the outcome.
     */
    public void clearAppPackageNameFromList(Context context) {
        ApplicationPolicy myPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();
        boolean res = false;
        try {
            res = myPolicy.clearAppPackageNameFromList();
        } catch (Exception e) {
        }
    }

    public String clearClipboardData() {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = edm.getDeviceSecurityPolicy().clearClipboardData();
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String clearPackagesFromForceStopList() {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = appPolicy.clearPackagesFromForceStopList();
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String clearStoredBlockedSms() {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = edm.getPhoneRestrictionPolicy().clearStoredBlockedSms();
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Deletes one email account by id through a freshly fetched email policy; an exception gives
     * false.
     */
    public boolean deleteAccount(long accountId) {
        EmailAccountPolicy emailAcc = edm.getEmailAccountPolicy();
        boolean res = false;
        try {
            res = emailAcc.deleteAccount(accountId);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Deletes every email account through deleteAccount. "OK" means at least one account was
     * iterated, whatever each deletion returned. For example, three accounts whose deletions all
     * return false still give "OK", while a null or empty array gives "Failed".
     */
    public String deleteAllAccounts() {
        String result = "Failed";
        Account[] emails = null;
        boolean mRes = false;
        try {
            emails = getAllEmailAccounts();
            if (emails != null) {
                for (int i = 0; i < emails.length; i++) {
                    deleteAccount(emails[i].id);
                    mRes = true;
                }
            }
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Removes accounts of type "com.google" and reports Knox's boolean as "OK"/"Failed".
     */
    public String deleteGoogleAccounts() {
        String result = "Failed";
        boolean mRes = false;
        try {
            DeviceAccountPolicy myPolicy = edm.getDeviceAccountPolicy();
            mRes = myPolicy.removeAccountsByType("com.google");
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String deleteHomeShortcut(String intent, String icon) {
        String result = "Failed";
        boolean res = false;
        try {
            res = appPolicy.deleteHomeShortcut(intent, icon);
        } catch (Exception e) {
        }
        if (res) result = "OK";
        return result;
    }

    /**
     * Unlike deleteAllAccounts, this calls the email policy directly and reports "OK" for any
     * non-null array, even an empty one. An exception part way through leaves the earlier
     * deletions done and returns "Failed".
     */
    public String deleteOtherAccounts() {
        String result = "Failed";
        try {
            EmailAccountPolicy emailAcc = edm.getEmailAccountPolicy();
            Account[] emails = emailAcc.getAllEmailAccounts();
            if (emails != null) {
                for (int i = 0; i < emails.length; i++) {
                    emailAcc.deleteAccount(emails[i].id);
                }
                result = "OK";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void disableKioskMode(Context activity) {

        KioskMode kioskMode = edm.getKioskMode();
        try {
            kioskMode.disableKioskMode();
        } catch (Exception e) {
        }
    }

    /**
     * The flag is inverted before it reaches Knox: passing true disables S Voice, because
     * allowSVoice receives false.
     */
    public String disableSVoice(boolean allow) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.allowSVoice(!allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";

        return result;
    }

    /**
     * Turns off the SIM PIN lock. Codes 0 and 4 count as success. On any other code it also
     * switches unlock-on-boot off, and the result stays "Failed".
     */
    public String disableSimPinLock(String pinCode) {
        String result = "Failed";
        int ret = 0;
        try {
            ret = edm.getPhoneRestrictionPolicy().disableSimPinLock(pinCode);
            if (ret == 0 || ret == 4) {
                result = "OK";
            } else {
                setUnlockSimOnBootState(false);
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Passes the given string to the one-argument enableKioskMode; the context is not used, and
     * any exception is absorbed silently.
     */
    public void enableBrowserKioskMode(String url, Context activity) {
        KioskMode kioskMode = edm.getKioskMode();
        try {
            kioskMode.enableKioskMode(url);
        } catch (Exception e) {
        }
    }

    public void enableKioskMode(Context activity) {
        KioskMode kioskMode = edm.getKioskMode();
        try {
            kioskMode.enableKioskMode();
        } catch (Exception e) {
        }
    }

    /**
     * Turns on the SIM PIN lock. Codes 0, 4 and 11 return "OK" at once. Any other code falls back
     * to setUnlockSimPin, but the result stays "Failed" either way; for example, code 7 stores the
     * PIN and still logs "Failed  7".
     */
    public String enableSimPinLock(String pin) {
        String result = "Failed";
        Logger.i("enableSimPinLock called ");
        int error = -100;
        try {
            error = edm.getPhoneRestrictionPolicy().enableSimPinLock(pin);
            if (error == 0 || error == 4 || error == 11) {
                result = "OK";
                Logger.i("Pin seting ok  ");
                return result;
            }
            setUnlockSimPin(pin);
        } catch (Exception e) {
        }
        Logger.i("Pin seting " + result + "  " + error);
        return result;
    }

    /**
     * Does nothing unless the custom-SDK license check passes. It acts only while pro kiosk is on:
     * it switches the mode off with the pass code and clears string slot 112. The return code of
     * the state change is not checked.
     */
    public void exitProKioskMode(String pass) {

        if (!isCSDKLicenseActivacted()) {
            return;
        }
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            if (pro.getProKioskState()) {
                pro.setProKioskState(false, pass);
                pro.setProKioskString(112, (String) null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs no license check. It counts as success when pro kiosk is already off, or when
     * switching it off returns 0.
     */
    public String exitProKioskSingleApp(String pass) {
        String result = "Failed";
        boolean mRes = false;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            mRes = !pro.getProKioskState() || pro.setProKioskState(false, pass) == 0;
            if (mRes) {
                // After a successful exit, the package recorded as the kiosk home activity is
                // stopped through stopApp.
                String homeLauncher = pro.getHomeActivity();
                stopApp(homeLauncher);
            }
        } catch (Exception e) {
            Logger.i("exitProKioskSingleApp Exception  ");
        }

        if (mRes) result = "OK";
        return result;
    }


    /**
     * Returns null when the Knox call throws, so callers such as deleteAllAccounts check for null
     * before looping.
     */
    public Account[] getAllEmailAccounts() {
        EmailAccountPolicy emailAcc = edm.getEmailAccountPolicy();
        Account[] emails = null;
        try {
            emails = emailAcc.getAllEmailAccounts();
        } catch (Exception e) {
        }
        return emails;
    }

    /**
     * Reports whether the mode is non-negative, not the mode itself; a mode of 2 gives true.
     */
    public boolean getApplicationNotificationMode() {
        boolean res = false;
        try {
            if (appPolicy.getApplicationNotificationMode() >= 0) res = true;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * This getter and the three after it call Knox without a try, so exceptions reach the caller.
     */
    public boolean getApplicationStateEnabled(String pkgName) {
        boolean res = false;
        res = appPolicy.getApplicationStateEnabled(pkgName);

        return res;
    }

    public String[] getApplicationStateList(boolean disallowedPkgList) {
        String[] str = null;
        str = appPolicy.getApplicationStateList(disallowedPkgList);
        return str;
    }

    public boolean getApplicationUninstallationEnabled(String pkgName) {
        boolean res = false;
        res = appPolicy.getApplicationUninstallationEnabled(pkgName);
        return res;
    }

    public int getApplicationVersionCode(String pkgName) {
        int res = -1;
        res = appPolicy.getApplicationVersionCode(pkgName);
        return res;
    }


    /**
     * Returns null rather than an empty list when Knox throws.
     */
    public List<ComponentName> getHomeShortcuts(String intent, boolean isPackageList) {
        List<ComponentName> componentNames = null;
        try {
            componentNames = appPolicy.getHomeShortcuts(intent, isPackageList);
        } catch (Exception ignored) {
        }

        return componentNames;
    }

    public String[] getInstalledApplicationsIDList() {
        String[] res = null;
        res = appPolicy.getInstalledApplicationsIDList();
        return res;
    }

    /**
     * isESDKLicenseActivacted runs first and, as a side effect, allows status bar expansion.
     * Either probe passing makes the method return LICESSE_STATUS_CSDK.
     */
    public int getLicenseStatus() {
        int status = LICESSE_STATUS_NOT_ACTIVATED;
        if (isESDKLicenseActivacted() || isCSDKLicenseActivacted()) {
            status = LICESSE_STATUS_CSDK;

        } else if (isESDKLicenseActivacted()) {
            status = LICESSE_STATUS_ESDK;
        }
        return status;
    }

    /**
     * Returns an empty string when the custom-SDK license is not active. The manager calls are
     * outside a try, so their exceptions reach the caller.
     */
    public String getSealedHomeActivity() {
        String res = "";
        if (isCSDKLicenseActivacted()) {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            res = pro.getHomeActivity();
        }
        return res;
    }

    /**
     * Blanks serials that are null, empty or contain "0000"; for example, "R58N0000ABC" comes back
     * as "". Nothing here is in a try.
     */
    public String getSerialNumber() {
        String mImeiNumber = "";
        mImeiNumber = deviceInventoryPolicy.getSerialNumber();
        if (mImeiNumber == null || mImeiNumber.isEmpty() || mImeiNumber.contains("0000")) {
            mImeiNumber = "";
        }
        return mImeiNumber;
    }

    public String hideStatusBar(boolean hide, Context context) {
        String result = "Failed";
        boolean mRes = false;
        try {
            KioskMode kioskMode = edm.getKioskMode();
            mRes = kioskMode.hideStatusBar(hide);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Only SecurityException is caught here, so any other exception from the injection reaches the
     * caller.
     */
    public boolean injectKeyEvent(KeyEvent keyEvent, boolean sync) {
        RemoteInjection remote = edm.getRemoteInjection();
        boolean res = false;

        try {
            res = remote.injectKeyEvent(keyEvent,sync);
        } catch (SecurityException ignored) {
        }
        return res;
    }

    /**
     * Installs from a file path, passing false as Knox's second argument. After a successful
     * install the APK file is deleted.
     */
    public String installApplication(String apk) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.installApplication(apk, false);
            if (mRes) {
                result = "OK";
            }
            if (result.contentEquals("OK")) {
                // The delete has its own try, so a failure there is only logged and the result
                // stays "OK".
                try {
                    File file = new File(apk);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger.i("Exception delete apk" + apk);
                }
            }
        } catch (Exception e) {

            Logger.i("Exception in installApplication " + apk);
        }
        return result;
    }


    public boolean isApplicationInstalled(String packageName) {
        return appPolicy.isApplicationInstalled(packageName);
    }

    /**
     * The permission name is built by joining two literals. getInstance runs outside the try, so
     * only the permission check's exceptions are absorbed.
     */
    public boolean isCSDKLicenseActivacted() {

        CustomDeviceManager customDeviceManager = CustomDeviceManager.getInstance();
        boolean licenseActive = false;
        try {
            if (customDeviceManager.checkEnterprisePermission("com.sec.enterprise.knox.permission" + ".CUSTOM_SEALEDMODE") != false) {
                licenseActive = true;
            }
        } catch (Exception e) {

        }

        return licenseActive;
    }

    /**
     * Probes the enterprise license by calling allowStatusBarExpansion(true). The license counts
     * as active whenever the call does not throw, whatever boolean it returns, and every probe
     * leaves status bar expansion allowed.
     */
    public boolean isESDKLicenseActivacted() {
        boolean res = false;
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.allowStatusBarExpansion(true);
            res = true;
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Neither this nor isFirmwareRecoveryAllowed catches exceptions, so Knox errors reach the
     * caller.
     */
    public boolean isFactoryResetAllowed() {
        boolean res = false;
        res = restrictionPolicy.isFactoryResetAllowed();
        return res;
    }

    public boolean isFirmwareRecoveryAllowed(boolean b) {
        boolean res = false;
        res = restrictionPolicy.isFirmwareRecoveryAllowed(b);
        return res;
    }

    public boolean isHardwareKeyAllowed(int keyCode, Context context) {
        boolean res = false;

        try {
            KioskMode kioskMode = edm.getKioskMode();
            res = kioskMode.isHardwareKeyAllowed(keyCode);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * No try here, unlike isMultiWindowModeAllowed below.
     */
    public boolean isKioskModeEnabled(Context context) {
        KioskMode kioskMode = edm.getKioskMode();
        return kioskMode.isKioskModeEnabled();
    }

    public boolean isMultiWindowModeAllowed(Context context) {

        KioskMode kioskMode = edm.getKioskMode();
        boolean isMode = false;
        try {
            isMode = kioskMode.isMultiWindowModeAllowed();
        } catch (Exception e) {
        }


        return isMode;
    }

    public boolean isPowerOffAllowed() {
        boolean res = false;
        res = restrictionPolicy.isPowerOffAllowed();
        return res;
    }

    public boolean isStatusBarHidden(Context context) {
        KioskMode kioskMode = edm.getKioskMode();
        return kioskMode.isStatusBarHidden();
    }

    public void powerOffDevice() {
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            sysManager.powerOff();

        } catch (Exception e) {
        }
    }

    /**
     * Maps true to 1 and false to 0 for the force-auto-startup state. A return code of 0 means
     * "OK". Throwable is caught, so errors are absorbed too.
     */
    public String powerOnBoot(boolean mode) {
        String result = "Failed";
        boolean mRes = false;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            mRes = sysManager.setForceAutoStartUpState(mode ? 1 : 0) == 0;
        } catch (Throwable e) {
        }

        if (mRes) result = "OK";
        return result;
    }

    /**
     * Reboots through the password policy, passing "admin" as the argument; any exception is
     * absorbed.
     */
    public void reboot() {
        PasswordPolicy passPolicy = edm.getPasswordPolicy();

        try {
            passPolicy.reboot("admin");
        } catch (Exception e) {
        }
    }

    public String removeAccountsByType(String accountType) {
        String result = "Failed";

        DeviceAccountPolicy myPolicy = edm.getDeviceAccountPolicy();
        boolean mRes = false;
        try {
            mRes = myPolicy.removeAccountsByType(accountType);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Lists home shortcuts with a null intent in package-list mode. For each non-null entry it
     * deletes the shortcut by package name, passing "com.sec.android.kiosk" as the second
     * argument. No exception is caught.
     */
    public void removeAllShortcut() {
        List<ComponentName> componentNames = appPolicy.getHomeShortcuts(null, true);
        int size = componentNames.size();
        for (int i = 0; i < size; i++) {
            ComponentName componentName = componentNames.get(i);
            if (componentName != null) {
                appPolicy.deleteHomeShortcut(componentName.getPackageName(), "com.sec.android.kiosk");
            }
        }
    }

    public String removeLockScreen() {
        String result = "Failed";

        boolean mRes = false;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            mRes = sysManager.removeLockScreen() == 0;
        } catch (Exception e) {
        }
        if (mRes) result = "OK";

        return result;
    }

    /**
     * Prints the stack trace and returns false when Knox throws.
     */
    public boolean removeNetworkConfiguration(String SSID) {
        WifiPolicy wifi = edm.getWifiPolicy();
        boolean res = false;
        try {
            res = wifi.removeNetworkConfiguration(SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Removes one package from the notification blacklist. Null or empty input returns "Failed";
     * setEnableApplication calls this before enabling an app.
     */
    public String removePackagesFromNotificationBlackList(String packages) {

        String result = "Failed";
        if (packages != null && !packages.isEmpty()) {
            try {

                List<String> packagesh = new ArrayList();
                packagesh.add(packages);
                if (appPolicy.removePackagesFromNotificationBlackList(packagesh)) {
                    result = "OK";
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public String resetCallsCount() {

        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = deviceInventoryPolicy.resetCallsCount();
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String resetDataUsage() {

        String result = "OK";
        return result;

    }

    public String setAllowNonMarketApps(boolean mode) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.setAllowNonMarketApps(mode);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * No try, so a Knox exception propagates instead of becoming "Failed".
     */
    public String setApplicationNotificationMode(int mode) {
        String result = "Failed";
        boolean res = false;
        res = appPolicy.setApplicationNotificationMode(mode);
        if (res) result = "OK";
        return result;
    }


    /**
     * Returns whatever array Knox gives back, or null when it throws.
     */
    public String[] setApplicationStateList(String[] packageList, boolean state) {
        String[] str = null;
        try {
            str = appPolicy.setApplicationStateList(packageList, state);
        } catch (Exception ignored) {
        }
        return str;
    }

    /**
     * "OK" here and in the enabled twin below means only that the call did not throw; no Knox
     * return value is checked.
     */
    public String setApplicationUninstallationDisabled(String intent) {
        String result = "Failed";
        boolean res = false;
        try {
            appPolicy.setApplicationUninstallationDisabled(intent);
            res = true;
        } catch (Exception e) {
        }
        if (res) result = "OK";

        return result;
    }

    public String setApplicationUninstallationEnabled(String intent) {
        String result = "Failed";
        boolean res = false;
        try {
            appPolicy.setApplicationUninstallationEnabled(intent);
            res = true;
        } catch (Exception e) {
        }
        if (res) result = "OK";
        return result;
    }

    /**
     * Any non-negative code counts as success here. Some sibling setters, such as setBrightness,
     * accept only 0.
     */
    public String setAudioVolume(int audioType, int volume) {
        String result = "Failed";

        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            res = sysManager.setAudioVolume(audioType, volume);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";

        return result;
    }

    public String setAutoRotationState(boolean enabled, int sensitivity) {
        String result = "Failed";
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            res = sysManager.setAutoRotationState(enabled, sensitivity);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";

        return result;
    }

    public String setBluetoothState(boolean enable) {
        String result = "Failed";
        // Stays -1 when the Knox call throws, which triggers the adapter fallback below.
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setBluetoothState(enable);
        } catch (Exception e) {

        }

        // Fall back to the plain adapter; the result still reports the Knox call
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (res < 0) {
            if (enable) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        }

        if (res >= 0) result = "OK";

        return result;
    }

    /**
     * Only a return of exactly 0 is "OK", and only SecurityException is caught.
     */
    public String setBrightness(int brightness) {
        String result = "Failed";
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setBrightness(brightness);
        } catch (SecurityException ignored) {
        }

        if (res == 0) result = "OK";
        return result;
    }

    public String setCellularData(boolean enable) {
        String result = "Failed";

        boolean mRes = false;

        try {
            mRes = restrictionPolicy.setCellularData(enable);
        } catch (Exception e) {
        }

        if (mRes) result = "OK";
        return result;

    }

    public String setDeveloperOptionsHidden() {
        String result = "Failed";
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setDeveloperOptionsHidden();
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";

        return result;
    }

    public String setDisableApplication(String intent) {
        String result = "Failed";
        boolean res = false;
        try {
            res = appPolicy.setDisableApplication(intent);
        } catch (Exception e) {
        }
        if (res) result = "OK";

        return result;
    }

    /**
     * Takes the package off the notification blacklist before enabling it, even if enabling later
     * fails. The blacklist method enables apps through appPolicy directly, so it does not undo its
     * own entry this way.
     */
    public String setEnableApplication(String intent) {
        String result = "Failed";
        boolean res = false;

        removePackagesFromNotificationBlackList(intent);
        try {
            res = appPolicy.setEnableApplication(intent);
        } catch (Exception e) {
        }
        if (res) result = "OK";

        return result;
    }

    public String setGlobalProxy(String strHost, int nPort, List<String> list) {
        String result = "Failed";

        return result;
    }

    /**
     * The setter's return value is ignored; "OK" means only that no exception was thrown.
     */
    public String setGpsState(boolean enable) {
        String result = "Failed";

        boolean mRes = false;
        try {

            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            sysManager.setGpsState(enable);
            mRes = true;

        } catch (Exception e) {
        }
        if (mRes) result = "OK";

        return result;
    }

    public String setLTESettingState(boolean mode) {
        String result = "Failed";
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setLTESettingState(mode);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";
        return result;
    }

    /**
     * Only a return of exactly 0 counts, and only SecurityException is caught.
     */
    public String setLcdBacklightState(boolean enable) {
        String result = "Failed";

        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            res = sysManager.setLcdBacklightState(enable);
        } catch (SecurityException ignored) {
        }

        if (res == 0) result = "OK";
        return result;
    }

    /**
     * Returns the raw Knox code, or -1 when the call throws.
     */
    public int setMobileDataRoamingState(boolean status) {
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setMobileDataRoamingState(status);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Only SecurityException is caught; any non-negative code is "OK".
     */
    public String setMobileDataState(boolean status) {
        String result = "Failed";
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setMobileDataState(status);
        } catch (SecurityException ignored) {
        }
        if (res >= 0) result = "OK";

        return result;
    }

    public String setPowerSavingMode(int mode) {
        String result = "Failed";

        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setPowerSavingMode(mode);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";

        return result;
    }

    /**
     * Puts the device into single-app pro kiosk. It first enables the app, which also clears its
     * notification blacklist entry. Nothing below is inside a try, so Knox exceptions reach the
     * caller.
     */
    public String setProKioskSingleApp(String app, String pass) {
        String result = "Failed";

        setEnableApplication(app);


        // Already in pro kiosk mode counts as success
        boolean mRes = true;
        CustomDeviceManager customDM = CustomDeviceManager.getInstance();
        ProKioskManager pro = customDM.getProKioskManager();
        boolean res = pro.getProKioskState();
        // When the device is not yet in pro kiosk, it enters the mode with the pass code and, only
        // if that returns 0, sets the app as home activity. When already in kiosk, the existing
        // home activity is left unchanged.
        if (!res) {
            mRes = pro.setProKioskState(true, pass) == 0;
            if (mRes) {
                mRes = pro.setHomeActivity(app) == 0;
            }
        }
        if (mRes) {
            // Launches the app with a null class name, so appPolicy.startApp receives no specific
            // activity.
            startApp(app, null);
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * The four roaming setters report "OK" whenever the call does not throw; any value the setter
     * returns is not checked.
     */
    public String setRoamingData(boolean status) {
        String result = "Failed";
        try {
            edm.getRoamingPolicy().setRoamingData(status);
            result = "OK";
        } catch (Exception e) {
        }
        return result;
    }

    public String setRoamingPush(boolean enabled) {
        String result = "Failed";
        try {
            edm.getRoamingPolicy().setRoamingPush(enabled);
            result = "OK";
        } catch (Exception e) {
        }
        return result;
    }

    public String setRoamingSync(boolean enabled) {
        String result = "Failed";
        try {
            edm.getRoamingPolicy().setRoamingSync(enabled);
            result = "OK";
        } catch (Exception e) {
        }
        return result;
    }

    public String setRoamingVoiceCalls(boolean enabled) {
        String result = "Failed";
        try {
            edm.getRoamingPolicy().setRoamingVoiceCalls(enabled);
            result = "OK";
        } catch (Exception e) {
        }
        return result;
    }

    public String setScreenCapture(boolean status) {

        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = restrictionPolicy.setScreenCapture(status);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Any non-negative code from setHomeActivity counts as success.
     */
    public String setSealedHomeActivity(String packagename) {
        String result = "Failed";
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            res = pro.setHomeActivity(packagename);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";
        return result;
    }

    /**
     * Changes the pro kiosk pass code from the old to the new value; a non-negative code means
     * "OK".
     */
    public String setSealedPassCode(String oldpass, String newPass) {
        String result = "Failed";
        int res = -1;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            res = pro.setPassCode(oldpass, newPass);
        } catch (Exception e) {
        }

        if (res >= 0) result = "OK";
        return result;
    }

    /**
     * Returns the raw code. Only SecurityException is caught, so other exceptions reach the
     * caller.
     */
    public int setSealedPowerDialogItems(int mode) {
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            res = pro.setPowerDialogItems(mode);
        } catch (SecurityException ignored) {
        }
        return res;
    }

    /**
     * Only SecurityException is caught; a non-negative code is "OK".
     */
    public String setSealedStatusBarMode(int mode) {
        String result = "Failed";

        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            ProKioskManager pro = customDM.getProKioskManager();
            res = pro.setStatusBarMode(mode);
        } catch (SecurityException ignored) {
        }
        if (res >= 0) result = "OK";
        return result;
    }


    public String setSettingsHiddenState(boolean hiddenState, int settingFlags) {
        String result = "Failed";
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setSettingsHiddenState(hiddenState, settingFlags);

        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";
        return result;
    }

    public String setStatusBarText(String text, int textColor, int backgroundColor) {
        String result = "Failed";
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            res = sysManager.setStatusBarText(text, textColor, backgroundColor);
        } catch (Exception e) {
        }
        if (res >= 0) result = "OK";

        return result;
    }


    public String setUnknownSourcesState(boolean status) {
        String result = "Failed";


        return result;
    }

    public String setUsbDebuggingEnabled(boolean status) {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = restrictionPolicy.setUsbDebuggingEnabled(status);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String setUsbMediaPlayerAvailability(boolean allow) {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = restrictionPolicy.setUsbMediaPlayerAvailability(allow);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * Only a return code of exactly 0 counts as success.
     */
    public String setUserInactivityTimeout(int time) {
        String result = "Failed";
        boolean mRes = false;
        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SystemManager sysManager = customDM.getSystemManager();
            mRes = sysManager.setUserInactivityTimeout(time) == 0;
        } catch (Exception e) {
        }
        if (mRes) result = "OK";

        return result;
    }

    /**
     * Prints the stack trace and returns false when Knox throws.
     */
    public boolean setWifiProfile(WifiAdminProfile profile) {
        boolean res = false;
        try {
            WifiPolicy wifi = edm.getWifiPolicy();
            res = wifi.setWifiProfile(profile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Passes null for the two extra Wi-Fi arguments; a non-negative code means "OK".
     */
    public String setWifiState(boolean enable) {
        String result = "Failed";
        int res = -1;

        try {
            CustomDeviceManager customDM = CustomDeviceManager.getInstance();
            SettingsManager sysManager = customDM.getSettingsManager();
            res = sysManager.setWifiState(enable, null, null);
        } catch (Exception ignored) {
        }
        if (res >= 0) result = "OK";
        return result;
    }

    /**
     * Only SecurityException is caught here.
     */
    public String setWifiTethering(boolean status) {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = restrictionPolicy.setWifiTethering(status);
        } catch (SecurityException ignored) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * No try, so exceptions reach the caller; setProKioskSingleApp passes a null class name.
     */
    public String startApp(String packagename, String classname) {
        String result = "Failed";
        boolean res = false;
        res = appPolicy.startApp(packagename, classname);
        if (res) result = "OK";
        return result;
    }

    /**
     * No try. exitProKioskSingleApp uses this to stop the kiosk home package and ignores the
     * returned string.
     */
    public String stopApp(String packagename) {
        String result = "Failed";
        boolean res = false;
        res = appPolicy.stopApp(packagename);
        if (res) result = "OK";
        return result;
    }

    public boolean supportedActivation() {
        return true;
    }

    public String uninstallApplication(String apk, boolean keepData) {
        String result = "Failed";

        boolean mRes = false;
        try {
            mRes = appPolicy.uninstallApplication(apk, keepData);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * If uninstallation is disabled for the package, it reports "OK" without uninstalling.
     * Otherwise it uninstalls without keeping data; for example, a protected app gives "OK" and
     * stays installed.
     */
    public String uninstallApplicationNoOverride(String apk) {
        String result = "Failed";
        try {
            if (appPolicy.getApplicationUninstallationEnabled(apk)) {
                boolean res = appPolicy.uninstallApplication(apk, false);
                if (res) result = "OK";
            } else {
                result = "OK";

            }
        } catch (Exception e) {
            result = "Failed";
        }
        return result;
    }

    /**
     * Updates from a file path and deletes the file on success. The deletion shares the same try,
     * so an exception while deleting turns an already successful update into "Failed".
     */
    public String updateApplication(String apk) {
        String result = "Failed";
        boolean mRes = false;
        try {
            mRes = appPolicy.updateApplication(apk);
            if (mRes) {
                result = "OK";
            }
            if (result.contentEquals("OK")) {
                File file = new File(apk);
                if (file.exists()) {
                    file.delete();
                }

            }

        } catch (Exception e) {
            result = "Failed";
        }

        return result;
    }

    /**
     * Null or empty names return "Wrong Input" without calling Knox; otherwise the Knox boolean
     * maps to "OK"/"Failed".
     */
    public String wipeApplicationData(String pkgName) {
        String result = "Failed";
        if (pkgName != null && !pkgName.isEmpty()) {

            boolean mRes = false;
            try {
                mRes = appPolicy.wipeApplicationData(pkgName);

            } catch (Exception e) {
            }
            if (mRes) result = "OK";
            return result;
        }
        return "Wrong Input";
    }

    /**
     * Passes the wipe type straight to the device security policy; the policy is fetched outside
     * the try.
     */
    public String wipeDevice(int wipeType) {
        String result = "Failed";

        DeviceSecurityPolicy security = edm.getDeviceSecurityPolicy();
        boolean mRes = false;
        try {
            mRes = security.wipeDevice(wipeType);
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    public String wipeRecentTasks(Context context) {
        String result = "Failed";

        KioskMode kioskMode = edm.getKioskMode();
        boolean mRes = false;
        try {
            mRes = kioskMode.wipeRecentTasks();
        } catch (Exception e) {
        }
        if (mRes) result = "OK";
        return result;
    }

    /**
     * This overload uses a freshly fetched policy and the one-argument Knox call, and the result
     * is discarded, unlike the two-argument version that returns a boolean.
     */
    public void addAppPackageNameToWhiteList(String pkgName, Context context) {
        ApplicationPolicy myPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();
        boolean res = false;
        try {
            res = myPolicy.addAppPackageNameToWhiteList(pkgName);
        } catch (Exception e) {
        }
    }

    public void reboot(String type) {

        PasswordPolicy passPolicy = edm.getPasswordPolicy();
        try {
            // Power off is re-allowed first when it is currently disallowed, and that setting is
            // left in place. Both steps share the try, so a failure in the check skips the reboot.
            if (!isPowerOffAllowed()) allowPowerOff(true);
            passPolicy.reboot(type);
        } catch (Exception e) {
        }
    }

    public int selfUpdateAdmin(String apk) {
        return 0;
    }

    public boolean installApplication(String apk, Context context) {
        boolean res = false;
        // A local policy fetched from edm shadows the cached field. Unlike the String-returning
        // overload, this one leaves the APK file in place and returns the raw boolean.
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            res = appPolicy.installApplication(apk, false);
        } catch (Exception e) {
        }
        return res;
    }

    public String clearCallingLog() {
        return "Failed";
    }

    public String clearGlobalProxyEnable() {
        return "Failed";
    }
}
