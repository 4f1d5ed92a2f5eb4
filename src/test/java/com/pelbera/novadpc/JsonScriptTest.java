/*
 * Runs JsonScriptWorker against a served getProfileJsonData response and checks its file and app
 * actions. runScript wraps the given JSON members in a data object, serves it, enqueues the worker
 * once and runs the work. Each test therefore lays out files or installs apps first, then runs one
 * script, then inspects the result. Script paths are written with a leading slash and resolve
 * under external storage; one test checks that paths climbing out with .. leave files outside
 * storage as they were.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.workers.JsonScriptWorker;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JsonScriptTest extends AppTestCase {

    private File storage;

    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates the parent folders first, then writes the text, replacing any existing file, and
     * returns the file.
     */
    private File file(String path, String text) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private void runScript(String data) throws Exception {
        // The members become the content of data, e.g. "A":[] is served as {"data":{"A":[]}}.
        serve("getProfileJsonData", "{\"data\":{" + data + "}}");
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(JsonScriptWorker.class));
        runWork();
    }

    @Test
    public void filesAndFoldersAreCopiedDeletedAndUnzippedInsideExternalStorage() throws Exception {
        file("inbox/a.txt", "A");
        file("album/p1.txt", "P1");
        File stale = file("old/stale.txt", "S");
        // getParentFile gives the olddir folder itself, so the delete check covers the folder and
        // not only its file.
        File staleDir = file("olddir/x.txt", "X").getParentFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("R".getBytes());
            zip.closeEntry();
            // a file in a folder that has no entry of its own, as most archivers write it
            zip.putNextEntry(new ZipEntry("docs/guide.txt"));
            zip.write("G".getBytes());
            zip.closeEntry();
        }

        runScript("\"CopyFiles\":[{\"from\":\"/inbox/a.txt\",\"to\":\"/outbox/a.txt\"}],"
                + "\"CopyFolders\":[{\"from\":\"/album\",\"to\":\"/album2\"}],"
                + "\"DeleteFilePaths\":[{\"filename\":\"/old/stale.txt\"}],"
                + "\"DeleteFolderPaths\":[{\"folderpath\":\"/olddir\"}],"
                + "\"Unzip\":[{\"source\":\"/pack.zip\",\"destination\":\"/unpacked/\"}]");

        assertEquals("A", new String(Files.readAllBytes(new File(storage, "outbox/a.txt").toPath())));
        assertEquals("P1", new String(Files.readAllBytes(new File(storage, "album2/p1.txt").toPath())));
        assertFalse(stale.exists());
        assertFalse(staleDir.exists());
        assertEquals("R", new String(Files.readAllBytes(new File(storage, "unpacked/readme.txt").toPath())));
        // The docs folder has to be created from the entry name alone, since the archive holds no
        // separate folder entry.
        assertEquals("G", new String(Files.readAllBytes(new File(storage, "unpacked/docs/guide.txt").toPath())));
    }

    @Test
    public void pathsThatLeaveExternalStorageAreRefused() throws Exception {
        // The file sits beside the storage folder, so /../outside.txt under storage names exactly
        // this file.
        File outside = new File(storage.getParentFile(), "outside.txt");
        Files.write(outside.toPath(), "O".getBytes());
        file("inbox/a.txt", "A");

        runScript("\"CopyFiles\":[{\"from\":\"/inbox/a.txt\",\"to\":\"/../copied.txt\"}],"
                + "\"DeleteFilePaths\":[{\"filename\":\"/../outside.txt\"}]");

        assertTrue(outside.exists());
        // Neither the refused delete nor the refused copy may touch anything next to storage.
        assertFalse(new File(storage.getParentFile(), "copied.txt").exists());
    }

    @Test
    public void appsAreStartedStoppedAndUninstalled() throws Exception {
        installLauncherApp("com.example.viewer");
        installLauncherApp("com.example.player");

        runScript("\"StartApps\":[{\"packageName\":\"com.example.viewer\"}],"
                + "\"StopApps\":[{\"packageName\":\"com.example.player\"}],"
                + "\"WipeApps\":[{\"packageName\":\"com.example.player\"}],"
                + "\"UninstallApps\":[{\"packageName\":\"com.example.old\"}]");

        Intent started = shadowOf((Application) context).getNextStartedActivity();
        // The viewer must be started through its Main activity component.
        assertEquals(new ComponentName("com.example.viewer", "com.example.viewer.Main"), started.getComponent());
        // The player must have been hidden at some point and be visible again at the end.
        assertTrue(shadowOf(dpm).wasPackageEverHidden("com.example.player"));
        assertFalse(dpm.isApplicationHidden(admin, "com.example.player"));
        // com.example.old is never installed, yet an uninstall request for it is still expected.
        assertTrue(uninstallRequested("com.example.old"));
    }
}
