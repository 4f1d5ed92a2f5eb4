/*
 * Places a newly seen package either on the dashboard or among the ordinary installed apps. The
 * placement comes from the kiosk profile list saved as JSON under "saved_kiosk_profile". A
 * matching entry with status "1" and type 2 is added to the dashboard at its priority, row and
 * column. A package with no matching entry is recorded through InstalledAppsPref and SysUtils.
 * removeAppdetails takes a package off favorites and off the dashboard.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.ContentManager;
import com.pelbera.novadpc.newarchitecture.model.KioskProfile;

import java.lang.reflect.Type;
import java.util.List;

public class KioskUtils {



    /**
     * This is the fallback path. It runs only when no kiosk entry names the package.
     */
    private static void addAppdetails(String packageName, Context context){

        new InstalledAppsPref().addPackage(context, packageName);
        SysUtils.addInstalledApps(context);
    }

    public static void removeAppdetails(String packageName, Context context) {
        new InstalledAppsPref().removeFavorite(context, packageName);
        ContentManager.removeUrlToDashboard(packageName, context);
    }

    /**
     * Only a matching entry with status exactly "1" and browser type 2 reaches the dashboard. Any
     * other matched entry adds nothing. It still counts as a match, so the package is not recorded
     * as an ordinary app either.
     */
    private static void addKioskItemsToProviderHummingBird(KioskProfile model, Context context) {


        Logger.i("App install  " + model.kiosk_name + " ROW " + model.kiosk_browser_row + " Column " + model.kiosk_browser_column + " Type "
                + model.kiosk_browser_type + " Status " + model.dashboard_kiosk_status+ "priority"+model.kiosk_browser_priority);

        try {
            if (model.dashboard_kiosk_status.contentEquals("1")) {

               if (model.kiosk_browser_type == 2) {

                    ContentManager.addAppToDashboard(model.kiosk_browser_priority, model.kiosk_browser_row, model.kiosk_browser_column, model.kiosk_name
                            ,context);


                }

            }


        } catch (Exception e) {
            Logger.i("Exception in Add play store app to its page ");

        }

    }

    /**
     * Failures are logged and swallowed. If no profile JSON is saved, Gson returns null and the
     * package is recorded as an ordinary app.
     */
    public static void checkAndAdd(String pkgName, Context context)
    {
        try {


            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type. Gson then builds
            // KioskProfile objects rather than maps.
            Type typeKiosk = new TypeToken<List<KioskProfile>>() {}.getType();

            String savedString = SPreferences.getString(context,"saved_kiosk_profile");
            // Malformed JSON makes Gson throw. The outer catch swallows that, so the package is
            // then neither placed nor recorded.
            List<KioskProfile> kioskProfiles = gson.fromJson(savedString, typeKiosk);

            boolean isPlayStoreApp = false;

            // Incomplete entries are skipped; the search ends at the matching entry.
            for (int i = 0; kioskProfiles != null && i < kioskProfiles.size(); i++) {


                KioskProfile model = kioskProfiles.get(i);

                // an incomplete entry is skipped
                if (model == null) {
                    continue;
                }
                String app_name = model.kiosk_name;
                if (app_name == null || model.dashboard_kiosk_status == null) {
                    continue;
                }
                // contentEquals compares characters exactly, so the case must match. A null
                // pkgName throws here and lands in the outer catch.
                if (pkgName.contentEquals(app_name)) {

                    addKioskItemsToProviderHummingBird(model, context);
                    // The flag is set for any matched entry, including one the dashboard step
                    // ignored.
                    isPlayStoreApp = true;
                    break;
                }
            }

            // This is reached when no entry matched.
            if (isPlayStoreApp == false) {
                addAppdetails(pkgName, context);
            }
        }catch (Exception e){
            Logger.i("Exception in Add apps");
        }

    }
}
