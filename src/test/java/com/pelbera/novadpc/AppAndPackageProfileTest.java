/*
 * Runs the package-profile and app-profile workers against the test server on a device-owner,
 * logged-in device, then checks what they changed. The package test checks that the
 * disabled-applications list hides packages with status "1" and unhides those with "0". The app
 * test sets up installed packages and files in the public Downloads "mdmfiles" tree and serves an
 * application list. It then checks which downloads were queued, which files were deleted and which
 * uninstall was requested. Each test enqueues one worker and drains all work with runWork before
 * asserting.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.workers.AppProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.PackageProfileWorker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppAndPackageProfileTest extends AppTestCase {


    /**
     * Every test runs as device owner with a stored token, so the workers skip login. The token
     * "tok" is also the last segment of each expected download URL.
     */
    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
    }

    /**
     * Registers a package with only a name and a version code. The app worker compares that code
     * with the served application_version: 3 is below 5 and gets downloaded, while 7 does not.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Creates the parent folders but not the file, so each caller decides whether the file exists.
     */
    private File downloads(String path) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path);
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void packageStatusOneHidesAndZeroShows() throws Exception {
        install("com.example.chat", 1);
        install("com.example.maps", 1);
        // maps starts hidden, so status "0" has to actively unhide it rather than leave it alone.
        dpm.setApplicationHidden(admin, "com.example.maps", true);
        serve("deviceprofiledisabledapplications", "[{\"disabled_application_name\":\"com.example.chat\",\"disabled_application_status\":\"1\"},"
                + "{\"disabled_application_name\":\"com.example.maps\",\"disabled_application_status\":\"0\"}]");

        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(PackageProfileWorker.class));
        runWork();

        assertTrue(dpm.isApplicationHidden(admin, "com.example.chat"));
        assertFalse(dpm.isApplicationHidden(admin, "com.example.maps"));
    }

    @Test
    public void missingOrOldAppsAndChangedFilesAreDownloadedAndStatusZeroRemoves() throws Exception {
        install("com.example.old", 3);
        install("com.example.current", 7);
        File guide = downloads("mdmfiles/Documents/guide.pdf");
        Files.write(guide.toPath(), "old guide".getBytes());
        File same = downloads("mdmfiles/Documents/same.pdf");
        Files.write(same.toPath(), "same".getBytes());
        // The md5 is computed from the file itself, so the served hash matches and same.pdf counts
        // as unchanged.
        String sameMd5 = UsefulUtility.md5File(new FileInputStream(same));
        File retired = downloads("mdmfiles/notes.txt");
        Files.write(retired.toPath(), "notes".getBytes());
        File oldApk = downloads("mdmfiles/old.apk");
        Files.write(oldApk.toPath(), "old apk".getBytes());
        // The replace inserts folder_name as the first key of that one entry. This works because
        // app() builds each entry with a single opening brace.
        serve("deviceprofileapplications", "["
                + app("tool.apk", "com.example.tool", "5", null, 1) + ","
                + app("old.apk", "com.example.old", "5", null, 1).replace("{", "{\"folder_name\":\"apps\",") + ","
                + app("current.apk", "com.example.current", "5", null, 1) + ","
                + app("guide.pdf", "", "1", "00000000000000000000000000000000", 1) + ","
                + app("map.pdf", "", "1", null, 1).replace("{", "{\"folder_name\":\"maps\",") + ","
                + app("same.pdf", "", "1", sameMd5, 1) + ","
                + app("gone.apk", "com.example.gone", "1", null, 0) + ","
                + app("notes.txt", "", "1", null, 0) + "]");

        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(AppProfileWorker.class));
        runWork();

        ShadowDownloadManager downloads = shadowOf(context.getSystemService(DownloadManager.class));
        List<String> queued = new ArrayList<>();
        // Request ids are read from 0 up to the count, giving the queue order that the expected
        // list is compared against.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            queued.add(request.getUri() + " -> " + new File(request.getDestination().getPath()).getPath());
        }
        String base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // The queue holds tool.apk (not installed), old.apk (version 3 below 5), guide.pdf (hash
        // not matching its file) and map.pdf. An apk's folder_name is not used, since old.apk
        // still lands in mdmfiles, but map.pdf's folder "maps" becomes its directory. current.apk,
        // same.pdf and the two status-0 entries queue nothing.
        assertEquals(List.of(
                "https://devices.example/api/v1/getapplicationfile/tool.apk/tok -> " + base + "/mdmfiles/tool.apk",
                "https://devices.example/api/v1/getapplicationfile/old.apk/tok -> " + base + "/mdmfiles/old.apk",
                "https://devices.example/api/v1/getapplicationfile/guide.pdf/tok -> " + base + "/mdmfiles/Documents/guide.pdf",
                "https://devices.example/api/v1/getapplicationfile/map.pdf/tok -> " + base + "/maps/map.pdf"),
                queued);
        // The stale apk and the changed guide are deleted before their new copies are queued,
        // while the unchanged same.pdf is kept.
        assertFalse(oldApk.exists());
        assertTrue(new File(base, "maps").isDirectory());
        assertFalse(guide.exists());
        assertTrue(same.exists());
        // Status 0 requests an uninstall for an app entry and deletes a plain file entry from
        // mdmfiles.
        assertTrue(uninstallRequested("com.example.gone"));
        assertFalse(retired.exists());
    }

    /**
     * Builds one entry, using name for both display_name and application_name. A null md5 becomes
     * JSON null rather than a string, and status fills both application_status and
     * profile_application_status.
     */
    private static String app(String name, String pkg, String version, String md5, int status) {
        return "{\"display_name\":\"" + name + "\",\"application_name\":\"" + name + "\",\"application_package\":\"" + pkg
                + "\",\"application_version\":\"" + version + "\",\"application_md5\":" + (md5 == null ? "null" : "\"" + md5 + "\"")
                + ",\"application_status\":" + status + ",\"profile_application_status\":" + status + "}";
    }
}
