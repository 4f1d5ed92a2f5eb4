/*
 * Checks the server uploads that WorkerManager queues: device details, the installed app list,
 * status and housekeeping calls, and cloud log lines. Each test queues work, runs it and then
 * inspects the request paths the test server recorded. The assertions pin down the URL layout of
 * each call, including where the token sits and how values are percent-encoded.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.workers.WebLoggingService;
import com.pelbera.novadpc.ui.main.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class ReportsTest extends AppTestCase {

    /**
     * Every call here needs a login token, and the paths are expected to end with "tok".
     */
    @Before
    public void loggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
    }

    @Test
    public void systemInfoCarriesTheDeviceValuesAndTheProfileCounter() {
        // The stored profile counter must appear as the second-to-last path segment, just before
        // the token.
        SPreferences.setInt(context, "profile_counter", 5);

        WorkerManager.updateSystemInfo(context);
        runWork();

        String path = paths().stream().filter(p -> p.startsWith("/api/v1/setdevicedetails/")).findFirst().get();
        // The path is passed as the assertion message so that a failure shows the whole URL.
        assertTrue(path, path.contains("/1.0/") && path.contains("/robolectric/") && path.endsWith("/5/tok"));
    }

    @Test
    public void installedAppsGoUpInBatchesOfTwentyWithTheirTargetSdk() {
        PackageInfo legacy = new PackageInfo();
        legacy.packageName = "com.example.legacy";
        legacy.applicationInfo = new ApplicationInfo();
        legacy.applicationInfo.packageName = legacy.packageName;
        legacy.applicationInfo.targetSdkVersion = 23;
        shadowOf(context.getPackageManager()).installPackage(legacy);
        installLauncherApp(legacy.packageName);
        // These 25 installs plus this app's own launcher entry make the 26 apps counted below.
        // With batches of twenty, that is two uploads of 20 and 6.
        for (int i = 0; i < 24; i++) installLauncherApp("com.example.app" + i);

        WorkerManager.updatePackageList(context);
        runWork();

        List<String> uploads = paths().stream().filter(p -> p.startsWith("/api/v1/setdeviceapplication/")).collect(Collectors.toList());
        assertEquals(2, uploads.size());
        int apps = 0;
        // Each app object holds "package_name" once, so splitting on it and subtracting one counts
        // the apps in a batch.
        for (String upload : uploads) apps += upload.split("package_name").length - 1;
        assertEquals(26, apps);
        assertTrue(uploads.get(0).endsWith("/tok"));
        // The regex ties targetSDK 23 to the legacy package inside the same JSON object, because
        // [^}]* cannot cross into the next entry.
        assertTrue(String.join("", uploads).matches(".*\"package_name\":\"com.example.legacy\",[^}]*\"targetSDK\":23[,}].*"));
    }

    @Test
    public void anEmptyAppListStillEndsTheUpload() throws Exception {
        // Disabling this app's own launcher activity leaves no launchable apps at all, since no
        // other apps are installed in this test.
        context.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(context, LaunchActivity.class),
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        WorkerManager.updatePackageList(context);
        runWork();

        // With no work left in the RUNNING state, the upload chain is shown to finish even when
        // there is nothing to send.
        assertTrue(WorkManager.getInstance(context).getWorkInfos(androidx.work.WorkQuery.Builder
                .fromStates(java.util.Arrays.asList(WorkInfo.State.RUNNING)).build()).get().isEmpty());
        assertTrue(paths().stream().noneMatch(p -> p.startsWith("/api/v1/setdeviceapplication/")));
    }

    @Test
    public void statusAndHousekeepingCallsReachTheServer() {
        // The second filter contains a space, so the test checks encoding in the query string. The
        // unset third filter is still sent, with an empty value.
        SPreferences.setString(context, "sp_device_filter_1", "floor2");
        SPreferences.setString(context, "sp_device_filter_2", "Sales Team");
        SPreferences.setString(context, "FirebaseRegId", "fcm-1");

        WorkerManager.wipePackageList(context);
        WorkerManager.deviceFilter(context);
        WorkerManager.updateProvisionStatus(context, "Provisioned");
        WorkerManager.clearServerLogs(context);
        WorkerManager.updateFirebaseToken(context);
        WorkerManager.notifyEMMInstallApps(30, context);
        // The file name holds a space and a '#', and the folder holds slashes. All of them must be
        // percent-encoded, in the path and in the query.
        WorkerManager.updateDownloadFileStatus(context, "Safety Guide #2.pdf", "abc123", "/docs/");
        runWork();

        assertTrue(received("/api/v1/deletedeviceapplication/"));
        assertTrue(received("/api/v1/setdevicefiltersdetails/tok?device_filter1=floor2&device_filter2=Sales%20Team&device_filter3="));
        assertTrue(received("/api/v1/setdeviceprovisionstatus/Provisioned"));
        assertTrue(received("/api/v1/deleteLogs/tok/file"));
        assertTrue(received("/api/v1/setdevicefcmcode/fcm-1/tok"));
        assertTrue(received("/api/v1/installEMMApplication/tok"));
        assertTrue(received("/api/v1/updateDownloadedFile/tok/Safety%20Guide%20%232.pdf/abc123?folder_name=%2Fdocs%2F"));
    }

    @Test
    public void cloudLogGoesThroughTheWorkerAndTheService() {
        WorkerManager.logToCloud("Kiosk set/applied", "Ok");
        runWork();
        // The slash in the event name comes out as a hyphen, so it cannot split the path, and the
        // space is encoded as %20.
        assertTrue(received("/api/v1/setdevicelog/" + SERIAL + "/Kiosk%20set-applied/Ok/tok"));

        Robolectric.buildIntentService(WebLoggingService.class,
                new Intent(context, WebLoggingService.class).putExtra("CloudLog", "Boot")).create().handleIntent();
        // The service's request arrives asynchronously, so the test waits for it. With no status
        // extra given, "NA" is sent in its place.
        runUntil(() -> received("/setdevicelog/" + SERIAL + "/Boot/NA/tok"));
        assertTrue(received("/api/v1/setdevicelog/" + SERIAL + "/Boot/NA/tok"));
    }
}
