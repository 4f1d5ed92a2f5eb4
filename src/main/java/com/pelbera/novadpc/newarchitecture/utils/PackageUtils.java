/*
 * Reads package facts from the platform package manager and uses them to install or update an APK
 * bundled in the app's assets through Device. installAPKFromAsset copies the asset into the cache
 * directory and reads the copy's package name and version code with the archive helpers. It
 * compares them with the installed app via isPackageExisted and getVersionCode, then installs,
 * updates or does nothing, and deletes the copy. logToFile and getAppInstallDate are standalone
 * helpers that return a flag or text instead of throwing.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import com.pelbera.novadpc.service.Device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PackageUtils {

    /**
     * Appends one line per call, prefixed by a timestamp such as 05_14_03_09_12 (day, hour,
     * minute, second, milliseconds), and creates the file on first use; any IOException yields
     * false.
     */
    public static boolean logToFile(String data) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd_HH_mm_ss_SS");

            Date date = new Date();
            File log = new File("/sdcard/samsungservice.txt");
            if (!log.exists()) {

                log.createNewFile();
            }
            // Passing true opens the writer in append mode, so earlier lines stay in the file.
            FileWriter fw = new FileWriter(log.getAbsoluteFile(), true);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(formatter.format(date) + " : " + data + "\n");
            bw.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the empty string when the archive cannot be parsed, because a null PackageInfo
     * throws inside the try and control falls through to the default.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        String name = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            return info.packageName;
        } catch (Exception e) {

        }

        return name;
    }

    /**
     * Returns -1 for an unreadable archive, and the version comparison in installAPKFromAsset
     * never treats -1 as newer.
     */
    public static int getApkVersionCode(Context context, String apkPath) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            return info.versionCode;
        } catch (Exception e) {

        }

        return -1;
    }

    /**
     * Formats the first install time with two spaces between date and time; a null, empty or
     * unknown package name yields the fixed placeholder text instead.
     */
    public static String getAppInstallDate(Context ctx, String packageName) {


        try {
            if (packageName != null && !packageName.isEmpty()) {
                long installed = ctx.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
                String dateFormatted = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(installed));
                return dateFormatted;
            }
        } catch (Exception e) {

        }
        return "00-00-00 0:0:0";
    }

    /**
     * Only a missing package maps to -1; other exceptions reach the caller.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Returns false whichever path runs, so success must be judged from the installed package and
     * not from the result; a missing asset or a failed copy is swallowed by the outer catch.
     */
    public static boolean installAPKFromAsset(String apkFileName, Context context) {

        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;

        //create a file to write APK data
        File file = new File(context.getCacheDir(), apkFileName);
        String file_path = file.getAbsolutePath();
        try {
            in = assetManager.open(apkFileName);
            // The copy keeps the asset's file name, so calls with the same name overwrite one
            // cache file.
            out = new FileOutputStream(file_path);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            //write the output file
            out.flush();
            // Both streams are closed before parsing because getPackageArchiveInfo and the install
            // calls need the complete archive on disk.
            out.close();
            out = null;

            // Install errors are caught here so that the cached copy is still deleted afterwards.
            try {
                String packageName = getApkPackageName(context, file_path);

                Device.getInstance().setEnableApplication(packageName, context);

                if (isPackageExisted(context, packageName)) {
                    int bundledVersion = getApkVersionCode(context, file_path);
                    int installedVersion = getVersionCode(context, packageName);

                    // Example: a bundled 12 against an installed 10 triggers an update. Equal
                    // versions, or a bundled -1 from an unreadable copy, leave the installed app
                    // alone.
                    if (bundledVersion > installedVersion) {
                        Device.getInstance().updateApplication(file_path, context);
                    }
                } else {
                    Device.getInstance().installApplication(file_path, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (file.exists())
                file.delete();


        } catch (Exception e) {

        }
        return false;
    }

    /**
     * GET_META_DATA only asks for extra metadata; any exception counts as not installed.
     */
    public static boolean isPackageExisted(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
