/*
 * Gathers stateless helpers over files, URLs, packages, device settings, the battery, network
 * interfaces and stored preferences, plus the words the server uses for lock-screen qualities and
 * permissions. Each method works from its arguments and platform calls alone. Most lookups fall
 * back to fixed values instead of throwing. The last three methods read stored preferences or pass
 * work to the worker manager.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class SysUtils {

    /**
     * The lock-screen qualities that the server names, as DeviceProfileWorker switches on them.
     */
    public static final String[] passwordQualityArray = {"numeric", "complex", "numeric complex",
            "alphabetic", "alphanumeric", "something", "unspecified"};
    public static final String[] runtimePermissionGrant = {"granted", "denied", "default"};
    public static final String[] runtimePermissionPolicy = {"auto grant", "prompt", "auto deny"};

    /**
     * The extension after the last dot, or "" when the name has none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // For "backup.tar.gz" the last dot gives "gz"; a name such as "README" gives "", and so
        // does a name ending in a dot.
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Deletes the folder and everything below it.
     */
    public static boolean deleteFolder(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        // listFiles is null for a plain file or an unreadable folder, and then only the file
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because a folder must be empty to be deleted; their results are
            // not checked, so the returned value reflects only the top-level deletion.
            for (File child : children) deleteRecursive(child);
        }
        return file.delete();
    }

    /**
     * The host of a URL without a leading "www.", used as a web tile's label.
     */
    public static String getBaseDomain(String url) {
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) return url;
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String getApplicationName(String packageName, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is labelled "Unknown" instead of failing.
            return "Unknown";
        }
    }

    public static int getNumericValuePasswordQuality(String quality) {
        // A null quality throws NullPointerException at the switch; any unmatched word,
        // "unspecified" included, maps to the unspecified quality.
        switch (quality) {
            case "numeric":
                return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
            case "complex":
                return DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
            case "numeric complex":
                return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX;
            case "alphabetic":
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
            case "alphanumeric":
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
            case "something":
                return DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
            default:
                return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        }
    }

    /**
     * Sets a manual screen brightness, 0 to 255.
     */
    public static void setScreenBrightness(int brightness, Context context) {
        // Manual mode is set first so that automatic adjustment does not override the stored
        // brightness; both writes need permission to change system settings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * The battery level in percent, from the sticky battery broadcast; -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        // With a null receiver, registerReceiver registers nothing and only returns the last
        // sticky battery broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to a percentage with integer division: level 45 of scale 100 gives
        // 45, and level 1 of scale 3 gives 33; a missing extra or a zero scale gives -1.
        return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package yields an empty version name.
            return "";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The Wi-Fi interface's hardware address, or "02:00:00:00:00:00" when it cannot be read.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read, matched without regard to case.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                // An interface without a readable hardware address stops the search and falls
                // through to the fixed return value.
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon, and a negative byte
                // formats as its unsigned value; bytes 0x0A and -1 give "0A:FF:", and the trim
                // below leaves "0A:FF".
                for (byte b : mac) sb.append(String.format("%02X:", b));
                if (sb.length() > 0) sb.setLength(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The first IPv4 address of a non-loopback interface, or "0.0.0.0".
     */
    public static String getLocalIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first match in enumeration order wins, so with several interfaces the
                    // reported IPv4 address depends on that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "0.0.0.0";
    }

    /**
     * The last fix that LocationCallback stored under "Location".
     */
    public static String getLocation(Context context) {
        // An empty string means no location has been stored.
        return SPreferences.getString(context, "Location");
    }

    /**
     * Reports the device's installed apps to the server after one is recorded.
     */
    public static void addInstalledApps(Context context) {
        WorkerManager.updatePackageList(context);
    }

    /**
     * Packages that the screen-lock policy never hides: the kiosk apps and the chosen home app.
     */
    public static ArrayList<String> getExclusionList(Context context) {
        ArrayList<String> exclusion = new ArrayList<>();
        exclusion.add(InterfaceConsts.BROWSER_KIOSK_PACKAGE_NAME);
        exclusion.add(InterfaceConsts.SINGLE_KIOSK_PACKAGE_NAME);
        exclusion.add(InterfaceConsts.DASHBOARD_PACKAGE_NAME);
        String homeApp = SPreferences.getString(context, "homeApp");
        // An absent home app reads as an empty string and is left out, so the list then holds only
        // the three fixed packages.
        if (!homeApp.isEmpty()) exclusion.add(homeApp);
        return exclusion;
    }
}
