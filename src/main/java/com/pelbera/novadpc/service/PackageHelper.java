/*
 * Static helpers that install, uninstall, query and launch packages through the platform
 * PackageManager and PackageInstaller. After an install is committed, a KioskProfileWorker run is
 * queued through WorkManager. Apart from createIntentSender, each method catches all exceptions,
 * reporting failure only through an empty, false or null result, or not at all.
 */
package com.pelbera.novadpc.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.workers.KioskProfileWorker;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class PackageHelper {
    private static final String ACTION_INSTALL_COMPLETE = "";

    /**
     * Builds the status receiver for a session commit. Using the session id as the request code
     * gives concurrent sessions distinct PendingIntents instead of one shared one.
     */
    private static IntentSender createIntentSender(Context context, int sessionId) {
        Intent intent = new Intent(ACTION_INSTALL_COMPLETE);
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context, sessionId, intent, 0);
        return pendingIntent.getIntentSender();
    }

    /**
     * Returns the class name from the package's launch intent, or an empty string when there is no
     * launch intent, it has no component, or the lookup throws.
     */
    private static String getMainActivity(String packagename, Context context) {
        try {
            String mainActivity = "";
            Intent mainActivityIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
            if (mainActivityIntent != null) {
                if (mainActivityIntent.getComponent() != null) {
                    mainActivity = mainActivityIntent.getComponent().getClassName();
                }
            }
            return mainActivity;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Streams the APK into one session entry in 64 KiB chunks, fsyncs, closes both streams and
     * then commits. The commit only starts the install, so its outcome arrives later through the
     * IntentSender, not here. The stream in is closed here only when copying succeeds.
     */
    static void installPackage(Context context, InputStream in, String packageName) {

        try {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageName);
            int sessionId = packageInstaller.createSession(params);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            // Offset 0 and length -1 open one entry named COSU whose size is not known in advance.
            OutputStream out = session.openWrite("COSU", 0, -1);
            byte[] buffer = new byte[65536];
            int c;
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // fsync comes before close so the written bytes are persisted in the session before
            // commit.
            session.fsync(out);
            in.close();
            out.close();

            session.commit(createIntentSender(context, sessionId));

            // Start the worker that loads the configured kiosk profile.
            SPreferences.setString(context, "saved_kiosk_profile", "");
            // The worker is delayed ten seconds and queued under a unique name with REPLACE, so
            // repeated installs keep only the latest pending request.
            OneTimeWorkRequest kiosk_profile_worker = new OneTimeWorkRequest.Builder(KioskProfileWorker.class)
                    .addTag("Kiosk Profile Worker")
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork("Kiosk Profile Worker", ExistingWorkPolicy.REPLACE, kiosk_profile_worker);
        } catch (Exception e) {
        }
    }

    /**
     * Only whether getPackageInfo throws matters here: any exception, not only
     * NameNotFoundException, yields false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a null path, a null context, an archive the package manager cannot parse,
     * or any exception.
     */
    public static PackageInfo getPackageInfoByAPK(String apk, Context context) {
        PackageInfo retval = null;

        if (apk == null) {
            return null;
        }

        try {
            if (context == null) {
                return null;
            }

            PackageManager pm = context.getPackageManager();
            retval = pm.getPackageArchiveInfo(apk, 0);
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * The result of the uninstall request goes to a PendingIntent that starts context's own class
     * as an activity. Errors are swallowed.
     */
    public static void uninstallApplication(String apkPackageName, Context context) {
        try {
            Intent intent = new Intent(context, context.getClass());
            PendingIntent sender = PendingIntent.getActivity(
                    context, 0, intent, 0);
            PackageManager pm = context.getPackageManager();

            PackageInstaller mPackageInstaller = pm.getPackageInstaller();
            mPackageInstaller.uninstall(apkPackageName, sender.getIntentSender());
        } catch (Exception er) {
        }
    }

    public static void startApp(String packageName, Context context) {
        try {
            //Create Intent
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // An empty class name from getMainActivity still builds a ComponentName. Any failure
            // to start is swallowed below.
            i.setComponent(new ComponentName(packageName, PackageHelper.getMainActivity(packageName, context)));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }
    public static void startAppWrapper(String packageName, Context context) {
        try {
            //Create Intent
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts a fixed launcher package instead of packageName, and passes packageName to it
            // as the HOME_APP_PACKAGE_NAME extra.
            i.setComponent(new ComponentName("com.lorritor.sec.singlekiosk", PackageHelper.getMainActivity("com.lorritor.sec.singlekiosk", context)));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("HOME_APP_PACKAGE_NAME",packageName);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }
}
