/*
 * Stand-in for the Samsung Knox SDK's ApplicationPolicy (a device maker's SDK, served by no registry; a
 * device, not rebuilt). It stands for a device whose Knox licence is not activated: policy calls report failure
 * (false, or a non-zero result) and queries answer empty.
 */
package com.samsung.android.knox.application;

import android.content.ComponentName;
import java.util.Collections;
import java.util.List;

/**
 * No call here reads or changes the device, whatever the arguments: every boolean method returns
 * false, lists and string arrays come back empty, getApplicationNotificationMode gives -1 and
 * getApplicationVersionCode gives 0. In the Knox SDK these calls act on the device's applications
 * for an admin with an active licence, so a caller that checks these results sees failure for
 * every call, and isApplicationInstalled reports false even for installed packages.
 */
public class ApplicationPolicy {

    public boolean addAppPackageNameToWhiteList(String packageName) {
        return false;
    }

    public boolean addAppPackageNameToWhiteList(String packageName, boolean defaultBlackList) {
        return false;
    }

    public boolean addHomeShortcut(String packageName, String homePackageName) {
        return false;
    }

    public boolean deleteHomeShortcut(String packageName, String homePackageName) {
        return false;
    }

    public List<ComponentName> getHomeShortcuts(String homePackageName, boolean includeHotseat) {
        return Collections.emptyList();
    }

    public boolean addPackagesToClearCacheBlackList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToClearCacheWhiteList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToClearDataBlackList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToClearDataWhiteList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToDisableClipboardBlackList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToDisableClipboardWhiteList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToDisableUpdateBlackList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToDisableUpdateWhiteList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToForceStopBlackList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToForceStopWhiteList(List<String> packages) {
        return false;
    }

    public boolean addPackagesToNotificationBlackList(List<String> packages) {
        return false;
    }

    public boolean removePackagesFromNotificationBlackList(List<String> packages) {
        return false;
    }

    public List<String> getPackagesFromNotificationBlackList() {
        return Collections.emptyList();
    }

    public boolean clearAppPackageNameFromList() {
        return false;
    }

    public boolean clearPackagesFromForceStopList() {
        return false;
    }

    public int getApplicationNotificationMode() {
        return -1;
    }

    public boolean setApplicationNotificationMode(int mode) {
        return false;
    }

    public boolean getApplicationStateEnabled(String packageName) {
        return false;
    }

    public String[] getApplicationStateList(boolean state) {
        return new String[0];
    }

    public String[] setApplicationStateList(String[] packages, boolean state) {
        return new String[0];
    }

    public boolean getApplicationUninstallationEnabled(String packageName) {
        return false;
    }

    public boolean setApplicationUninstallationDisabled(String packageName) {
        return false;
    }

    public boolean setApplicationUninstallationEnabled(String packageName) {
        return false;
    }

    public int getApplicationVersionCode(String packageName) {
        return 0;
    }

    public String[] getInstalledApplicationsIDList() {
        return new String[0];
    }

    public boolean installApplication(String apkPath, boolean installOnSdCard) {
        return false;
    }

    public boolean updateApplication(String apkPath) {
        return false;
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        return false;
    }

    public boolean isApplicationInstalled(String packageName) {
        return false;
    }

    public boolean setDisableApplication(String packageName) {
        return false;
    }

    public boolean setEnableApplication(String packageName) {
        return false;
    }

    public boolean startApp(String packageName, String className) {
        return false;
    }

    public boolean stopApp(String packageName) {
        return false;
    }

    public boolean wipeApplicationData(String packageName) {
        return false;
    }
}
