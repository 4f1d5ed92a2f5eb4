/*
 * Runs the device-profile worker as device owner with a token and checks how a served profile
 * changes the device. That covers user restrictions, radios, password quality and its prompt,
 * permission policy, periodic sync interval and volume. Further tests cover how the saved profile
 * is handled: a pull interval of 0 cancels the periodic sync, an identical profile is not applied
 * again, and a new profile_id removes the earlier profile's apps and files and triggers a new
 * login. Each run enqueues one DeviceProfileWorker and drains work through runWork.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.UserManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.workers.DeviceProfileWorker;
import com.pelbera.novadpc.ui.main.DialogActivity;

import androidx.work.OneTimeWorkRequest;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;

public class DeviceProfileTest extends AppTestCase {

    private UserManager userManager;

    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
        userManager = context.getSystemService(UserManager.class);
    }

    /**
     * Wraps the given userprofile fields in a one-element array with a fixed device_identifier and
     * the given profile_id. Callers pass the inner fields without braces.
     */
    private static String profile(int profileId, String userprofile) {
        return "[{\"device_identifier\":\"Front desk\",\"profile_id\":" + profileId + ",\"userprofile\":{" + userprofile + "}}]";
    }

    private void runDeviceProfile() {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(DeviceProfileWorker.class));
        runWork();
    }

    @Test
    public void userprofileFlagsBecomeRestrictionsAndSettings() throws Exception {
        // Bluetooth starts on and Wi-Fi off, so the assertions show that the profile flipped each
        // one.
        BluetoothAdapter.getDefaultAdapter().enable();
        context.getSystemService(WifiManager.class).setWifiEnabled(false);
        // The flags do not share one meaning. usb_debugging_status and unknown_source_status at
        // "0" add a restriction, while factory_reset_status and bluetooth_settings_menu_status at
        // "1" add one. bluetooth_status "1" ends with Bluetooth off, and wifi_status "0" ends with
        // Wi-Fi on.
        serve("deviceprofiledetails", profile(7, "\"wifi_status\":\"0\",\"usb_debugging_status\":\"0\",\"unknown_source_status\":\"0\","
                + "\"factory_reset_status\":\"1\",\"bluetooth_status\":\"1\",\"bluetooth_settings_menu_status\":\"1\","
                + "\"profile_dsc\":\"numeric\",\"profile_rppm\":\"auto grant\",\"profile_rpgs\":\"granted\","
                + "\"pull_interval\":\"30\",\"kiosk_type\":\"0\",\"volume_percentage\":\"40\""));

        runDeviceProfile();

        assertTrue(received("/api/v1/deviceprofiledetails/tok"));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_BLUETOOTH));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(context.getSystemService(WifiManager.class).isWifiEnabled());
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals("numeric", SPreferences.getString(context, "server_lock_screen_password_quality"));
        // Applying the numeric password quality also starts DialogActivity with the quality as
        // "type" and enable set to 1.
        Intent prompt = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("numeric", prompt.getStringExtra("type"));
        assertEquals(1, prompt.getIntExtra("enable", 0));
        assertEquals(DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT, dpm.getPermissionPolicy(admin));
        List<WorkInfo> periodic = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WorkerManager.PERIODIC_SYNC_TAG).get();
        assertEquals(1, periodic.size());
        // pull_interval is in minutes, so 30 becomes 30 * 60 * 1000 = 1,800,000 ms. The raw 30 is
        // kept as PREVIOUS_PULL_INTERVAL.
        assertEquals(30 * 60 * 1000L, periodic.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(30, SPreferences.getInt(context, "PREVIOUS_PULL_INTERVAL"));
        // volume_percentage 40 ends as index 6 on the music stream. The test pins that exact
        // index, so a change in how the percentage is scaled fails here.
        assertEquals(6, context.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aZeroPullIntervalCancelsThePeriodicSyncAndTheEarlierIntervalSchedulesItAgain() throws Exception {
        // The 30-minute profile runs first, so a previous interval is saved before 0 arrives.
        serve("deviceprofiledetails", profile(7, "\"pull_interval\":\"30\""));
        runDeviceProfile();
        serve("deviceprofiledetails", profile(7, "\"pull_interval\":\"0\""));
        runDeviceProfile();
        // A pull interval of 0 leaves no enqueued periodic sync instead of scheduling one with a
        // zero period.
        assertFalse(periodicSyncEnqueued());

        serve("deviceprofiledetails", profile(7, "\"pull_interval\":\"30\""));
        runDeviceProfile();
        // Returning to 30 enqueues the unique periodic sync again.
        assertTrue(periodicSyncEnqueued());
    }

    private boolean periodicSyncEnqueued() throws Exception {
        // Cancelled work keeps a WorkInfo in the CANCELLED state, so only an ENQUEUED entry counts
        // as scheduled.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(WorkerManager.PERIODIC_SYNC_TAG).get()
                .stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED);
    }

    @Test
    public void anIdenticalProfileChangesNothing() throws Exception {
        serve("deviceprofiledetails", profile(7, "\"usb_debugging_status\":\"0\""));
        runDeviceProfile();
        // The restriction is cleared by hand between runs. It stays cleared only because the
        // second, identical profile is not applied.
        dpm.clearUserRestriction(admin, UserManager.DISALLOW_DEBUGGING_FEATURES);

        runDeviceProfile();

        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES));
        // Both runs still fetch the profile, so the skip happens after the download, not before
        // it.
        assertEquals(2, paths().stream().filter(p -> p.contains("deviceprofiledetails")).count());
    }

    @Test
    public void aChangedProfileUnprovisionsItsAppsAndFilesAndSyncsAgain() throws Exception {
        serve("deviceprofiledetails", profile(7, "\"usb_debugging_status\":\"0\""));
        runDeviceProfile();
        // The saved application profile lists a package tied to profile 7, which should be
        // uninstalled once the profile changes.
        SPreferences.setString(context, "saved_application_profile",
                "[{\"application_name\":\"app.apk\",\"application_package\":\"com.example.profileapp\"}]");
        // A file under mdmfiles that should be gone after the switch to the new profile.
        File mdmFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mdmfiles/doc.pdf");
        mdmFile.getParentFile().mkdirs();
        assertTrue(mdmFile.createNewFile());
        // The serial is registered only now, so the login that follows the profile change can
        // succeed.
        server.registerSerial(SERIAL);

        // profile_id 8 differs from the saved 7, which makes this a new profile rather than a
        // repeat.
        serve("deviceprofiledetails", profile(8, "\"usb_debugging_status\":\"1\""));
        runDeviceProfile();

        assertFalse(mdmFile.exists());
        assertTrue(uninstallRequested("com.example.profileapp"));
        // The new profile_id is stored under the key "profile_name".
        assertEquals(8, SPreferences.getInt(context, "profile_name"));
        assertTrue(received("/api/v1/authenticate/" + SERIAL));
    }
}
