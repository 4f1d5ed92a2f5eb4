/*
 * Applies the kiosk mode saved in preferences. setKiosk first publishes the browser, password and
 * wallpaper settings to a content provider and broadcasts a refresh, then dispatches on kiosk_type
 * to the Device singleton. Browser and dashboard modes are skipped when their own package already
 * resolves as the home activity. Single-app mode picks its Device call by whether the app is a
 * preferred home activity.
 */
package com.pelbera.novadpc.newarchitecture.managers;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.provider.KioskContract;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.PackageHelper;

import java.util.ArrayList;
import java.util.List;

public class KioskManager {

    /**
     * Returns the package of the activity that resolves the HOME intent, or an empty string when
     * resolution fails, including when it returns null.
     */
    private static String getCurrentLauncherPackage(Context context) {
        String launcher = "";
        try{
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            launcher = context.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        }
        catch (Exception e){}
        return launcher;
    }

    /**
     * True only if packName owns a preferred activity registered for the MAIN/HOME filter. The
     * null package argument asks for the preferred activities of every package.
     */
    static boolean isMyLauncherDefault(String packName, Context context){
        boolean isDefault = false;

        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = context.getPackageManager();
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (packName.equals(activity.getPackageName())) {
                isDefault = true;
                break;
            }
        }
        return isDefault;
    }

    /**
     * Synchronized so that two calls cannot interleave provider writes and Device mode changes.
     * Settings are published on every call, even when no mode change follows. An unrecognized
     * kiosk_type changes no mode.
     */
    public static synchronized void setKiosk(Context context) {

        int kioskType = SPreferences.getInt(context,"kiosk_type");

        String browserKiosk = SPreferences.getString(context,"browser_kiosk");
        String kioskPassword = SPreferences.getString(context,"kiosk_password");
        String registrationPassword = SPreferences.getString(context,"registration_password");
        String wallpaperName = SPreferences.getString(context,"wallpaper_name");

        settingsToContentProvider(context,browserKiosk,kioskPassword,registrationPassword,wallpaperName);

        String defaultLauncher = getCurrentLauncherPackage(context);

        if(kioskType == Const.KIOSK_NONE)   {
            Device.getInstance().exitKiosk(kioskPassword, context);
        }
        else if(kioskType == Const.KIOSK_SINGLE_APP) {
            String singleApp = SPreferences.getString(context,"single_app_kiosk");
            // An uninstalled app ends the call after the settings were already written, leaving
            // the current mode in place.
            if (!PackageHelper.isPackageInstalled(singleApp, context)) {
                return;
            }
            // setSingleAppKioskWrapper is used when the app is not a preferred home activity;
            // otherwise setSingleAppKiosk is called directly.
            if (!isMyLauncherDefault(singleApp, context) ) {
                Device.getInstance().setSingleAppKioskWrapper(singleApp, kioskPassword, context);
            }
            else{
                Device.getInstance().setSingleAppKiosk(singleApp, kioskPassword, context);
            }
        }
        else if(kioskType == Const.KIOSK_BROWSER) {
            // Compared with the current home package so that a browser kiosk already in effect is
            // not set again.
            if (!defaultLauncher.contentEquals("com.lorritor.sec.novabrowser")) {
                Device.getInstance().setBrowserKiosk(kioskPassword, context);
            }
        }
        else if(kioskType == Const.KIOSK_DASHBOARD) {
            // Same check for the dashboard. After switching, a broadcast tells the dashboard to
            // refresh its UI.
            if (!defaultLauncher.contentEquals("com.lorritor.sec.novalauncher")) {
                    Device.getInstance().setDashboardKiosk(kioskPassword, context);
                    //notify the dashboard that the kiosk type changed
                    Intent intent = new Intent("gemm.nova.dashboard.UPDATE_UI");
                    context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Delete then insert keeps a single settings row. The wallpaper is stored as a fixed folder
     * plus the name, e.g. "bg.png" gives "/ospfiles/bg.png", and a null name gives
     * "/ospfiles/null". The broadcast is sent after the insert so that receivers read the new row.
     */
    private static void settingsToContentProvider(Context context, String homePage, String kioskPassword, String registrationPassword, String wallpaperName) {

        //remove older browser parameters from content provider
        context.getContentResolver().delete(KioskContract.BrowserEntry.CONTENT_URI,null,null);

        ContentValues values = new ContentValues();
        values.put("homePage", homePage);
        values.put("kioskPassword", kioskPassword);
        values.put("regPassword", registrationPassword);
        values.put("wallpaper", "/ospfiles/"+wallpaperName);

        context.getContentResolver().insert(KioskContract.BrowserEntry.CONTENT_URI, values);

        //send refresh data to browser
        Intent intent = new Intent("gemm.nova.browser.BROWSER_UPDATE");
        context.sendBroadcast(intent);
    }

    /**
     * Stores the password when it differs from the one already saved. Null or empty input is
     * ignored.
     */
    public static void manageKioskPassword(String pass, Context context) {
        String oldPassword = SPreferences.getString(context,"kiosk_password");
        if(pass != null && !pass.isEmpty()){
            if(!pass.contentEquals(oldPassword))
                SPreferences.setString(context, "kiosk_password", pass);
        }
    }
}
