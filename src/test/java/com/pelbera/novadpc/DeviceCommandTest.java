/*
 * Checks how the app handles the server's last-command reply. Each test serves a
 * getDeviceLastCommand body, triggers the push-notification path through WorkerManager, drains the
 * work, and then inspects server requests or device state. A status of "1" runs the command named
 * in data and acknowledges it with resetDeviceLastCommand; status "0" does neither. The commands
 * covered are lock, refresh, wipe, factoryreset, kiosk, deviceMessage and un-enroll.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.MessageDialogActivity;

import org.junit.Before;
import org.junit.Test;

public class DeviceCommandTest extends AppTestCase {


    /**
     * The serial is registered so a token-less run can authenticate. No token is stored here;
     * tests that need one set it themselves.
     */
    @Before
    public void ownedAndRegistered() {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
    }

    /**
     * Serves the command with status, data and responseMessage all as strings, sends the push
     * command, then runs every queued one-time work item.
     */
    private void command(String status, String data, String message) throws Exception {
        serve("getDeviceLastCommand", "{\"status\":\"" + status + "\",\"data\":\"" + data + "\",\"responseMessage\":\"" + message + "\"}");
        WorkerManager.pushNotificationCommand(context);
        runWork();
    }

    @Test
    public void withoutATokenTheCommandLogsInFirstAndLockIsAcknowledgedAndRun() throws Exception {
        // With no token stored, the flow must call authenticate with the serial before it can
        // fetch the command.
        command("1", "lock", "");

        assertTrue(received("/api/v1/authenticate/" + SERIAL));
        assertTrue(received("/api/v1/getDeviceLastCommand/"));
        assertTrue(received("/api/v1/resetDeviceLastCommand/"));
        assertTrue(context.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void aStatusWithoutOneRunsNothingAndResetsNothing() throws Exception {
        // A stored token keeps login out of the picture, so only the status check decides the
        // outcome.
        TokenManager.setToken("tok", context);
        command("0", "lock", "");

        assertTrue(received("/api/v1/getDeviceLastCommand/"));
        assertFalse(received("/api/v1/resetDeviceLastCommand/"));
        assertFalse(context.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void refreshStartsTheFullSync() throws Exception {
        // runWork is not used here. Instead the test waits for the acknowledgement and then
        // deletes the served command, so any later command fetch during the sync finds no refresh
        // to run again.
        serve("getDeviceLastCommand", "{\"status\":\"1\",\"data\":\"refresh\",\"responseMessage\":\"\"}");
        WorkerManager.pushNotificationCommand(context);
        runUntil(() -> received("/api/v1/resetDeviceLastCommand/"));
        java.nio.file.Files.delete(data.resolve("getDeviceLastCommand.json"));
        runWork();

        // The disabled-applications fetch and the filters upload together show that the full sync
        // ran after the refresh.
        assertTrue(received("/api/v1/deviceprofiledisabledapplications/"));
        assertTrue(received("/api/v1/setdevicefiltersdetails/"));
    }

    @Test
    public void wipeDeletesTheServersAppList() throws Exception {
        command("1", "wipe", "");

        // The list of request paths is the failure message, so a failing run shows everything that
        // was sent.
        assertTrue(paths().toString(), received("/api/v1/deletedeviceapplication/"));
    }

    @Test
    public void factoryResetWipesTheDevice() throws Exception {
        command("1", "factoryreset", "");

        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void kioskCommandIsTheEmergencyExit() throws Exception {
        // The kiosk command's effect is checked as hidden state on these two packages, so both are
        // installed first.
        for (String pkg : new String[]{"com.lorritor.sec.novabrowser", "com.lorritor.sec.novalauncher"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        command("1", "kiosk", "");

        assertTrue(dpm.isApplicationHidden(admin, "com.lorritor.sec.novabrowser"));
        assertTrue(dpm.isApplicationHidden(admin, "com.lorritor.sec.novalauncher"));
    }

    @Test
    public void deviceMessageOpensTheMessageDialog() throws Exception {
        command("1", "deviceMessage", "Please return the tablet");

        // The dialog is the next activity started on the application, and it carries the served
        // responseMessage under "message".
        Intent dialog = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MessageDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Please return the tablet", dialog.getStringExtra("message"));
    }

    @Test
    public void unEnrollGivesUpTheDeviceAndUninstallsTheApp() throws Exception {
        command("1", "un-enroll", "");
        // A one-element array lets the lambda keep the intent it found. runUntil keeps the main
        // looper running for up to ten seconds, because the delete screen may start after the
        // queued work has finished.
        Intent[] uninstall = new Intent[1];
        runUntil(() -> (uninstall[0] = shadowOf((Application) context).getNextStartedActivity()) != null);

        // Un-enroll both opens the system delete screen for this app's own package and asks the
        // package installer to uninstall it.
        assertEquals(Intent.ACTION_DELETE, uninstall[0].getAction());
        assertEquals("package:" + context.getPackageName(), uninstall[0].getDataString());
        assertTrue(uninstallRequested(context.getPackageName()));
    }
}
