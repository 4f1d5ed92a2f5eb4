/*
 * Removes this app's management from the device: it leaves kiosk mode, restores the status bar,
 * uninstalls profile and companion apps, deletes the downloads subfolder and then removes itself.
 * uninstallProfileApps runs only the profile-app loop over the same saved JSON profile, without
 * the companion apps or the teardown steps.
 */
package com.pelbera.novadpc.newarchitecture.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.model.ApplicationsProfile;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.service.Device;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProvisionManager {

    /**
     * The steps run synchronously in this order. Only self-removal is deferred, so every earlier
     * uninstall and the folder deletion are requested first.
     */
    public static void unProvisionDevice(Context context) {
        WorkerManager.logToCloud("unProvisionDevice started", "ok");
        Device.getInstance().emergencyExitKiosk(context);
        Device.getInstance().hideStatusBar(false, context);
        Device.getInstance().setStatusBarText("", 0, 0, context);
        //uninstall only the apk applications from the saved profile, not system applications
        uninstallProfileAndCompanionApps(context);

        // The folder name is appended to the Downloads path directly, so Const.OSP_FOLDER_NAME
        // must carry its own leading separator.
        SysUtils.deleteFolder(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + Const.OSP_FOLDER_NAME);

        // Runs once after 1000 ms on a Timer thread: Device.uninstallSelf, then the system
        // uninstall screen for this package. FLAG_ACTIVITY_NEW_TASK is needed because the context
        // here need not be an activity.
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        Device.getInstance().uninstallSelf(context);
                        //launch apk package manager to delete the application
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(uninstallIntent);
                    }
                },
                1000
        );
    }

    /**
     * Uninstalls the profile apps whose file name has an "apk" extension, then the launcher and
     * browser. A missing or unparseable profile throws, and the catch skips only the profile apps.
     */
    private static void uninstallProfileAndCompanionApps(Context context) {
        String profileData = SPreferences.getString(context, "saved_application_profile");
        try {
            //converting jsonstring to java Object
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ApplicationsProfile>>() {}.getType();
            List<ApplicationsProfile> applications_profile = gson.fromJson(profileData, listType);

            for (int i = 0; i < applications_profile.size(); i++) {
                ApplicationsProfile applicationProfile = applications_profile.get(i);

                // The extension test uses contains, so any extension with "apk" inside it matches,
                // not only an exact "apk".
                if (SysUtils.getFileExtension(applicationProfile.application_name).contains("apk")) {
                    Device.getInstance().uninstallApplication(applicationProfile.application_package, false, context);
                }
            }
        } catch (Exception e) {
        }
        Device.getInstance().uninstallApplication("com.lorritor.sec.novalauncher",false, context);
        Device.getInstance().uninstallApplication("com.lorritor.sec.novabrowser",false,context);

    }

    /**
     * Same loop as the teardown version. Gson returns null for a missing profile string, so size()
     * throws and the catch ends the method silently. A failure in any single uninstall ends it the
     * same way and skips the apps after it.
     */
    public static void uninstallProfileApps(Context context) {
        String profileData = SPreferences.getString(context, "saved_application_profile");
        try {
            //converting jsonstring to java Object
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ApplicationsProfile>>() {}.getType();
            List<ApplicationsProfile> applications_profile = gson.fromJson(profileData, listType);

            for (int i = 0; i < applications_profile.size(); i++) {
                ApplicationsProfile applicationProfile = applications_profile.get(i);

                if (SysUtils.getFileExtension(applicationProfile.application_name).contains("apk")) {
                    Device.getInstance().uninstallApplication(applicationProfile.application_package, false, context);
                }
            }
        } catch (Exception e) {
        }

    }
}
